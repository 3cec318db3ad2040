package com.cynerix.modules.paidcontent.video;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;

/** A row of a video subject's chapters: its name and how many items it holds. */
public class PaidVideosChapterViewHolder extends RecyclerView.ViewHolder {
    final TextView name;
    final TextView count;

    PaidVideosChapterViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        count = itemView.findViewById(R.id.count);
    }
}
