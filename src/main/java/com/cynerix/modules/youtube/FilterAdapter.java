/*
 * Shows a list of filter strings as rows, each with a name and a checkbox image, and tracks which
 * strings are selected in a set. Binding colours each row and picks the on or off checkbox by
 * whether its string is in the set. A row click toggles that string in the set, redraws the list
 * and passes the set to an optional listener. The set and the item list are the caller's own
 * objects, kept by reference, so the caller sees every change made here.
 */
package com.cynerix.modules.youtube;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;

import java.util.ArrayList;
import java.util.HashSet;

public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<String> items;
    private HashSet<String> selectedFilters;
    private OnItemClickListener onItemClickListener;

    /**
     * A null set is replaced by a new empty one, so later code can use selectedFilters without a
     * null check. A null items list is allowed and gives an empty list.
     */
    public FilterAdapter(Context context, ArrayList<String> items, HashSet<String> selectedFilters) {
        this.context = context;
        this.items = items;
        if (selectedFilters == null) {
            this.selectedFilters = new HashSet<>();
        } else {
            this.selectedFilters = selectedFilters;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtube_rd_item, null);
        FilterViewHolder vh = new FilterViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        if (items != null) {
            String item = items.get(position);
            // The row's position is stored on its holder so onClick can map the clicked view back
            // to its entry in items.
            holder.setBindPosition(position);
            if(selectedFilters.contains(item)){
                holder.name.setText(item);
                holder.name.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.checkbox.setImageResource(R.drawable.ic_checkbox_on);
            }
            else {
                holder.name.setText(item);
                holder.name.setTextColor(context.getResources().getColor(R.color.rightSideFilterListItemTextColor));
                holder.checkbox.setImageResource(R.drawable.ic_checkbox_off);
            }
            holder.itemView.setOnClickListener(this);
        }
    }
    public void clearFilters(){
        if(selectedFilters!=null){
            selectedFilters.clear();
            notifyDataSetChanged();
        }
    }
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // FilterViewHolder stores itself as the row's tag, which is how the clicked view leads
        // back to its position.
        FilterViewHolder viewHolder = (FilterViewHolder) view.getTag();
        int bindPosition = viewHolder.getBindPosition();
        notifyDataSetChanged();
        String suggestion = items.get(bindPosition);
        // Toggles membership, e.g. clicking "A" when the set is {A, B} leaves {B}, and clicking it
        // again restores {A, B}.
        if(selectedFilters.contains(suggestion)){
            selectedFilters.remove(suggestion);
        }
        else{
            selectedFilters.add(suggestion);
        }
        if(onItemClickListener!=null){
            onItemClickListener.onItemClick(view,bindPosition,selectedFilters);
        }

    }
    public interface OnItemClickListener {
        void onItemClick(View view, int adapterPosition,HashSet<String> selectedFilters);
    }
}
