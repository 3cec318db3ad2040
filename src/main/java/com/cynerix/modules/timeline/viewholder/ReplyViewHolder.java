/*
 * Shows one reply in a comment list from a PostData: author name and avatar, text, best-answer
 * marks, time, an attached image and the like state. bind stores the post for the click handlers,
 * so it must run before any of them. A like tap flips the like on the post, tells the
 * CommentActionListener with action code 1 and redraws. Avatar and image taps add a
 * FullImageViewFragment to the container that TimeLineUtils resolves from containerId. When the
 * post belongs to the signed-in user, that user's stored name and image are preferred over the
 * post's own.
 */
package com.cynerix.modules.timeline.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.ui.FullImageViewFragment;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.fragment.app.FragmentTransaction;

import com.cynerix.modules.timeline.ui.CommentActionListener;

import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

public class ReplyViewHolder extends BaseCommentViewHolder {

    @BindView(R.id.top_best_answer_icon)
    public View topBestAnswer;
    @BindView(R.id.best_answer_txt)
    public View bestAnswerTxt;
    @BindView(R.id.best_mark_view)
    public View bestMarkViewBackground;
    @BindView(R.id.verticle_line)
    public View verticleLine;
    @BindView(R.id.user_thumb)
    public SimpleDraweeView userThumb;
    @BindView(R.id.comment_thumb)
    public SimpleDraweeView commentThumb;
    @BindView(R.id.user_name)
    public TextView userName;
    @BindView(R.id.comment_txt)
    public TextView commentTxt;
    @BindView(R.id.time_status)
    public TextView time;
    @BindView(R.id.like_icon)
    public ImageView like;
    @BindView(R.id.like_reply_count)
    public TextView likeReplyCount;

    public BaseActivity activity;
    /**
     * Passed through TimeLineUtils.getContainerId to pick the view that hosts the full-image
     * fragment.
     */
    public int containerId;
    /**
     * Set by bind; null before the first bind.
     */
    public PostData postData;
    public CommentActionListener actionListener;

    public ReplyViewHolder(BaseActivity activity, View view, CommentActionListener actionListener,
                           int containerId) {
        super(view);
        this.activity = activity;
        this.actionListener = actionListener;
        this.containerId = containerId;
        ButterKnife.bind(this, view);
    }

    /**
     * The icon follows isLiked, and the count label comes from TimeLineUtils.getReplyLabel, so
     * both reflect the post after a toggle.
     */
    public final void updateLikeState() {
        if (postData.isLiked()) {
            like.setImageResource(R.drawable.ic_comment_liked);
        } else {
            like.setImageResource(R.drawable.ic_comment_like);
        }
        likeReplyCount.setText(TimeLineUtils.getReplyLabel(activity, postData));
    }

    @OnClick(R.id.like_icon)
    public void onClickLike(View view) {
        if (!Utils.isNetworkAvailable()){
            ToastHelper.show(activity, R.string.no_internate_connection, ToastType.ERROR);
            return;
        }
        // User ids are compared ignoring case; a user's own reply cannot be liked, and nothing
        // changes.
        if (MainApp.getInstance().getUserId().equalsIgnoreCase(postData.getUserId())) {
            ToastHelper.show(activity, activity.getResources().getString(R.string.you_can_not_like_your_comment),
                    ToastType.ERROR);
            return;
        }
        // The post is flipped before the listener is called, so the listener sees the new state.
        postData.toggleLike();
        actionListener.onCommentAction(view, postData, 1);
        updateLikeState();
    }

    @OnClick(R.id.user_thumb)
    public void onHeaderClick() {
        // Offline posts ignore the tap.
        if (postData.isOffline()) {
            return;
        }
        // Keyboard hiding is posted on the app handler to run 50 ms later, while the fragment is
        // added right away.
        MainApp.getInstance().getHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideSoftKeyboard(activity);
                    }
                }, 50
        );

        // For the user's own post, the stored user image wins, then the post's avatar template;
        // with neither, no viewer opens.
        String uri = null;
        if (!TextUtils.isEmpty(postData.getUserId()) && postData.getUserId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            uri = MainApp.getInstance().getUserImage();
        }

        if (TextUtils.isEmpty(uri)) {
            uri = postData.getAvatarTemplate();
        }
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        FullImageViewFragment fullImageViewFragment = FullImageViewFragment.newInstance(
                TimeLineUtils.buildImageUrl(uri), 0
        );
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // add puts the viewer on top of what the container holds instead of replacing it.
        fragmentTransaction.add(
                TimeLineUtils.getContainerId(containerId), fullImageViewFragment
        );
        fragmentTransaction.commit();
    }

    @OnClick(R.id.comment_thumb)
    public void onImageClick() {
        if (postData.isOffline()) {
            return;
        }
        if (TextUtils.isEmpty(postData.getImageUrl())) {
            return;
        }
        MainApp.getInstance().getHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideSoftKeyboard(activity);
                    }
                }, 50
        );
        // The image URL is used as is, while the avatar path goes through
        // TimeLineUtils.buildImageUrl.
        FullImageViewFragment fullImageViewFragment =
                FullImageViewFragment.newInstance(postData.getImageUrl(), 0);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(
                TimeLineUtils.getContainerId(containerId), fullImageViewFragment
        );
        fragmentTransaction.commit();
    }

    public void bind(final PostData postData) {
        this.postData = postData;

        String uri = null;
        String displayName = null;
        // For the signed-in user's own post, the name saved under "cpusername" and the stored
        // image are used, each falling back to the post's values when empty.
        if (!TextUtils.isEmpty(postData.getUserId()) && postData.getUserId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            displayName = MainApp.getInstance().getString("cpusername", null);
            uri = MainApp.getInstance().getUserImage();
        }

        if (TextUtils.isEmpty(displayName)) {
            displayName = postData.getUserName();
        }

        if (TextUtils.isEmpty(uri)) {
            uri = postData.getAvatarTemplate();
        }

        ImageLoader.load(TimeLineUtils.buildImageUrl(uri), userThumb, 2
        );

        userName.setText(displayName);

        if (TextUtils.isEmpty(postData.getText())) {
            commentTxt.setVisibility(View.GONE);
        } else {
            commentTxt.setVisibility(View.VISIBLE);
            commentTxt.setText(postData.getText());
        }
        // Links stay clickable only when the text holds one of the two marker words; otherwise
        // focus and automatic link detection (mask 0) are also turned off.
        if (!TextUtils.isEmpty(postData.getText())
                && (postData.getText().contains("sampleprep") || postData.getText().contains("examhub"))) {
            commentTxt.setLinksClickable(true);
        } else {
            commentTxt.setLinksClickable(false);
            commentTxt.setFocusable(false);
            commentTxt.setAutoLinkMask(0);
        }

        // Both branches set every decoration, since a recycled row may still show the previous
        // post's marks; a best answer gets 1 dp padding and the circle_blue background.
        if (postData.isBestAnswer()) {
            topBestAnswer.setVisibility(View.VISIBLE);
            bestAnswerTxt.setVisibility(View.VISIBLE);
            bestMarkViewBackground.setVisibility(View.VISIBLE);
            verticleLine.setVisibility(View.VISIBLE);
            userThumb.setPadding((int) Utils.dpToPx(1), (int) Utils.dpToPx(1), (int) Utils.dpToPx(1), (int) Utils.dpToPx(1));
            userThumb.setBackground(activity.getResources().getDrawable(R.drawable.circle_blue));
        } else {
            topBestAnswer.setVisibility(View.GONE);
            bestAnswerTxt.setVisibility(View.GONE);
            bestMarkViewBackground.setVisibility(View.GONE);
            verticleLine.setVisibility(View.GONE);
            userThumb.setPadding(0, 0, 0, 0);
            userThumb.setBackground(null);
        }

        // The timestamp is in seconds; multiplying by 1000L gives milliseconds as a long, e.g. 90
        // becomes 90000.
        time.setText(Utils.formatTimestamp(activity, postData.getTimestamp() * 1000L));

        // Prefers a remote image, then a bitmap held on the post, and hides the thumbnail when
        // there is neither.
        if (postData.isImage()) {
            commentThumb.setVisibility(View.VISIBLE);
            ImageLoader.load(postData.getImageUrl(), commentThumb, 13);
        } else if (postData.getBitmap() != null) {
            commentThumb.setVisibility(View.VISIBLE);
            commentThumb.setImageBitmap(postData.getBitmap());
        } else {
            commentThumb.setVisibility(View.GONE);
        }
        updateLikeState();
    }
}
