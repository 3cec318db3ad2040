package com.cynerix.modules.nativestore.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.FilterActionListener;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The filter sheet's categories (Content Type, Languages, ...), each with the number of its options
 * chosen; the one shown is bold, and a tap shows another one's options.
 */
public class FilterCategoryAdapter extends RecyclerView.Adapter<FilterCategoryAdapter.CategoryHolder> {

    private final FilterActionListener listener;
    private final LinkedHashMap<String, LinkedHashMap<String, Boolean>> filters;
    private final List<String> categories;
    private final int source;

    public FilterCategoryAdapter(FilterActionListener listener, LinkedHashMap<String, LinkedHashMap<String, Boolean>> filters,
                                 List<String> categories, int source) {
        this.listener = listener;
        this.filters = filters;
        this.categories = categories;
        this.source = source;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_category_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        String category = categories.get(position);
        int chosen = 0;
        LinkedHashMap<String, Boolean> options = filters.get(category);
        if (options != null) {
            for (Boolean selected : options.values()) {
                if (Boolean.TRUE.equals(selected)) {
                    chosen++;
                }
            }
        }
        holder.name.setText(category);
        holder.count.setText(chosen > 0 ? String.valueOf(chosen) : "");
        holder.count.setVisibility(chosen > 0 ? View.VISIBLE : View.GONE);
        boolean current = category.equals(listener.getCurrentCategory());
        holder.itemView.setSelected(current);
        holder.name.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        holder.itemView.setOnClickListener(v -> listener.onCategorySelected(filters.get(category), category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;

        CategoryHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.category_name);
            count = itemView.findViewById(R.id.selected_count);
        }
    }
}
