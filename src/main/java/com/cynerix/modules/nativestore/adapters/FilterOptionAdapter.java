package com.cynerix.modules.nativestore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.nativestore.FilterActionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The options of one filter category as check boxes. An option's key is "label#code"; the label is
 * shown and searched. A toggle is written into the category's map, reported to the sheet and
 * announced ("NOTIFY") so the category list recounts its choices.
 */
public class FilterOptionAdapter extends RecyclerView.Adapter<FilterOptionAdapter.OptionHolder> implements Filterable {

    /** Categories with more options than this get the search box. */
    private static final int SEARCH_THRESHOLD = 10;

    private final Context context;
    private final FilterActionListener listener;
    private final int source;
    private LinkedHashMap<String, Boolean> options;
    private String category;
    private List<String> shown = new ArrayList<>();

    public FilterOptionAdapter(Context context, FilterActionListener listener, LinkedHashMap<String, Boolean> options,
                               String category, int source) {
        this.context = context;
        this.listener = listener;
        this.source = source;
        setOptions(options, category);
    }

    public void setOptions(LinkedHashMap<String, Boolean> options, String category) {
        this.options = options;
        this.category = category;
        shown = new ArrayList<>(options.keySet());
        listener.setSearchVisible(options.size() > SEARCH_THRESHOLD);
        notifyDataSetChanged();
    }

    /** The label of an option key ("Hindi#hi" gives "Hindi"). */
    static String label(String key) {
        int cut = key.indexOf('#');
        return cut < 0 ? key : key.substring(0, cut);
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(context).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OptionHolder holder, int position) {
        String key = shown.get(position);
        holder.name.setText(label(key));
        holder.check.setChecked(Boolean.TRUE.equals(options.get(key)));
        holder.itemView.setOnClickListener(v -> {
            boolean selected = !Boolean.TRUE.equals(options.get(key));
            options.put(key, selected);
            holder.check.setChecked(selected);
            listener.onOptionToggled(category, options, key, selected);
            MainApp.getInstance().getEventDispatcher().post("NOTIFY", category);
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                String q = query == null ? "" : query.toString().trim().toLowerCase(Locale.ROOT);
                List<String> out = new ArrayList<>();
                for (String key : options.keySet()) {
                    if (label(key).toLowerCase(Locale.ROOT).contains(q)) {
                        out.add(key);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = out;
                results.count = out.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                shown = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;

        OptionHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.checkedItem);
            name = itemView.findViewById(R.id.filterName);
        }
    }
}
