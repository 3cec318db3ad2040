package com.cynerix.modules.storefront.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.Utils;

import java.util.List;

/**
 * The group names of a package's e-books to filter by (GroupNameFilterDialogFragment): one row a
 * name, shown as the list shows it, the selected one checked; a tap tells the listener the name.
 */
public class GroupNameAdapter extends RecyclerView.Adapter<GroupNameAdapter.ViewHolder> {

    public interface OnGroupSelectListener {
        void onItemSelected(View view, int position, String groupName);
    }

    private final BaseActivity activity;
    private final List<String> groupNames;
    private final String selectedGroupName;
    private OnGroupSelectListener listener;

    public GroupNameAdapter(BaseActivity activity, List<String> groupNames, String selectedGroupName) {
        this.activity = activity;
        this.groupNames = groupNames;
        this.selectedGroupName = selectedGroupName;
    }

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_group_name, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = groupNames.get(position);
        holder.name.setText(Utils.formatGroupName(name));
        holder.selected.setChecked(name == null ? selectedGroupName == null : name.equals(selectedGroupName));
        holder.itemView.setOnClickListener(view -> {
            int at = holder.getBindingAdapterPosition();
            if (listener != null && at != RecyclerView.NO_POSITION) {
                listener.onItemSelected(view, at, groupNames.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupNames == null ? 0 : groupNames.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final RadioButton selected;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.group_name_text);
            selected = itemView.findViewById(R.id.group_name_selected);
        }
    }
}
