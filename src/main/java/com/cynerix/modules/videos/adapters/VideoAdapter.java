package com.cynerix.modules.videos.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a chapter's videos under the player: an optional header with the chapter title, then one
 * row per video (its title; the playing one marked; disabled while the list is inactive or the package
 * expired). A row tap goes to the screen's item listener with the position as the view's tag, and to the
 * video listener.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** What the list asks of its screen when it changes. */
    public interface AdapterCallback {
        void onItemsChanged(int count);
    }

    private static final int HEADER = 0;
    private static final int ROW = 1;

    private VideoChapter chapter;
    private final AdapterCallback callback;
    private final VideoItemListener itemListener;
    private final View.OnClickListener itemClickListener;
    private final View.OnClickListener headerClickListener;
    /** The screen's own list: it adds and removes videos and then refreshes this adapter. */
    private List<VideoItem> items = new ArrayList<>();
    private int selectedPosition;
    private final boolean expired;
    private boolean showHeader;
    private boolean playing;
    private boolean active = true;

    public VideoAdapter(Context context, VideoChapter chapter, AdapterCallback callback,
                        VideoActionListener actionListener, VideoItemListener itemListener,
                        VideoItemListener relatedListener, View.OnClickListener itemClickListener,
                        View.OnClickListener headerClickListener, View.OnClickListener footerClickListener,
                        View.OnClickListener emptyClickListener, List<VideoItem> items, int selectedPosition,
                        int packageId, String urlId, boolean contentType, boolean expired,
                        boolean childAlreadyPurchased, MyContentUseCase useCase) {
        this.chapter = chapter;
        this.callback = callback;
        this.itemListener = itemListener;
        this.itemClickListener = itemClickListener;
        this.headerClickListener = headerClickListener;
        if (items != null) {
            this.items = items;
        }
        this.selectedPosition = selectedPosition;
        this.expired = expired;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        notifyDataSetChanged();
    }

    /** The package's data came in: its chapter heads the list. */
    public void setPackageData(int packageId, String packageName, boolean liveClass, boolean hasExpiry,
                               boolean downloadEnabled, VideoChapter chapter) {
        if (chapter != null) {
            this.chapter = chapter;
        }
        notifyDataSetChanged();
    }

    public void setItems(List<VideoItem> videos) {
        if (videos != items) {
            items.clear();
            if (videos != null) {
                items.addAll(videos);
            }
        }
        notifyDataSetChanged();
        if (callback != null) {
            callback.onItemsChanged(items.size());
        }
    }

    public void clear() {
        setItems(null);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        setSelectedPosition(index);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        refreshItem(selectedPosition);
    }

    /** The selected video's player is ready (or not): its row shows it playing. */
    public void setPlaybackReady(boolean ready) {
        setPlaying(ready);
    }

    public void setActive(boolean active) {
        this.active = active;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** The playing row's watch progress moved. */
    public void updateProgress() {
        refreshItem(selectedPosition);
    }

    public void refreshItem(int index) {
        if (index >= 0 && index < items.size()) {
            notifyItemChanged(index + offset());
        }
    }

    private int offset() {
        return showHeader ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return showHeader && position == 0 ? HEADER : ROW;
    }

    @Override
    public int getItemCount() {
        return items.size() + offset();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        if (viewType == HEADER) {
            text.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return new RecyclerView.ViewHolder(text) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        if (getItemViewType(position) == HEADER) {
            text.setText(chapter == null || chapter.getTitle() == null ? "" : chapter.getTitle());
            text.setOnClickListener(headerClickListener);
            return;
        }
        int index = position - offset();
        VideoItem item = items.get(index);
        String title = item.getTitle() == null ? "" : item.getTitle();
        boolean current = index == selectedPosition;
        text.setText(current && playing ? "\u25B6 " + title : title);
        text.setSelected(current);
        text.setEnabled(active && !expired);
        text.setTag(index);
        text.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
            if (itemListener != null) {
                itemListener.onVideoSelected(index, item);
            }
        });
    }
}
