/*
 * Holds the views of one magazine row and the MagazineData bound to it. The constructor makes the
 * whole row clickable and stores the holder in the row's tag. That tag is how
 * MagazineListAdapter's click handlers, passed in here, find the holder and its magazine. The
 * views are looked up once in bindViews, and onBindViewHolder fills them on every bind.
 */
package com.cynerix.modules.magazine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.magazine.model.MagazineData;
import com.facebook.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class MagazineViewHolder extends BaseViewHolder {
    public TextView title;
    public TextView description;
    public MagazineData magazine;
    public ImageView thumb;
    public ImageView downloadStatusIcon;
    public TextView downloadStatus;
    public MaterialProgressBar progressBar;

    public MagazineViewHolder(View itemView, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(itemView);
        bindViews(itemView);
        itemView.setClickable(true);
        // The adapter's onClick and onLongClick read this tag; a row without it is ignored by
        // them.
        itemView.setTag(this);
        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
    }

    private void bindViews(View itemView) {
        // The title id is taken from com.facebook.R, the imported R, while the other views use
        // com.cynerix.app.R explicitly.
        title = (TextView) itemView.findViewById(R.id.title);
        description = (TextView) itemView.findViewById(com.cynerix.app.R.id.description);
        downloadStatus = (TextView) itemView.findViewById(com.cynerix.app.R.id.downloaded_status);
        thumb = (ImageView) itemView.findViewById(com.cynerix.app.R.id.thumb);
        downloadStatusIcon = (ImageView) itemView.findViewById(com.cynerix.app.R.id.downloaded_status_icon);
        progressBar = (MaterialProgressBar)itemView.findViewById(com.cynerix.app.R.id.progressBar);
    }
}
