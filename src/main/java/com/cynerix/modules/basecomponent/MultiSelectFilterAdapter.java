/*
 * RecyclerView adapter for a multi-select list of filter names: each row shows the name and a
 * checkbox, colored and checked when the name is in the selected set. Tapping a row toggles that
 * name in the set, refreshes the list and passes the position and the whole set to the optional
 * OnItemClickListener. swapFilters replaces the set and clearFilters empties it, and each then
 * refreshes the whole list.
 */
package com.cynerix.modules.basecomponent;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.youtube.FilterViewHolder;

import java.util.ArrayList;
import java.util.HashSet;

public class MultiSelectFilterAdapter extends RecyclerView.Adapter<FilterViewHolder> implements View.OnClickListener {
    private ArrayList<String> items;
    private HashSet<String> selectedFilters;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public MultiSelectFilterAdapter(Context context, ArrayList<String> items, HashSet<String> selectedFilters) {
        this.context = context;
        this.items = items;
        // A null set becomes an empty one; a given set is kept as is, not copied, so toggles here
        // also change the caller's set.
        if(selectedFilters == null) {
            this.selectedFilters = new HashSet<>();
        } else
            this.selectedFilters = selectedFilters;
    }

    /**
     * @param onItemClickListener on item click listener
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's own root layout parameters are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_rd_item,null);
        FilterViewHolder viewHolder = new FilterViewHolder(view);
        return  viewHolder;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        if(items !=null) {
            final String item = items.get(position);
            holder.setBindPosition(position);
            // Selection is matched by the name string, so duplicate names in items share one
            // checked state.
            if(selectedFilters.contains(item)) {
                holder.name.setText(item);
                holder.name.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.checkbox.setImageResource(R.drawable.ic_checkbox_on);
            } else {
                holder.name.setText(item);
                holder.name.setTextColor(context.getResources().getColor(R.color.rightSideFilterListItemTextColor));
                holder.checkbox.setImageResource(R.drawable.ic_checkbox_off);
            }
            // Every row uses this adapter as its click listener; onClick finds the row through the
            // view's tag.
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // Relies on the row view's tag holding its FilterViewHolder, and on the position saved
        // with setBindPosition during binding.
        FilterViewHolder holder = (FilterViewHolder)view.getTag();
        int position = holder.getBindPosition();
        // Requests a rebind of every row so the toggled checkbox and text color show.
        notifyDataSetChanged();
        String item = items.get(position);
        if(selectedFilters.contains(item) == true) {
            selectedFilters.remove(item);
        }
        else {
            selectedFilters.add(item);
        }
        // The listener receives the live set rather than a copy, so changes it makes also affect
        // this adapter.
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(view, position, selectedFilters);
    }

    /**
     * The new set is used as is and stays shared with the caller.
     */
    public void swapFilters(HashSet<String> selectedFilters) {
        this.selectedFilters = selectedFilters;
        notifyDataSetChanged();
    }

    public void clearFilters() {
        if(selectedFilters != null) {
            selectedFilters.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Called after each toggle with the tapped row's position and the full current selection.
     */
    public interface OnItemClickListener {
        /**
         * On item click
         *
         * @param view      view
         * @param position  position
         */
        void onItemClick(View view, int position, HashSet<String> selectedFilters);
    }


}
