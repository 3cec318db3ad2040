package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.youtubeRevamp.model.YoutubeRelatedData;
import com.cynerix.modules.youtubeRevamp.model.VideoListItem;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;

import java.util.ArrayList;
import java.util.List;

/**
 * The YouTube video list: above the videos a strip of related items (when related is enabled and
 * there are some) and a strip of recent videos (when set), then one row per video of the items
 * list, then a loading footer while a next page loads. Rows report their index in the items list.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Taps on a video, on a recent video and on the recent strip's header. */
    public interface ItemClickListener {
        void onItemClick(View view, int position, String videoId, VideoItemViewHolder holder);

        void onRecentItemClick(View view, int position, String videoId, RecentItemViewHolder holder);

        void onRecentHeaderClick(View view);
    }

    /** A video's options (long press) and taps on a related item. */
    public interface ItemMenuListener {
        void onItemLongClick(View view, int position, String videoId, VideoItemViewHolder holder);

        void onRelatedItemClick(View view, int position, RelatedViewItemViewHolder holder);
    }

    /** What a screen hosting the list hears of its rows: a video, a header, a video's options. */
    public interface OnItemClickListener {
        void onVideoClick(View view, int position, String logId, VideoItemViewHolder holder);

        void onHeaderItemClick(View view, int position, String id, VideoListItem item);

        void onVideoOptionsClick(View view, int position, String id, VideoItemViewHolder holder);

        void onPopularHeaderClick(View view);
    }

    private static final int TYPE_RELATED = 1;
    private static final int TYPE_RECENT = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_FOOTER = 4;

    private final BaseActivity activity;
    private final List<VideoListItem> items;
    private final ItemClickListener clickListener;
    private final ItemMenuListener menuListener;
    private boolean relatedEnabled;
    private List<YoutubeRelatedData.Hit> relatedItems;
    private List<YoutubeVideoData.Hit> recentVideos;
    private boolean loadingFooter;
    private int totalCount;
    private int selected = -1;

    public VideoListAdapter(BaseActivity activity, List<VideoListItem> items,
                            ItemClickListener clickListener, ItemMenuListener menuListener) {
        this.activity = activity;
        this.items = items;
        this.clickListener = clickListener;
        this.menuListener = menuListener;
    }

    public void setRelatedEnabled(boolean relatedEnabled) {
        this.relatedEnabled = relatedEnabled;
        notifyDataSetChanged();
    }

    public void setRelatedItems(List<YoutubeRelatedData.Hit> relatedItems) {
        this.relatedItems = relatedItems;
        notifyDataSetChanged();
    }

    public void setRecentVideos(List<YoutubeVideoData.Hit> recentVideos) {
        this.recentVideos = recentVideos;
        notifyDataSetChanged();
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount == null ? 0 : totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** Appends the hits, or replaces the list with them. */
    public void addVideos(List<YoutubeVideoData.Hit> hits, boolean append) {
        if (!append) {
            items.clear();
            selected = -1;
        }
        items.addAll(hits);
        notifyDataSetChanged();
    }

    public List<VideoListItem> getItems() {
        return items;
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void refreshItem(int index) {
        notifyItemChanged(index + headerCount());
    }

    /** Marks the video at this index as the one playing (or none). */
    public void setSelected(int index, boolean isSelected) {
        selected = isSelected ? index : -1;
        notifyDataSetChanged();
    }

    public void showLoadingFooter() {
        if (!loadingFooter) {
            loadingFooter = true;
            notifyDataSetChanged();
        }
    }

    public void hideLoadingFooter() {
        if (loadingFooter) {
            loadingFooter = false;
            notifyDataSetChanged();
        }
    }

    private boolean hasRelated() {
        return relatedEnabled && relatedItems != null && !relatedItems.isEmpty();
    }

    private boolean hasRecent() {
        return recentVideos != null && !recentVideos.isEmpty();
    }

    private int headerCount() {
        return (hasRelated() ? 1 : 0) + (hasRecent() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasRelated()) {
            return TYPE_RELATED;
        }
        if (position == (hasRelated() ? 1 : 0) && hasRecent()) {
            return TYPE_RECENT;
        }
        return position - headerCount() < items.size() ? TYPE_VIDEO : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return headerCount() + items.size() + (loadingFooter ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case TYPE_RELATED:
                return new RelatedArticleViewHolder(inflater.inflate(R.layout.item_yt_revamp_related_strip, parent, false),
                        menuListener, activity);
            case TYPE_RECENT:
                return new RecentVideoViewHolder(inflater.inflate(R.layout.item_yt_revamp_recent_strip, parent, false),
                        clickListener, activity);
            case TYPE_VIDEO:
                return new VideoItemViewHolder(inflater.inflate(R.layout.item_yt_revamp_video, parent, false),
                        clickListener, menuListener);
            default:
                return new RecyclerView.ViewHolder(new ProgressBar(activity)) {
                };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RelatedArticleViewHolder) {
            ((RelatedArticleViewHolder) holder).setHits(relatedItems);
        } else if (holder instanceof RecentVideoViewHolder) {
            ((RecentVideoViewHolder) holder).setHits(recentVideos);
        } else if (holder instanceof VideoItemViewHolder) {
            int index = position - headerCount();
            VideoItemViewHolder row = (VideoItemViewHolder) holder;
            row.setBindPosition(index);
            row.bind(((YoutubeVideoData.Hit) items.get(index)).getSource(), index == selected);
        }
    }
}
