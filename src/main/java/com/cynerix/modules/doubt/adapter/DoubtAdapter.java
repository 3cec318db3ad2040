package com.cynerix.modules.doubt.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.doubt.viewholder.AudioViewHolder;
import com.cynerix.modules.doubt.viewholder.BlockedViewHolder;
import com.cynerix.modules.doubt.viewholder.DoubtCreateViewHolder;
import com.cynerix.modules.doubt.viewholder.ErrorViewHolder;
import com.cynerix.modules.doubt.viewholder.FilterViewHolder;
import com.cynerix.modules.doubt.viewholder.ImageViewHolder;
import com.cynerix.modules.doubt.viewholder.PendingPostViewHolder;
import com.cynerix.modules.doubt.viewholder.TextViewHolder;
import com.cynerix.modules.doubt.viewholder.UploadingPostViewHolder;
import com.cynerix.modules.doubt.viewholder.VideoViewHolder;

import java.util.List;

/**
 * The doubt feed's rows, one kind per item type: the ask box ("create") or the blocked notice, the
 * filter chips, the loaders, the empty or error state ("emptyData"), an upload in progress, and the
 * doubts themselves (text, image, audio, video; one held for moderation shows as text).
 */
public class DoubtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int CREATE = 1, BLOCKED = 2, FILTER = 3, LOADER = 4, EMPTY = 5, UPLOADING = 6,
            TEXT = 7, IMAGE = 8, AUDIO = 9, VIDEO = 10;

    private final BaseActivity activity;
    private final DoubtActionListener listener;
    /** The screen the feed is on; rows open their sheets in its container and tag their events with it. */
    private final int sourceScreen;
    private List<DoubtDataModel> items;

    public DoubtAdapter(BaseActivity activity, List<DoubtDataModel> items, DoubtActionListener listener, int sourceScreen) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.sourceScreen = sourceScreen;
    }

    public void setData(List<DoubtDataModel> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = items.get(position).getType();
        if (type == null) {
            return TEXT;
        }
        switch (type.toLowerCase()) {
            case "create":
                return CREATE;
            case "blocked":
                return BLOCKED;
            case "filter":
                return FILTER;
            case "loader":
            case "large_loader":
                return LOADER;
            case "emptydata":
            case "empty":
                return EMPTY;
            case "uploading":
                return UPLOADING;
            case "image":
                return IMAGE;
            case "audio":
                return AUDIO;
            case "video":
                return VIDEO;
            default:
                return TEXT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case CREATE:
                return new DoubtCreateViewHolder(activity, inflater.inflate(R.layout.doubt_feed_create_item, parent, false), listener);
            case BLOCKED:
                return new BlockedViewHolder(activity, inflater.inflate(R.layout.doubt_feed_blocked_item, parent, false), listener);
            case FILTER:
                return new FilterViewHolder(activity, inflater.inflate(R.layout.doubt_feed_filter_item, parent, false), listener, sourceScreen);
            case LOADER:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.doubt_feed_loader_item, parent, false)) {
                };
            case EMPTY:
                return new ErrorViewHolder(activity, inflater.inflate(R.layout.doubt_feed_error_item, parent, false), listener, sourceScreen);
            case UPLOADING:
                return new UploadingPostViewHolder(activity, inflater.inflate(R.layout.doubt_feed_uploading_item, parent, false), listener);
            case IMAGE:
                return new ImageViewHolder(activity, inflater.inflate(R.layout.doubt_feed_image_item, parent, false), listener, sourceScreen);
            case AUDIO:
                return new AudioViewHolder(activity, inflater.inflate(R.layout.doubt_feed_audio_item, parent, false), listener, sourceScreen);
            case VIDEO:
                return new VideoViewHolder(activity, inflater.inflate(R.layout.doubt_feed_video_item, parent, false), listener, sourceScreen);
            default:
                return new TextViewHolder(activity, inflater.inflate(R.layout.doubt_feed_text_item, parent, false), listener, sourceScreen);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PendingPostViewHolder) {
            ((PendingPostViewHolder) holder).bind(items.get(position), position);
        }
    }
}
