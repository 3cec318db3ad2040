package com.cynerix.moengage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;

/** One row of the notification inbox: title, message and the time it was received. */
public class InboxViewHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final TextView message;
    public final TextView date;

    public InboxViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.inbox_title);
        message = view.findViewById(R.id.inbox_message);
        date = view.findViewById(R.id.inbox_date);
    }
}
