/*
 * Lists buses as rows, each filled from one BusItemModelData with boarding and dropping times,
 * fare, duration, seat count, name and description. A row tap hands that row's item to the
 * BusAdapterListener passed to the constructor.
 */
package in.co.brirebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.co.brirebex.R;
import in.co.brirebex.model.BusItemModelData;

import java.util.ArrayList;

public class BusDetailedAdapter extends RecyclerView.Adapter<BusDetailedAdapter.MyViewHolder> {

    /**
     * Used only to read the currency string resource in onBindViewHolder.
     */
    private Context context;
    private BusAdapterListener busAdapterListener;
    /**
     * Held by reference and read at each bind and tap, so the caller's changes appear once the
     * adapter is notified.
     */
    private ArrayList<BusItemModelData> busItemModelDataList;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView boarding_time_tv,dropping_time_tv,charge_tv,total_time_tv,total_seat_tv,bus_name_tv,bus_desc_tv;

        public MyViewHolder(View view) {
            super(view);

            boarding_time_tv=view.findViewById(R.id.boarding_time_tv);
            dropping_time_tv=view.findViewById(R.id.dropping_time_tv);
            charge_tv=view.findViewById(R.id.charge_tv);
            total_time_tv=view.findViewById(R.id.total_time_tv);
            total_seat_tv=view.findViewById(R.id.total_seat_tv);
            bus_name_tv=view.findViewById(R.id.bus_name_tv);
            bus_desc_tv=view.findViewById(R.id.bus_desc_tv);

            // The row is resolved by getAdapterPosition() at tap time; a tap while the row is
            // unbound gives -1 and is ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        busAdapterListener.onBusSelected(busItemModelDataList.get(getAdapterPosition()));
                    }
                 }
            });

        }
    }

    public BusDetailedAdapter(Context context,ArrayList<BusItemModelData> busItemModelDataList,BusAdapterListener busAdapterListener) {
        this.context=context;
        this.busAdapterListener=busAdapterListener;
        this.busItemModelDataList=busItemModelDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bus_detailed_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        BusItemModelData busItemModelData = busItemModelDataList.get(position);

        holder.boarding_time_tv.setText(busItemModelData.getBoarding_time());
        // The leading ' - ' makes this text read as the end of a range after the boarding time.
        holder.dropping_time_tv.setText(" - " + busItemModelData.getDropping_time());
        // Fare text is the Rs string resource, a space, then the charge; a charge of 500 ends in '
        // 500'.
        holder.charge_tv.setText(context.getString(R.string.Rs) + " " + busItemModelData.getLo_charge());
        holder.total_time_tv.setText(busItemModelData.getTotal_time());
        // Concatenation turns the count into text, so a count of 30 shows as '30 seats'.
        holder.total_seat_tv.setText(busItemModelData.getTotal_seat() + " seats");
        holder.bus_name_tv.setText(busItemModelData.getBus_name());
        holder.bus_desc_tv.setText(busItemModelData.getBus_desc());
    }

    @Override
    public int getItemCount() {
        return busItemModelDataList.size();
    }

    public interface BusAdapterListener {

        /**
         * Receives the list's own element at the tapped position, not a copy.
         */
        void onBusSelected(BusItemModelData busItem);
    }


}
