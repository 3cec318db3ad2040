package com.cynerix.modules.youtubevideos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.youtubevideos.model.Thumbnail;
import com.cynerix.modules.youtubevideos.model.Thumbnails;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoLoaderData;
import com.cynerix.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The rows of a YouTube video list; a YoutubeVideoLoaderData at the end shows as a loading row. */
public class VideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What a row reports: a tap on it, and a tap on its more-options button with its bookmark state. */
    public interface VideosAdapterListener {
        void onItemClick(View view, int position, String id, VideoViewHolder holder);

        void showVideoMenu(View view, int position, String id, VideoViewHolder holder, boolean isBookmarked);
    }

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_LOADER = 1;

    private final Context context;
    private List<YoutubeVideoData> videos;
    private VideosAdapterListener listener;

    public VideosAdapter(Context context, List<YoutubeVideoData> videos) {
        this.context = context;
        this.videos = videos == null ? new ArrayList<>() : videos;
    }

    public void setListener(VideosAdapterListener listener) {
        this.listener = listener;
    }

    public void setVideos(List<YoutubeVideoData> videos) {
        this.videos = videos == null ? new ArrayList<>() : videos;
        notifyDataSetChanged();
    }

    public List<YoutubeVideoData> getItems() {
        return videos;
    }

    @Override
    public int getItemViewType(int position) {
        return videos.get(position) instanceof YoutubeVideoLoaderData ? TYPE_LOADER : TYPE_VIDEO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_youtube_video_loader, parent, false)) {
            };
        }
        return new VideoViewHolder(inflater.inflate(R.layout.item_youtube_video_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (!(viewHolder instanceof VideoViewHolder)) {
            return;
        }
        final VideoViewHolder holder = (VideoViewHolder) viewHolder;
        final YoutubeVideoData video = videos.get(position);
        holder.id = video.getId();
        holder.title.setText(video.getTitle());
        holder.duration.setText(video.getDuration());
        Thumbnails thumbnails = video.getThumbnails();
        Thumbnail thumbnail = thumbnails == null ? null : thumbnails.getMediumThumbnail();
        ImageLoader.load(thumbnail == null ? null : thumbnail.getUrl(), holder.thumbnail, 1);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, holder.getAdapterPosition(), video.getVideoId(), holder);
            }
        });
        holder.moreOptionsView.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.showVideoMenu(v, holder.getAdapterPosition(), video.getVideoId(), holder, video.isBookmarked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
