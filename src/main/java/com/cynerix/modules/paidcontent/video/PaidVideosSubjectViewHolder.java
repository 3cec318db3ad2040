package com.cynerix.modules.paidcontent.video;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;

/** A row of a paid course's video subjects: its name and how many items it holds. */
public class PaidVideosSubjectViewHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final TextView count;

    PaidVideosSubjectViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        count = itemView.findViewById(R.id.count);
    }
}
