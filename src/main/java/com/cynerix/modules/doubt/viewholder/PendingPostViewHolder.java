package com.cynerix.modules.doubt.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.modules.doubt.model.DoubtDataModel;

/** A row of the doubt feed: the screen it is on, who hears its actions, and the item it shows. */
public class PendingPostViewHolder extends RecyclerView.ViewHolder {

    public BaseActivity activity;
    public final DoubtActionListener listener;
    public DoubtDataModel dataModel;
    public int position;

    public PendingPostViewHolder(BaseActivity activity, View itemView, DoubtActionListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
    }

    public void bind(DoubtDataModel dataModel, int position) {
        this.dataModel = dataModel;
        this.position = position;
    }
}
