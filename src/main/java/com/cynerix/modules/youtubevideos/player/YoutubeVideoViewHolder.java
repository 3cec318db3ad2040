package com.cynerix.modules.youtubevideos.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;

/**
 * A row of the player's list (the header of the playing video or a video); itemId is the row's video record and
 * menuAnchor the view its options popup drops from.
 */
public class YoutubeVideoViewHolder extends RecyclerView.ViewHolder {
    public String itemId;
    public final TextView title;
    public final ImageView thumbnail;
    public final TextView duration;
    public final View menuAnchor;
    public final View share;
    public final ImageView bookmark;

    public YoutubeVideoViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        thumbnail = itemView.findViewById(R.id.thumb);
        duration = itemView.findViewById(R.id.duration);
        menuAnchor = itemView.findViewById(R.id.yt_video_more);
        share = itemView.findViewById(R.id.yt_header_share);
        bookmark = itemView.findViewById(R.id.yt_header_bookmark);
    }
}
