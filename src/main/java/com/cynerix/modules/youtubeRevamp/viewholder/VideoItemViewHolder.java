package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.utils.ImageLoader;

/**
 * A video row of VideoListAdapter: thumbnail, title and the options anchor. A tap goes to the
 * click listener, a long press or the options icon to the menu listener, with the row's index.
 */
public class VideoItemViewHolder extends BaseViewHolder {
    public final ImageView thumb;
    public final TextView titleText;
    public final View menuAnchor;
    private YoutubeVideoData.Source source;

    public VideoItemViewHolder(View itemView, VideoListAdapter.ItemClickListener clickListener,
                               VideoListAdapter.ItemMenuListener menuListener) {
        super(itemView);
        thumb = itemView.findViewById(R.id.yt_video_thumb);
        titleText = itemView.findViewById(R.id.yt_video_title);
        menuAnchor = itemView.findViewById(R.id.yt_video_menu);
        itemView.setOnClickListener(v -> {
            if (clickListener != null && source != null) {
                clickListener.onItemClick(v, getBindPosition(), source.getVideoId(), this);
            }
        });
        View.OnLongClickListener menu = v -> {
            if (menuListener != null && source != null) {
                menuListener.onItemLongClick(v, getBindPosition(), source.getVideoId(), this);
            }
            return true;
        };
        itemView.setOnLongClickListener(menu);
        menuAnchor.setOnClickListener(menu::onLongClick);
    }

    public void bind(YoutubeVideoData.Source source, boolean selected) {
        this.source = source;
        titleText.setText(source.getTitle());
        ImageLoader.load(source.getAltThumbnail(), thumb, 17);
        itemView.setSelected(selected);
    }

    public YoutubeVideoData.Source getSource() {
        return source;
    }
}
