/*
 * Drives a comment-list loader row whose state is held in the placeholder post id of its PostData.
 * bind turns that id into either an idle icon with a prompt or a spinner with a loading message. A
 * tap on an idle row switches it to the spinner and asks the CommentActionListener to fetch older
 * or newer comments.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.modules.timeline.ui.CommentActionListener;

import com.cynerix.utils.ToastHelper;

public class CommentLoaderViewHolder extends BaseCommentViewHolder {
    @BindView(R.id.loader_icon)
    public ImageView loadingIcon;
    @BindView(R.id.loader_txt)
    public TextView loadingMsg;
    @BindView(R.id.progress_bar)
    public View progressBar;
    /**
     * Set by bind and read on tap, so a tap before bind throws.
     */
    public PostData postData;
    public CommentActionListener listener;

    public CommentLoaderViewHolder(View itemView, CommentActionListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.loader_container)
    public void OnClick(View view) {
        // The offline check runs first, so when offline the row keeps its idle look and no request
        // is sent.
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(MainApp.getInstance(), R.string.no_internate_connection, ToastType.ERROR);
        } else if (TimeLineUtils.textsEqual(this.postData.getPostId(), "-10001")) {
            this.loadingIcon.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.loadingMsg.setText(R.string.loading_previous_comment);
            // Action 3 is sent for previous comments and 4 below for more; the post id is not
            // changed here, so a rebind with the same data shows the idle prompt again.
            this.listener.onCommentAction(view, this.postData, 3);
        } else if (TimeLineUtils.textsEqual(this.postData.getPostId(), "-10003")) {
            this.loadingIcon.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.loadingMsg.setText(R.string.loading_more_comment);
            this.listener.onCommentAction(view, this.postData, 4);
        }
    }

    // Loader rows carry placeholder ids: -10001 load previous, -10002 loading previous, -10003 load more
    public void bind(PostData postData) {
        this.postData = postData;
        if (TimeLineUtils.textsEqual(postData.getPostId(), "-10001")) {
            this.loadingIcon.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            // scaleX is reset to 1 because a reused holder may still carry the mirrored icon from
            // a -10003 row.
            this.loadingIcon.setScaleX(1.0f);
            this.loadingMsg.setText(R.string.load_previous_comment);
        } else if (TimeLineUtils.textsEqual(postData.getPostId(), "-10002")) {
            this.loadingIcon.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.loadingMsg.setText(R.string.loading_previous_comment);
        } else if (TimeLineUtils.textsEqual(postData.getPostId(), "-10003")) {
            this.loadingIcon.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
            // The same icon is mirrored horizontally for the load-more prompt.
            this.loadingIcon.setScaleX(-1.0f);
            this.loadingMsg.setText(R.string.load_more_comment);
        } else {
            this.loadingIcon.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            this.loadingMsg.setText(R.string.loading_more_comment);
        }
    }
}
