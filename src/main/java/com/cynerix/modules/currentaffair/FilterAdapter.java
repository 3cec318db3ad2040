/*
 * Shows a single-choice list of filter strings with a radio indicator on the chosen one.
 * onBindViewHolder stores each row's position in its FilterViewHolder and routes row clicks to the
 * adapter itself. onClick reads the holder back from the view tag and records the clicked string
 * as selectedItem. It then redraws every row and tells the registered listener.
 */
package com.cynerix.modules.currentaffair;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> implements View.OnClickListener {
    private ArrayList<String> items;
    private String selectedItem;
    private OnItemClickListener onItemClickListener;

    public FilterAdapter(Context context, ArrayList<String> items, String selectedItem){
        this.items = items;
        this.selectedItem = selectedItem;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_affair_rd_item, null);
        final FilterViewHolder viewHolder = new FilterViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {

        if(items != null) {
            String item = items.get(position);
            holder.setBindPosition(position);

            // Matching is by string equality, so every duplicate of the selected string shows as
            // selected, and a null selectedItem selects none.
            if (item.equals(selectedItem)) {
                holder.name.setText(item);
                holder.radioButton.setSelected(true);
            } else {
                holder.name.setText(item);
                holder.radioButton.setSelected(false);
            }

            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        FilterViewHolder viewHolder = (FilterViewHolder) v.getTag();
        int position = viewHolder.getBindPosition();
        String item = items.get(position);

        // Clicking the row that is already selected leaves the selection as it is but still
        // redraws and notifies the listener.
        if(selectedItem == null || !item.equals(selectedItem)) {
            selectedItem = item;
        }

        // A full refresh is needed because the previously selected row must also be rebound to
        // clear its indicator.
        notifyDataSetChanged();

        if(onItemClickListener != null) {
            onItemClickListener.onItemClick(v, position, selectedItem);
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, int position, String item);
    }
}
