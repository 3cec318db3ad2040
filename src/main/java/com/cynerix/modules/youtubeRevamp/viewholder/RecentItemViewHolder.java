package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.utils.ImageLoader;

/**
 * A video of the recent-videos strip; contentPath is its share path ("yt_video/" + its id).
 */
public class RecentItemViewHolder extends BaseViewHolder {
    public final ImageView thumb;
    public final TextView titleText;
    public String contentPath;
    private YoutubeVideoData.Source source;

    public RecentItemViewHolder(View itemView, VideoListAdapter.ItemClickListener listener) {
        super(itemView);
        thumb = itemView.findViewById(R.id.yt_video_thumb);
        titleText = itemView.findViewById(R.id.yt_video_title);
        itemView.setOnClickListener(v -> {
            if (listener != null && source != null) {
                listener.onRecentItemClick(v, getBindPosition(), source.getVideoId(), this);
            }
        });
    }

    public void bind(YoutubeVideoData.Source source) {
        this.source = source;
        contentPath = "yt_video/" + source.getVideoId();
        titleText.setText(source.getTitle());
        ImageLoader.load(source.getAltThumbnail(), thumb, 17);
    }

    public YoutubeVideoData.Source getSource() {
        return source;
    }
}
