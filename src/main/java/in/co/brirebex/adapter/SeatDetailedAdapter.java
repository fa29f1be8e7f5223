/*
 * Draws a seat grid in which each cell's image is chosen from the seat's status and the adapter's
 * fixed seat type. A seat type of "Lower" in any case shows the plain seat image view and hides
 * the sleeper one; any other type does the reverse, so one adapter draws a single style of seat.
 * Tapping an Available or Selected seat asks the listener for the opposite status. The adapter
 * changes no data itself, so the new image only appears after the list is changed and update or
 * another notify call rebinds the rows.
 */
package in.co.brirebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.co.brirebex.R;
import in.co.brirebex.model.SeatModelData;

import java.util.ArrayList;

public class SeatDetailedAdapter extends RecyclerView.Adapter<SeatDetailedAdapter.MyViewHolder>{
private SeatDetailedAdapterListener listener;
private  ArrayList<SeatModelData> seatArrayList = new ArrayList<>();
private View itemView;
int selectedId = -1;
private final Context context;
private final String seatType;

/**
 * The list is held by reference, so status changes made to these same SeatModelData objects are
 * what the next bind reads.
 */
public SeatDetailedAdapter(Context context, ArrayList<SeatModelData> seatArrayList, String seatType, SeatDetailedAdapterListener seatDetailedAdapterListener) {
        this.context = context;
        this.seatArrayList = seatArrayList;
        this.seatType   = seatType;
        this.listener   = seatDetailedAdapterListener;
        }


public class MyViewHolder extends RecyclerView.ViewHolder {


    private final ImageView img_seat;
    private final ImageView img_seat_sleeper;


    public MyViewHolder(View view) {
        super(view);
        img_seat        = view.findViewById(R.id.img_seat);
        img_seat_sleeper= view.findViewById(R.id.img_seat_sleeper);
        }
    }


@Override
public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.seat_list_item, parent, false);

        return new MyViewHolder(itemView);
        }



@Override
public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Status is matched ignoring case. A status outside the six handled values, such as
        // "Booked", falls through every branch and leaves both image views as the layout or an
        // earlier bind set them.
        String seat_status = seatArrayList.get(position).getSeat_status();
        if(seat_status.equalsIgnoreCase("Available")) {
                // With seatType "LOWER" and status "available", img_seat shows the seat_available
                // image and the sleeper view is gone. With seatType "Upper", img_seat_sleeper
                // shows seat_sleeper_available instead.
                if(seatType.equalsIgnoreCase("Lower")) {
                        holder.img_seat.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_available));
                        holder.img_seat.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setVisibility(View.GONE);
                }else {
                        holder.img_seat.setVisibility(View.GONE);
                        holder.img_seat_sleeper.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_sleeper_available));
                }
        }else if(seat_status.equalsIgnoreCase("Selected")) {
                if(seatType.equalsIgnoreCase("Lower")) {
                        holder.img_seat.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_normal_selected));
                        holder.img_seat.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setVisibility(View.GONE);
                }else {
                        holder.img_seat.setVisibility(View.GONE);
                        holder.img_seat_sleeper.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_sleeper_normal_selected));
                }
        }else if(seat_status.equalsIgnoreCase("Male")) {
                if(seatType.equalsIgnoreCase("Lower")) {
                        holder.img_seat.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setVisibility(View.GONE);
                        holder.img_seat.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_booked_male));
                }else {
                        holder.img_seat.setVisibility(View.GONE);
                        holder.img_seat_sleeper.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_sleeper_booked_male));
                }
        }else if(seat_status.equalsIgnoreCase("Female")) {
                if(seatType.equalsIgnoreCase("Lower")) {
                        holder.img_seat.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setVisibility(View.GONE);
                        holder.img_seat.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_booked_female));
                }else {
                        holder.img_seat.setVisibility(View.GONE);
                        holder.img_seat_sleeper.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_sleeper_booked_female));
                }
        }else if(seat_status.equalsIgnoreCase("Reserved")) {
                if(seatType.equalsIgnoreCase("Lower")) {
                        holder.img_seat.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setVisibility(View.GONE);
                        holder.img_seat.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_reserved));
                }else {
                        holder.img_seat.setVisibility(View.GONE);
                        holder.img_seat_sleeper.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setImageDrawable(context.getResources().getDrawable(R.drawable.seat_sleeper_reserved));
                }
        }else if(seat_status.equalsIgnoreCase("")) {
                if(seatType.equalsIgnoreCase("Lower")) {
                        holder.img_seat.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setVisibility(View.GONE);
                        holder.img_seat.setImageDrawable(null);
                }else {
                        holder.img_seat.setVisibility(View.GONE);
                        holder.img_seat_sleeper.setVisibility(View.VISIBLE);
                        holder.img_seat_sleeper.setImageDrawable(null);
                }
        }


    // Both views get a listener, but only the visible one can be tapped, since a GONE view
    // receives no touches. The status is read again at click time rather than taken from
    // seat_status, so the toggle works from the seat's current value: Available asks for
    // "Selected" and Selected asks for "Available".
    holder.img_seat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                if(seatArrayList.get(position).getSeat_status().equalsIgnoreCase("Available")) {
                        listener.onSeatSelected(seatArrayList.get(position),"Selected",seatType);
                }else if(seatArrayList.get(position).getSeat_status().equalsIgnoreCase("Selected")) {
                        listener.onSeatSelected(seatArrayList.get(position),"Available",seatType);
                }
        }
    });

        // Same toggle for the sleeper view, passing the adapter's seatType so the listener knows
        // which seat type was tapped.
        holder.img_seat_sleeper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if(seatArrayList.get(position).getSeat_status().equalsIgnoreCase("Available")) {
                                listener.onSeatSelected(seatArrayList.get(position),"Selected",seatType);
                        }else if(seatArrayList.get(position).getSeat_status().equalsIgnoreCase("Selected")) {
                                listener.onSeatSelected(seatArrayList.get(position),"Available",seatType);
                        }
                }
        });

}


/**
 * Package-visible way for code that changed seat statuses to redraw every cell.
 */
void update() {
        notifyDataSetChanged();
}



@Override
public int getItemCount() {
        return seatArrayList.size();
        }



@Override
public long getItemId(int position) {
        return position;
        }

/**
 * Every position is its own view type, so each seat keeps its own holder and views are not
 * recycled from one seat to another.
 */
@Override
public int getItemViewType(final int position) {
        return position;
        }

/**
 * checkStatus is the status being requested, "Selected" or "Available", and type is the adapter's
 * seatType unchanged.
 */
public interface SeatDetailedAdapterListener {
        public void  onSeatSelected(SeatModelData seatModelData, String checkStatus, String type);
}
}
