package com.cynerix.moengage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.doubt.model.InboxMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The notification inbox's rows, in the order the activity gives; a swiped row is removed. */
public class InboxAdapter extends RecyclerView.Adapter<InboxViewHolder> {
    private final Context context;
    private final List<InboxMessage> items = new ArrayList<>();

    public InboxAdapter(Context context, List<InboxMessage> items) {
        this.context = context;
        this.items.addAll(items);
    }

    public void setItems(List<InboxMessage> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @NonNull
    @Override
    public InboxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InboxViewHolder(LayoutInflater.from(context).inflate(R.layout.inbox_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InboxViewHolder holder, int position) {
        InboxMessage item = items.get(position);
        String title = item.title;
        String message = item.message;
        if (!item.fromServer && item.moeMessage != null && item.moeMessage.getPayload() != null) {
            title = item.moeMessage.getPayload().optString("gcm_title");
            message = item.moeMessage.getPayload().optString("gcm_alert");
        }
        holder.title.setText(title);
        holder.message.setText(message);
        holder.date.setText(new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault())
                .format(new Date(item.receivedTime)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
