/*
 * Lists source and destination places and narrows them as the user types. It keeps two list
 * fields: the full list from the constructor and the list currently shown, which starts as the
 * same object. The filter builds a new match list off the main thread, and publishResults swaps it
 * in as the shown list and redraws. Binding, the row count and clicks all read the shown list, so
 * a tapped row reports the place at that index in the current filtered result.
 */
package in.co.brirebex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import in.co.brirebex.R;
import in.co.brirebex.helper.Constants;
import in.co.brirebex.model.SourceAndDestModelData;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> implements Filterable{
    private Context context;
    private List<SourceAndDestModelData> sourceAndDestModelDataList;
    private List<SourceAndDestModelData> sourceAndDestModelDataListFiltered;
    private ContactsAdapterListener listener;


    public SearchAdapter(Context context, List<SourceAndDestModelData> sourceAndDestModelDataList,
                    ContactsAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        this.sourceAndDestModelDataList = sourceAndDestModelDataList;
        // Both fields point at the same list until the first filter result arrives.
        this.sourceAndDestModelDataListFiltered = sourceAndDestModelDataList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder  {

        public TextView    name,phone;
        public ImageView   thumbnail ;

        public MyViewHolder(View view) {
            super(view);
            name        = view.findViewById(R.id.name);
            phone       = view.findViewById(R.id.phone);
            thumbnail   = view.findViewById(R.id.thumbnail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is NO_POSITION when the row has been removed or a layout
                    // is pending. The click is then dropped instead of indexing the list with -1.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onContactSelected(sourceAndDestModelDataListFiltered.get(getAdapterPosition()));
                    }
                }
            });
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_row_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SourceAndDestModelData contact = sourceAndDestModelDataListFiltered.get(position);

        // Only the name is written here. Every row gets the same city icon, cropped to a circle by
        // Glide.
        holder.name.setText(Constants.capitalize(contact.getName()));

        Glide.with(context).load(context.getResources().getDrawable(R.drawable.ic_location_city_black_24dp)).apply(RequestOptions.circleCropTransform()).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return sourceAndDestModelDataListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<SourceAndDestModelData> resultList;
                // An empty query returns the full list itself, not a copy, so clearing the search
                // brings back every place.
                if (charString.isEmpty()) {
                    resultList = sourceAndDestModelDataList;
                } else {
                    List<SourceAndDestModelData> filteredList = new ArrayList<>();
                    for (SourceAndDestModelData row : sourceAndDestModelDataList) {

                        // match on name or phone number
                        if (row.getName().toLowerCase().contains(charString.toLowerCase()) || row.getPhone().contains(charSequence)) {
                            // The name test ignores case but the phone test does not. Query "pun"
                            // keeps a row named "Pune", and query "98" keeps any row whose phone
                            // text contains "98".
                            filteredList.add(row);
                        }
                    }

                    // The shown list is left alone on this worker thread; publishResults swaps it
                    // on the main thread.
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the main thread after performFiltering, so the shown list only
                    // changes here, and the notifyDataSetChanged that follows redraws from the new
                    // list.
                    sourceAndDestModelDataListFiltered = (ArrayList<SourceAndDestModelData>) filterResults.values;
                    notifyDataSetChanged();
                }
        };
    }


    /**
     * Callback for a tapped row, given the place taken from the filtered list.
     */
    public interface ContactsAdapterListener {
        void onContactSelected(SourceAndDestModelData contact);
    }
}
