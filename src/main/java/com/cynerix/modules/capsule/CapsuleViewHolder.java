/*
 * Holds the views of one capsule list row, looked up once when the holder is built, plus the
 * CapsuleData bound to it. The row is made clickable and stores this holder as its tag, so the
 * shared click and long-click listeners can get from the clicked view back to its holder and data.
 */
package com.cynerix.modules.capsule;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.capsule.model.CapsuleData;
import com.facebook.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CapsuleViewHolder extends BaseViewHolder {
    public TextView title;
    public TextView description;
    public TextView downloadStatus;
    public ImageView thumb;
    public ImageView downloadStatusIcon;
    public MaterialProgressBar progressBar;
    /**
     * Not filled in here; whoever binds the row sets it so listeners can reach the row's data.
     */
    public CapsuleData capsule;

    public CapsuleViewHolder(View itemView, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(itemView);
        initViews(itemView);
        itemView.setClickable(true);
        itemView.setTag(this);
        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
    }

    private void initViews(View v) {
        this.title = (TextView) v.findViewById(R.id.title);
        this.description = (TextView) v.findViewById(com.cynerix.app.R.id.description);
        this.downloadStatus = (TextView) v.findViewById(com.cynerix.app.R.id.downloaded_status);
        this.thumb = (ImageView) v.findViewById(com.cynerix.app.R.id.thumb);
        this.downloadStatusIcon = (ImageView) v.findViewById(com.cynerix.app.R.id.downloaded_status_icon);
        this.progressBar = (MaterialProgressBar) v.findViewById(com.cynerix.app.R.id.progressBar);
    }
}
