/*
 * Binds seat items to a RecyclerView, choosing each cell's kind from the item's getType(): 0 and 1
 * inflate the same seat layout into center or edge holders, and any other value becomes an empty
 * placeholder. A tap on a seat calls the inherited toggleSelection. Every bind shows or hides the
 * selected marker from the inherited isSelected, so the marker follows whatever SelectableAdapter
 * reports for that position.
 */
package in.co.brirebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.co.brirebex.InterfaceSupport.OnSeatSelected;
import in.co.brirebex.R;
import in.co.brirebex.model.AbstractItem;

import java.util.List;

public class AirplaneAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {

    // Context and its inflater
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    private OnSeatSelected mOnSeatSelected;

    // Data
    private List<AbstractItem> mItems;

    public AirplaneAdapter(Context context, List<AbstractItem> items, OnSeatSelected iOnSeatSelected) {
        mOnSeatSelected=iOnSeatSelected;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Kept by reference, not copied; the count and every type lookup read this list directly.
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type is the view type, so the codes 0, 1 and other must mean the same in
        // onCreateViewHolder and onBindViewHolder.
        return mItems.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = mLayoutInflater.inflate(R.layout.seat_list_item, parent, false);
            return new CenterViewHolder(v);
        } else if (viewType == 1) {
            View v = mLayoutInflater.inflate(R.layout.seat_list_item, parent, false);
            return new EdgeViewHolder(v);
        } else {
            // For any other type, such as 2, a bare View with no layout is used; binding has no
            // branch for it, so the cell stays blank and takes no taps.
            View v = new View(mContext);
            return new EmptyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The casts below rely on the holder having been created from this same type.
        int itemType = mItems.get(position).getType();

        if (itemType == 0) {
            final CenterViewHolder centerViewHolder = (CenterViewHolder) holder;

            // The listener is set anew on each bind with the position passed in, so a tap toggles
            // the position this view was last bound to.
            centerViewHolder.imgSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the selection of the current seat
                    toggleSelection(position);
                }
            });
            // INVISIBLE keeps the marker's space, so a cell's size does not change with selection.
            centerViewHolder.imgSeatSelected.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        } else if (itemType == 1) {
            final EdgeViewHolder edgeViewHolder = (EdgeViewHolder) holder;

            edgeViewHolder.imgSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggle the selection of the current seat
                    toggleSelection(position);
                }
            });
            edgeViewHolder.imgSeatSelected.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private static class CenterViewHolder extends RecyclerView.ViewHolder {


        ImageView imgSeat;

        private final ImageView imgSeatSelected;

        public CenterViewHolder(View itemView) {
            super(itemView);



            imgSeat = itemView.findViewById(R.id.img_seat);

            imgSeatSelected = itemView.findViewById(R.id.img_seat_sleeper);
        }

    }

    /**
     * Finds the same two views as CenterViewHolder in the same layout; only the class differs,
     * matching type 1.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        ImageView imgSeat;

        private final ImageView imgSeatSelected;

        public EdgeViewHolder(View itemView) {
            super(itemView);



            imgSeat = itemView.findViewById(R.id.img_seat);

            imgSeatSelected = itemView.findViewById(R.id.img_seat_sleeper);
        }

    }

    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

    }

}
