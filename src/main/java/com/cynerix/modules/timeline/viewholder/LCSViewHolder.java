/*
 * Binds the like, comment-count, read-count, share and latest-comment-preview row shown under a
 * timeline item, and turns taps on that row into listener actions or a comment screen. Subclasses
 * call bindWithListener, which runs the base bind, keeps the listener and then calls
 * refreshLcsState. refreshLcsState either hides the whole row or fills it through the four bind
 * helpers, all reading the same TopicData. bindCommentPreview picks one post and stores its id in
 * lastCommentId, which onClickComment later passes on, so the preview must be bound before that
 * tap. onClickLike edits the shared TopicData in place before telling the listener.
 */
package com.cynerix.modules.timeline.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

import java.util.List;

/**
 * this viewholder implement like cout , comment preview
 * user image , share icon.
 */
public abstract class LCSViewHolder extends BaseViewHolder {

    @BindView(R.id.like_container)
    public View likeContainer;

    @BindView(R.id.like)
    public ImageView like;

    @BindView(R.id.like_comment_count)
    public TextView likeCommentCounts;

    @BindView(R.id.share_link)
    public View share;

    /**
     * Root of the whole row; refreshLcsState toggles only this view, so the child views keep
     * whatever they last showed while it is hidden.
     */
    @BindView(R.id.like_comment_share)
    public View lcsContainer;

    @BindView(R.id.comment)
    public TextView commentBox;

    @BindView(R.id.user_thumb)
    public SimpleDraweeView userThumb;

    @BindView(R.id.comment_thumb)
    public SimpleDraweeView commentThumb;

    @BindView(R.id.comment_txt)
    public TextView commentTxt;

    @BindView(R.id.user_name)
    public TextView userName;

    @BindView(R.id.comment_container)
    public View commentContainer;

    @BindView(R.id.read_count)
    public TextView readCounts;

    /**
     * Set on each bindWithListener call; the tap handlers call it without a null check, so it must
     * be set before any tap arrives.
     */
    public TimelineActionListener listener;
    /**
     * Id of the post chosen for the preview, cleared on each preview bind that has posts, and
     * handed to openCommentFragment by onClickComment.
     */
    public String lastCommentId = null;

    /**
     * Id each subclass reports to the listener and the comment screen for this item.
     */
    public abstract String getContentId();

    public LCSViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
    }

    /**
     * Final, so every subclass shares these visibility rules: the row is hidden when the feature
     * is off in AppConfig, no user token is stored, the topic data is null, its thread id or the
     * topic id is empty, or the topic status is 2; otherwise the icon, counts and preview are
     * refreshed.
     */
    public final void refreshLcsState() {
        // The null check on the topic data must stay ahead of the thread id and status reads,
        // since || stops at the first true term and so keeps those calls off a null object.
        if (AppConfig.getInstance().isLikeCommentShareDisabled()
                || TextUtils.isEmpty(MainApp.getInstance().getUserToken())
                || (data.getContent().getTopicData() == null)
                || TextUtils.isEmpty(data.getContent().getTopicData().getThreadId())
                || TextUtils.isEmpty(data.getContent().getTopicId())
                || (data.getContent().getTopicData().getStatus() == 2)) {
            lcsContainer.setVisibility(View.GONE);
        } else {
            lcsContainer.setVisibility(View.VISIBLE);
            bindLikeIcon(data.getContent().getTopicData());
            bindLikeCommentCount(data.getContent().getTopicData());
            bindReadCount(data.getContent().getTopicData());
            bindCommentPreview(data.getContent().getTopicData());
        }

    }

    /**
     * refreshLcsState reads data, so it runs only after the base bind; the listener is stored
     * before it for the tap handlers.
     */
    public void bindWithListener(DataModel data, int position, TimelineActionListener listener) {
        super.bind(data, position);
        this.listener = listener;
        refreshLcsState();
    }

    /**
     * Shows one comment from the topic's posts, with its author name, avatar, text cut to a
     * length, and an image thumbnail when the post is an image.
     */
    public final void bindCommentPreview(TopicData d) {

        if (d != null && d.getPosts() != null && d.getPosts().size() > 0) {

            commentContainer.setVisibility(View.VISIBLE);
            List<PostData> posts = d.getPosts();
            long maxTimeStamp = 0;
            // Starting at -1 lets a post with permission 0 win the first comparison.
            int maxPermission = -1;
            int maxPermissionPosition = 0;
            // Cleared on every bind with posts so a recycled holder never keeps the id from the
            // previous item.
            lastCommentId = null;
            // Picks the post with the highest permission, breaking ties by the later timestamp;
            // null, deleted and hidden posts are skipped. Example: (permission, timestamp) pairs
            // (1,100), (1,200), (0,300) give the second post, because the third loses on
            // permission despite its later time. An equal timestamp keeps the earlier post, since
            // the test is strictly greater.
            for (int i = 0; i < posts.size(); ++i) {
                if (posts.get(i) == null
                        || posts.get(i).isDeleted()
                        || posts.get(i).isHidden()) {
                    continue;
                }

                if (posts.get(i).getPermission() > maxPermission) {
                    maxPermission = posts.get(i).getPermission();
                    lastCommentId = posts.get(i).getId();
                    maxTimeStamp = posts.get(i).getTimestamp();
                    maxPermissionPosition = i;
                } else if (posts.get(i).getPermission() == maxPermission
                        && posts.get(i).getTimestamp() > maxTimeStamp) {
                    lastCommentId = posts.get(i).getId();
                    maxTimeStamp = posts.get(i).getTimestamp();
                    maxPermissionPosition = i;
                }
            }
            // lastCommentId stays empty when every post was skipped or the chosen post has no id,
            // and then the preview is hidden.
            if (TextUtils.isEmpty(lastCommentId) || posts.get(maxPermissionPosition).isDeleted()) {
                commentContainer.setVisibility(View.GONE);
            } else {
                String userNameStr = null, uuidStr = null;
                // When the post belongs to the signed-in user, the stored cpusername preference
                // and the app's user image replace the post's own values; each falls back to the
                // post's value when the local one is empty.
                if (!TextUtils.isEmpty(posts.get(maxPermissionPosition).getUserId()) &&
                        MainApp.getInstance().getUserId().equalsIgnoreCase(posts.get(maxPermissionPosition).getUserId())) {
                    userNameStr = MainApp.getInstance().getPreference("cpusername", null);
                    uuidStr = MainApp.getInstance().getUserImage();
                }
                userNameStr = TextUtils.isEmpty(userNameStr) ? posts.get(maxPermissionPosition).getUserName() : userNameStr;
                uuidStr = TextUtils.isEmpty(uuidStr) ? posts.get(maxPermissionPosition).getAvatarTemplate() : uuidStr;
                userName.setText(userNameStr);
                // Show default image in case of profile image missing
                userThumb.setImageResource(R.drawable.ic_plc_profile);
                ImageLoader.load(TimeLineUtils.buildImageUrl(uuidStr), userThumb, 1);
                String text = posts.get(maxPermissionPosition).getText();

                // Posts with an image URL are cut to 50 characters and others to 70; the cut text
                // is HTML-escaped and placed with the __more string into a theme string, day when
                // theme mode is 1, night otherwise. Example: 60 characters with an image becomes
                // 50 plus the label, while without an image all 60 are shown.
                if (!TextUtils.isEmpty(posts.get(maxPermissionPosition).getImageUrl()) && !TextUtils.isEmpty(text) && text.length() > 50) {
                    text = text.substring(0, 50);
                    if (MainApp.getInstance().getThemeMode() == 1) {
                        commentTxt.setText(Html.fromHtml(Utils.formatString(R.string.comment_txt_day, TextUtils.htmlEncode(text), activity.getString(R.string.__more))));
                    } else {
                        commentTxt.setText(Html.fromHtml(Utils.formatString(R.string.comment_txt_night, TextUtils.htmlEncode(text), activity.getString(R.string.__more))));
                    }
                } else if (!TextUtils.isEmpty(text) && text.length() > 70) {
                    text = text.substring(0, 70);
                    if (MainApp.getInstance().getThemeMode() == 1) {
                        commentTxt.setText(Html.fromHtml(Utils.formatString(R.string.comment_txt_day, TextUtils.htmlEncode(text), activity.getString(R.string.__more))));
                    } else {
                        commentTxt.setText(Html.fromHtml(Utils.formatString(R.string.comment_txt_night, TextUtils.htmlEncode(text), activity.getString(R.string.__more))));
                    }
                } else {
                    // Short text is set as plain text, so it is neither escaped nor parsed as
                    // HTML.
                    commentTxt.setText(text);
                }

                // Tests the possibly cut text, so a null or empty comment collapses the text view.
                if (TextUtils.isEmpty(text)) {
                    commentTxt.setVisibility(View.GONE);
                } else {
                    commentTxt.setVisibility(View.VISIBLE);
                }

                // The thumbnail follows isImage, a separate check from the image URL test that
                // chose the cut length.
                if (posts.get(maxPermissionPosition).isImage()) {
                    commentThumb.setVisibility(View.VISIBLE);
                    ImageLoader.load(posts.get(maxPermissionPosition).getImageUrl(), commentThumb, 1);
                } else {
                    commentThumb.setVisibility(View.GONE);
                }

            }

        } else {
            // Null topic data or an empty post list hides the preview.
            commentContainer.setVisibility(View.GONE);
        }

    }

    /**
     * The count view is shown only for a nonzero view count, yet the label from getViewCountLabel
     * is fetched and set in every case, using the content type and the given topic data.
     */
    public final void bindReadCount(TopicData topicData) {
        if (topicData != null) {
            if (topicData.getViewCount() != 0) {
                readCounts.setVisibility(View.VISIBLE);
            } else {
                readCounts.setVisibility(View.GONE);
            }
        } else {
            readCounts.setVisibility(View.GONE);
        }
        String readCountStr = TimeLineUtils.getViewCountLabel(data.getContentType(), activity, topicData);
        readCounts.setText(readCountStr);
    }

    /**
     * Null topic data shows the unliked icon.
     */
    public final void bindLikeIcon(TopicData topicData) {
        if (topicData != null && topicData.isLiked()) {
            like.setImageResource(R.drawable.ic_feed_liked);
        } else {
            like.setImageResource(R.drawable.ic_feed_like);
        }
    }

    /**
     * With no topic id the tap goes to the listener as action 5; otherwise, when topic data exists
     * and its status is not 1, the comment screen opens with lastCommentId and flags true, false.
     */
    @OnClick(R.id.comment_container)
    public void onClickComment() {
        if (TextUtils.isEmpty(data.getContent().getTopicId())) {
            listener.onAction(data, data.getContent().getTopicData(), 5, getContentId());
        } else if(data.getContent().getTopicData() != null && data.getContent().getTopicData().getStatus() != 1) {
            TimeLineUtils.openCommentFragment(data.getContent().getId(), data.getContent().getTitle(), data.getContentType(), activity,
                    data.getContent().getTopicData(), lastCommentId, true, false,1,  getContentId());
        }
    }

    /**
     * Same checks as onClickComment, but the comment screen opens with no post id and flags false,
     * true.
     */
    @OnClick(R.id.comment)
    public void onClickCommentBox() {
        if (TextUtils.isEmpty(data.getContent().getTopicId())) {
            listener.onAction(data, data.getContent().getTopicData(), 5, getContentId());
        } else if (data.getContent().getTopicData() != null && data.getContent().getTopicData().getStatus() != 1) {
            TimeLineUtils.openCommentFragment(data.getContent().getId(), data.getContent().getTitle(), data.getContentType(), activity,
                    data.getContent().getTopicData(), null, false, true, 1, getContentId());
        }
    }

    /**
     * Same checks again, opening the comment screen with no post id and both flags false.
     */
    @OnClick(R.id.like_comment_count)
    public void onClickLcCount() {
        if (TextUtils.isEmpty(data.getContent().getTopicId())) {
            listener.onAction(data, data.getContent().getTopicData(), 5, getContentId());
        } else if (data.getContent().getTopicData() != null && data.getContent().getTopicData().getStatus() != 1) {
            TimeLineUtils.openCommentFragment(data.getContent().getId(), data.getContent().getTitle(), data.getContentType(), activity,
                    data.getContent().getTopicData(), null, false,
                    false, 1,  getContentId());
        }
    }

    /**
     * A missing topic id goes to the listener as action 5 even when offline; otherwise no network
     * shows an error toast and changes nothing.
     */
    @OnClick(R.id.like_container)
    public void onClickLike() {

        if (TextUtils.isEmpty(data.getContent().getTopicId())) {
            listener.onAction(data, data.getContent().getTopicData(), 5, getContentId());
        } else if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(activity, R.string.no_internate_connection, ToastType.ERROR);
        } else {
            if (data.getContent().getTopicData() != null && data.getContent().getTopicData().getStatus() != 1) {
                TopicData topicData = data.getContent().getTopicData();
                // Toggles the like on the shared TopicData and redraws before the listener is
                // told, so the icon and count change at once. Example: unliked with 4 likes
                // becomes liked with 5, and a second tap returns to 4.
                topicData.setLiked(!topicData.isLiked());
                int like = topicData.getLikeCount();
                like = topicData.isLiked() ? like + 1 : like - 1;
                topicData.setLikeCount(like);
                bindLikeIcon(topicData);
                bindLikeCommentCount(topicData);
                // Action 0 hands the listener the already updated TopicData.
                listener.onAction(data, topicData, 0, getContentId());
            }
        }

    }

    /**
     * Only sets the label from getCommentLabel with mode 1; visibility is left to the enclosing
     * row.
     */
    public final void bindLikeCommentCount(TopicData topicData) {
        String likeCommentCountStr = TimeLineUtils.getCommentLabel(activity, topicData, 1);

        likeCommentCounts.setText(likeCommentCountStr);

    }

}
