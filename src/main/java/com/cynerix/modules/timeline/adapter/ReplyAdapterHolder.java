package com.cynerix.modules.timeline.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.customeTextUtils.UrlClickListener;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.ui.CommentActionListener;
import com.cynerix.modules.timeline.viewholder.ReplyViewHolder;

import java.util.List;

/** The rows of a reply sheet: the comment replied to (first) and its replies. One row can be highlighted once. */
public class ReplyAdapterHolder extends RecyclerView.Adapter<ReplyViewHolder> {

    private final BaseActivity activity;
    private List<PostData> replies;
    private int highlightIndex;
    private android.animation.ValueAnimator highlightAnimator;
    private android.view.View highlightRow;
    private int highlightRowPosition = -1;
    private final CommentActionListener listener;
    private final int screenType;

    public ReplyAdapterHolder(BaseActivity activity, List<PostData> replies, int highlightIndex, CommentActionListener listener,
                              int screenType, String parentPostId, String parentUserName, UrlClickListener linkClickListener) {
        this.activity = activity;
        this.replies = replies;
        this.highlightIndex = highlightIndex;
        this.listener = listener;
        this.screenType = screenType;
    }

    public void setItems(List<PostData> replies) {
        this.replies = replies;
        notifyDataSetChanged();
    }

    public void highlight(int position) {
        highlightIndex = position;
        notifyItemChanged(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return replies == null ? 0 : replies.size();
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_item, parent, false),
                listener, screenType);
    }

    @Override
    public void onBindViewHolder(ReplyViewHolder holder, int position) {
        holder.bind(replies.get(position));
        if (highlightRow == holder.itemView && position != highlightRowPosition) {
            highlightAnimator.cancel();
            highlightRow.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            highlightRow = null;
            highlightRowPosition = -1;
        }
        if (position == highlightIndex) {
            highlightIndex = -1;
            // The row's background fades from the highlight colour to none over three seconds.
            final android.view.View row = holder.itemView;
            android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofObject(new android.animation.ArgbEvaluator(),
                    activity.getResources().getColor(R.color.start_animation), android.graphics.Color.TRANSPARENT);
            animator.setDuration(3000);
            animator.addUpdateListener(a -> row.setBackgroundColor((int) a.getAnimatedValue()));
            animator.start();
            highlightAnimator = animator;
            highlightRow = row;
            highlightRowPosition = position;
        }
    }
}
