package com.cynerix.modules.timeline.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row of a comment or reply list. */
public abstract class BaseCommentViewHolder extends RecyclerView.ViewHolder {

    public BaseCommentViewHolder(View itemView) {
        super(itemView);
    }
}
