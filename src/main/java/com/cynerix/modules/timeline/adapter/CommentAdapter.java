package com.cynerix.modules.timeline.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.customeTextUtils.UrlClickListener;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.ui.CommentActionListener;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.modules.timeline.viewholder.CommentLoaderViewHolder;
import com.cynerix.modules.timeline.viewholder.CommentViewHolder;

import java.util.List;

/**
 * The rows of a comment sheet: comments, and the loader rows (ids -10001 to -10004) that load
 * earlier or later pages. One row can be highlighted once (the most liked, or the one a link named).
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_LOADER = 1;

    private final BaseActivity activity;
    private List<PostData> posts;
    private int highlightIndex;
    private final CommentActionListener listener;
    private final int screenType;
    private final String threadId;
    private String bestAnswerId;
    private final UrlClickListener linkClickListener;

    public CommentAdapter(BaseActivity activity, List<PostData> posts, int highlightIndex, CommentActionListener listener,
                          int screenType, String threadId, String bestAnswerId, boolean closed, UrlClickListener linkClickListener) {
        this.activity = activity;
        this.posts = posts;
        this.highlightIndex = highlightIndex;
        this.listener = listener;
        this.screenType = screenType;
        this.threadId = threadId;
        this.bestAnswerId = bestAnswerId;
        this.linkClickListener = linkClickListener;
    }

    public void setPosts(List<PostData> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    /** The list now holds count new rows from start on. */
    public void setPosts(List<PostData> posts, int start, int count) {
        this.posts = posts;
        notifyItemRangeInserted(start, count);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void updateItem(int position, List<PostData> posts) {
        this.posts = posts;
        notifyItemChanged(position);
    }

    public void highlightItem(int position) {
        highlightIndex = position;
        notifyItemChanged(position);
    }

    public void setBestAnswerId(String bestAnswerId) {
        this.bestAnswerId = bestAnswerId;
    }

    @Override
    public int getItemCount() {
        return posts == null ? 0 : posts.size();
    }

    @Override
    public int getItemViewType(int position) {
        String id = posts.get(position).getPostId();
        return TimeLineUtils.textsEqual(id, "-10001") || TimeLineUtils.textsEqual(id, "-10002")
                || TimeLineUtils.textsEqual(id, "-10003") || TimeLineUtils.textsEqual(id, "-10004") ? TYPE_LOADER : TYPE_COMMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADER) {
            return new CommentLoaderViewHolder(inflater.inflate(R.layout.comment_loader_item, parent, false), listener);
        }
        return new CommentViewHolder(activity, inflater.inflate(R.layout.comment_item, parent, false), listener, screenType,
                threadId, null, linkClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentLoaderViewHolder) {
            ((CommentLoaderViewHolder) holder).bind(posts.get(position));
            return;
        }
        CommentViewHolder commentHolder = (CommentViewHolder) holder;
        commentHolder.cancelAnimation();
        commentHolder.bind(posts.get(position), bestAnswerId, position);
        if (position == highlightIndex) {
            highlightIndex = -1;
            commentHolder.startHighlightAnimation();
        }
    }
}
