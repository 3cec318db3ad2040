package com.cynerix.modules.videos.adapters;

import android.view.View;

/**
 * The views of a video row that its click handling reads: the view tagged with the row's position, the
 * downloading indicator (tagged true while its work is in progress) and the action icon (its drawable id
 * tagged under R.id.res_id). A row keeps it as its own tag.
 */
public class VideoRowHolder {
    public final View indexView;
    public final View downloadingView;
    public final View iconView;

    public VideoRowHolder(View indexView, View downloadingView, View iconView) {
        this.indexView = indexView;
        this.downloadingView = downloadingView;
        this.iconView = iconView;
    }
}
