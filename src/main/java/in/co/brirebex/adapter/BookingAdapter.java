/*
 * Lists bookings as rows, each filled from one BookingModelData, with the date from getJ_date
 * shown as day parts and as a capitalized month-year, both produced by Constants helpers. A tap on
 * a row hands that row's item to the BookingAdapterListener passed to the constructor.
 */
package in.co.brirebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.model.BookingModelData;

import java.util.ArrayList;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.MyViewHolder> {

    private Context context;
    private BookingAdapterListener bookingAdapterListener;
    /**
     * Held by reference; each bind and each tap index into it, so the caller's changes appear once
     * the adapter is notified.
     */
    private ArrayList<BookingModelData> bookingModelDataList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView intDayTV,stringDayTV,statusTV,sourceDestTV,busNameTV,monthAndYearTV,boardingTV;

        public MyViewHolder(View view) {
            super(view);

            intDayTV=view.findViewById(R.id.intDayTV);
            stringDayTV=view.findViewById(R.id.stringDayTV);
            statusTV=view.findViewById(R.id.statusTV);
            sourceDestTV=view.findViewById(R.id.sourceDestTV);
            busNameTV=view.findViewById(R.id.busNameTV);
            monthAndYearTV=view.findViewById(R.id.monthAndYearTV);
            boardingTV=view.findViewById(R.id.boardingTV);

            // getAdapterPosition() is read at click time, so the lookup follows list changes; it
            // returns NO_POSITION (-1) while the row is not bound, and such a tap is ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        bookingAdapterListener.onBookingSelected(bookingModelDataList.get(getAdapterPosition()));
                    }
                }
            });

        }
    }

    public BookingAdapter(Context context,ArrayList<BookingModelData> bookingModelDataList,BookingAdapterListener bookingAdapterListener) {
        this.context=context;
        this.bookingAdapterListener=bookingAdapterListener;
        this.bookingModelDataList=bookingModelDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.booking_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        BookingModelData bookingModelData = bookingModelDataList.get(position);
        // The formatted date is split on '-' and parts 0 and 2 are shown, so it needs at least
        // three parts or the index 2 lookup throws; for 'a-b-c', intDayTV gets 'a', stringDayTV
        // gets 'c', and 'b' is not shown.
        String formattedDate= Constants.getFullDay(bookingModelData.getJ_date());
        holder.intDayTV.setText(formattedDate.split("-")[0]);
        holder.stringDayTV.setText(formattedDate.split("-")[2]);
        holder.statusTV.setText(bookingModelData.getStatus());
        holder.sourceDestTV.setText(bookingModelData.getBoarding() + " - " + bookingModelData.getDropping());
        holder.busNameTV.setText(bookingModelData.getBus_name());
        // A second Constants call on the same date gives the month and year, and capitalize
        // adjusts that text before display.
        String monthYear=Constants.getMonthYear(bookingModelData.getJ_date());

        holder.monthAndYearTV.setText(Constants.capitalize(monthYear));
        // The boarding point also appears in the route above; here it follows the 'Boarding:'
        // label with no space between.
        holder.boardingTV.setText("Boarding:" + bookingModelData.getBoarding());
    }

    @Override
    public int getItemCount() {
        return bookingModelDataList.size();
    }

    public interface BookingAdapterListener {

        /**
         * Receives the list's own element at the tapped position, not a copy.
         */
        void onBookingSelected(BookingModelData bookingModelData);
    }


}
