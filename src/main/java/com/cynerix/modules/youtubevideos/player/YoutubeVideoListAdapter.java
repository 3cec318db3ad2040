package com.cynerix.modules.youtubevideos.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.youtubevideos.model.Thumbnail;
import com.cynerix.modules.youtubevideos.model.Thumbnails;
import com.cynerix.utils.ImageLoader;

import java.util.List;

/**
 * The player's list: the header of the playing video (its title, share and bookmark) at the top, then the videos,
 * the playing one marked as selected.
 */
public class YoutubeVideoListAdapter extends RecyclerView.Adapter<YoutubeVideoViewHolder> {

    /** What the rows report to the player screen. */
    public interface OnVideoItemListener {
        void onItemClick(View view, int position, String itemId, YoutubeVideoViewHolder holder);

        void onShareClick(View view, int position, String itemId, YoutubeVideoViewHolder holder);

        void onMenuClick(View view, int position, String itemId, YoutubeVideoViewHolder holder, boolean isBookMarked);

        void onBookmarkClick(View view, int position, String itemId, YoutubeVideoViewHolder holder, boolean isBookMarked);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_VIDEO = 1;

    private final BaseActivity activity;
    private final List<IYoutubeVideo> videos;
    private final OnVideoItemListener listener;
    private int selectedPosition;

    public YoutubeVideoListAdapter(BaseActivity activity, List<IYoutubeVideo> videos, int selectedPosition,
                                   OnVideoItemListener listener, String videoType, String videoTitle) {
        this.activity = activity;
        this.videos = videos;
        this.selectedPosition = selectedPosition;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position) instanceof YouTubeVideoListPlayerHeader ? TYPE_HEADER : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public YoutubeVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_youtube_player_header : R.layout.item_youtube_video_row;
        return new YoutubeVideoViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final YoutubeVideoViewHolder holder, int position) {
        final IYoutubeVideo video = videos.get(position);
        holder.itemId = video.getId();
        holder.title.setText(video.getTitle());
        if (video instanceof YouTubeVideoListPlayerHeader) {
            holder.bookmark.setSelected(video.isBookmarked());
            holder.share.setOnClickListener(v -> listener.onShareClick(v, selectedPosition, holder.itemId, holder));
            holder.bookmark.setOnClickListener(v -> {
                boolean bookmark = !video.isBookmarked();
                video.setBookmark(bookmark);
                if (selectedPosition >= 0 && selectedPosition < videos.size()) {
                    videos.get(selectedPosition).setBookmark(bookmark);
                }
                v.setSelected(bookmark);
                listener.onBookmarkClick(v, selectedPosition, holder.itemId, holder, bookmark);
            });
            return;
        }
        holder.duration.setText(video.getDuration());
        Thumbnails thumbnails = video.getThumbnails();
        Thumbnail thumbnail = thumbnails == null ? null : thumbnails.getMediumThumbnail();
        ImageLoader.load(thumbnail == null ? null : thumbnail.getUrl(), holder.thumbnail, 1);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition(), holder.itemId, holder));
        holder.menuAnchor.setOnClickListener(v -> listener.onMenuClick(v, holder.getAdapterPosition(), holder.itemId, holder,
                video.isBookmarked()));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
