package com.cynerix.modules.youtubevideos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;

/** A row of a YouTube video list: picture, title, length and the more-options button; id is the row's video record. */
public class VideoViewHolder extends RecyclerView.ViewHolder {
    public String id;
    public final ImageView thumbnail;
    public final TextView title;
    public final TextView duration;
    public final View moreOptionsView;

    public VideoViewHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.thumb);
        title = itemView.findViewById(R.id.title);
        duration = itemView.findViewById(R.id.duration);
        moreOptionsView = itemView.findViewById(R.id.yt_video_more);
    }
}
