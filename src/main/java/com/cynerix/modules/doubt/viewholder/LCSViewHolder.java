/*
 * Binds the section shared by doubt cards (like icon, comment count, read count, share, and a
 * preview of one comment) and handles taps on it. bind passes the topic to bindData. bindData
 * hides the whole section when there is no topic; otherwise it sets the like icon, the counts and
 * the read count, and picks one comment to preview. bindComment records the chosen comment in
 * bestCommentId, and onClickComment later passes it on so the comment screen can open at that
 * comment. A like is applied to the topic locally, redrawn at once, then reported to the listener;
 * like and share both require a network connection.
 */
package com.cynerix.modules.doubt.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.share.ShareHelper;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

import java.util.List;

public class LCSViewHolder extends BaseViewHolder {

    @BindView(R.id.like_comment_count)
    public TextView likeCommentCounts;

    @BindView(R.id.read_count)
    public TextView readCounts;

    @BindView(R.id.user_name)
    public TextView userName;

    @BindView(R.id.comment_txt)
    public TextView commentTxt;

    @BindView(R.id.comment_thumb)
    public SimpleDraweeView commentThumb;

    @BindView(R.id.user_thumb)
    public SimpleDraweeView userThumb;

    @BindView(R.id.comment)
    public TextView commentBox;

    @BindView(R.id.share_link)
    public View share;

    @BindView(R.id.like_container)
    public View likeContainer;

    @BindView(R.id.like)
    public ImageView like;

    @BindView(R.id.comment_container)
    public View commentContainer;

    @BindView(R.id.like_comment_share)
    public View lcsContainer;

    @BindView(R.id.best_answer_icon)
    public View bestAnswerIcon;

    @BindView(R.id.best_answer_txt)
    public View bestAnswerTxt;

    /**
     * Id of the comment shown in the preview, or null when none qualifies. Only bindComment resets
     * it, and only when the topic has posts.
     */
    public String bestCommentId = null;

    public LCSViewHolder(BaseActivity activity, View v, DoubtActionListener listener, int pos) {
        super(activity, v, listener, pos);
    }

    @Override
    public void bind(DoubtDataModel dataModel, int pos) {
        super.bind(dataModel, pos);
        bindData(dataModel.getTopicData());
    }

    /**
     * The section is hidden as a whole for a null topic, so none of the bind helpers below run in
     * that case.
     */
    public final void bindData(TopicData topicData) {
        if (topicData == null) {
            lcsContainer.setVisibility(View.GONE);
        } else {
            lcsContainer.setVisibility(View.VISIBLE);
            bindLikeState(topicData);
            bindCounts(topicData);
            bindReadCount(topicData);
            bindComment(topicData);
        }
    }

    /**
     * Shows at most one comment. A comment is skipped when it is null, deleted or hidden. Among
     * the rest, a best answer wins at once; otherwise the highest score wins, and the newest
     * comment wins a tie.
     */
    public final void bindComment(TopicData topicData) {
        if (topicData != null && topicData.getPosts() != null && topicData.getPosts().size() > 0) {
            commentContainer.setVisibility(View.VISIBLE);
            // The default colours and hidden best-answer badges are set first, so a view last
            // styled for a best answer loses that styling. The best-answer branch further down
            // applies it again when needed.
            commentContainer.setBackground(activity.getResources().getDrawable(R.color.small_view));
            bestAnswerTxt.setVisibility(View.GONE);
            bestAnswerIcon.setVisibility(View.GONE);
            userName.setTextColor(activity.getResources().getColor(R.color.adda_black));
            commentTxt.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
            List<PostData> commentData = topicData.getPosts();
            long max = 0;
            // likecount starts at -1, so the first comment with a score of 0 or more is taken. A
            // comment with a negative score is never picked unless it is the best answer, because
            // it fails both the greater-than test and the tie test, which requires likecount >= 0.
            int likecount = -1;
            bestCommentId = null;
            int requiredIndex = 0;
            // the best answer wins, otherwise the highest score, ties going to the newest comment
            for (int i = 0; i < commentData.size(); i++) {
                if (commentData.get(i) != null && !commentData.get(i).isDeleted() && !commentData.get(i).isHidden()) {
                    // The break makes a best answer win even over a higher-scored comment found
                    // earlier in the list.
                    if (commentData.get(i).isBestAnswer()) {
                        bestCommentId = commentData.get(i).getId();
                        requiredIndex = i;
                        break;
                    } else {
                        // Example with scores and timestamps (3, 100), (5, 50), (5, 80). Index 0
                        // is taken because 3 > -1. Index 1 replaces it because 5 > 3. Index 2
                        // replaces that on the tie because 80 > 50. The preview shows index 2.
                        if (commentData.get(i).getScore() > likecount) {
                            bestCommentId = commentData.get(i).getId();
                            likecount = (int) commentData.get(i).getScore();
                            max = commentData.get(i).getTimestamp();
                            requiredIndex = i;
                        } else if (likecount >= 0 && commentData.get(i).getScore() == likecount && commentData.get(i).getTimestamp() > max) {
                            bestCommentId = commentData.get(i).getId();
                            max = commentData.get(i).getTimestamp();
                            requiredIndex = i;
                        }
                    }
                }
            }
            // An empty or null id means no comment qualified, or the chosen comment has no id. In
            // either case the comment container is hidden.
            if (!TextUtils.isEmpty(bestCommentId)) {
                String userNameStr;
                String userImageStr;
                // When the comment's author is the signed-in user, the name comes from the stored
                // "cpusername" value and the picture from the app's profile URL, not from the post
                // data.
                if (!TextUtils.isEmpty(commentData.get(requiredIndex).getUserId()) && MainApp.getInstance().getUserId().equalsIgnoreCase(commentData.get(requiredIndex).getUserId())) {
                    userNameStr = MainApp.getInstance().getString("cpusername", (String) null);
                    userImageStr = MainApp.getInstance().getProfilePicUrl();
                } else {
                    userNameStr = commentData.get(requiredIndex).getUserName();
                    userImageStr = commentData.get(requiredIndex).getAvatarTemplate();
                }
                // If the user's own profile picture is empty, the post's avatar template is used
                // as a fallback.
                if (TextUtils.isEmpty(userImageStr) && (MainApp.getInstance().getUserId().equalsIgnoreCase(commentData.get(requiredIndex).getUserId()))) {
                    userImageStr = commentData.get(requiredIndex).getAvatarTemplate();
                }
                userName.setText(userNameStr);
                // The placeholder is set before loading, so a reused view does not show the
                // previous avatar while the new one loads.
                userThumb.setImageResource(R.drawable.ic_plc_profile);
                ImageLoader.load(TimeLineUtils.buildImageUrl(userImageStr), userThumb, 1);
                String commentStr = commentData.get(requiredIndex).getContent();
                // Text is cut to 50 characters when the comment has an image and to 70 otherwise.
                // For example, a 120-character comment with an image keeps its first 50
                // characters. Those are HTML-escaped before Html.fromHtml, so the comment's own
                // markup is shown as text, and the "more" label is appended. Theme mode 1 selects
                // the day template and any other mode the night one.
                if (!TextUtils.isEmpty(commentData.get(requiredIndex).getImageUrl()) && !TextUtils.isEmpty(commentStr) && commentStr.length() > 50) {
                    commentStr = TextUtils.htmlEncode(commentStr.substring(0, 50));
                    if (MainApp.getInstance().getThemeMode() == 1) {
                        commentTxt.setText(Html.fromHtml(Utils.getString(R.string.comment_txt_day, commentStr, activity.getResources().getString(R.string.__more))));
                    } else {
                        commentTxt.setText(Html.fromHtml(Utils.getString(R.string.comment_txt_night, commentStr, activity.getResources().getString(R.string.__more))));
                    }
                } else {
                    if (!TextUtils.isEmpty(commentStr) && commentStr.length() > 70) {
                        commentStr = TextUtils.htmlEncode(commentStr.substring(0, 70));
                        if (MainApp.getInstance().getThemeMode() == 1) {
                            commentTxt.setText(Html.fromHtml(Utils.getString(R.string.comment_txt_day, commentStr, activity.getResources().getString(R.string.__more))));
                        } else {
                            commentTxt.setText(Html.fromHtml(Utils.getString(R.string.comment_txt_night, commentStr, activity.getResources().getString(R.string.__more))));
                        }
                    } else {
                        // Short text is set as plain text, without escaping or the "more" label.
                        commentTxt.setText(commentStr);
                    }
                }
                // The check uses the possibly truncated text; truncated text is never empty, so
                // only an empty or null comment hides this view.
                if (TextUtils.isEmpty(commentStr)) {
                    commentTxt.setVisibility(View.GONE);
                } else {
                    commentTxt.setVisibility(View.VISIBLE);
                }
                // The thumbnail depends on isImage, not on the image URL that set the truncation
                // length above.
                if (commentData.get(requiredIndex).isImage()) {
                    commentThumb.setVisibility(View.VISIBLE);
                    ImageLoader.load(commentData.get(requiredIndex).getImageUrl(), commentThumb, 13);
                } else {
                    commentThumb.setVisibility(View.GONE);
                }
                // Only a best answer gets the highlight background, the alternate text colours and
                // the badge.
                if (commentData.get(requiredIndex).isBestAnswer()) {
                    commentContainer.setBackground(activity.getResources().getDrawable(R.color.best_answer_color));
                    userName.setTextColor(activity.getResources().getColor(R.color.black_adda_black));
                    commentTxt.setTextColor(activity.getResources().getColor(R.color.black_grey_medium4));
                    bestAnswerTxt.setVisibility(View.VISIBLE);
                    bestAnswerIcon.setVisibility(View.VISIBLE);
                }
            } else {
                commentContainer.setVisibility(View.GONE);
            }
        } else {
            commentContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Visibility follows a non-zero view count, but the label is always computed and set,
     * including for a null item. The label also uses the card type taken from dataModel.
     */
    public final void bindReadCount(TopicData item) {
        if (item != null && item.getViews() != 0) {
            readCounts.setVisibility(View.VISIBLE);
        } else {
            readCounts.setVisibility(View.GONE);
        }
        String views = TimeLineUtils.getViewCountLabel(dataModel.getType(), activity, item);
        readCounts.setText(views);
    }

    public final void bindLikeState(TopicData topicData) {
        if (topicData != null && topicData.isLiked()) {
            like.setImageResource(R.drawable.ic_feed_liked);
        } else {
            like.setImageResource(R.drawable.ic_feed_like);
        }
    }


    /**
     * Runs on a tap on the comment container. It is the only handler that passes bestCommentId;
     * the first boolean is true here and the second false.
     */
    @OnClick
    public void onClickComment() {
        TimeLineUtils.openCommentFragment(dataModel.getTopicData().getId() + "", dataModel.getTopicData().getText(), "DOUBT",
                activity, dataModel.getTopicData(), bestCommentId, true, false,
                position, dataModel.getTopicData().getId() + "");
    }

    /**
     * Runs on a tap on the comment box. It passes no comment id, with the booleans false and true.
     */
    @OnClick
    public void onClickCommentBox() {
        TimeLineUtils.openCommentFragment(dataModel.getTopicData().getId() + "", dataModel.getTopicData().getText(), "DOUBT",
                activity, dataModel.getTopicData(), null, false, true,
                position, dataModel.getTopicData().getId() + "");
    }

    /**
     * Runs on a tap on the count label. It passes no comment id, with both booleans false.
     */
    @OnClick
    public void onClickLcCount() {
        TimeLineUtils.openCommentFragment(dataModel.getTopicData().getId() + "", dataModel.getTopicData().getText(), "DOUBT",
                activity, dataModel.getTopicData(), null, false, false,
                position, dataModel.getTopicData().getId() + "");
    }

    @OnClick
    public void onClickLike() {
        // Without a network connection, or when the signed-in user owns the doubt, a toast is
        // shown and nothing changes.
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(activity, activity.getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            return;
        }
        if (MainApp.getInstance().getUserId().equalsIgnoreCase(dataModel.getTopicData().getOwnerId())) {
            ToastHelper.show(activity, activity.getResources().getString(R.string.you_can_not_like_your_doubt), ToastType.ERROR);
            return;
        }
        TopicData item = dataModel.getTopicData();
        // The like is applied locally before the listener is told. For example, an unliked topic
        // with 4 likes becomes liked with 5. The icon and counts are redrawn, then action 6 is
        // reported.
        item.setLiked(!item.isLiked());
        if (item.isLiked()) {
            item.setLikeCount(item.getLikeCount() + 1);
        } else {
            item.setLikeCount(item.getLikeCount() - 1);
        }
        bindLikeState(item);
        bindCounts(item);
        listener.onDoubtAction(item, 6);
    }

    @OnClick
    public void onClickShare() {
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(activity, activity.getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            return;
        }
        TopicData item = dataModel.getTopicData();
        // A fixed prompt is shared when the topic has no text.
        String text = "Can you solve this doubt?";
        if (!TextUtils.isEmpty(item.getText())) text = item.getText();
        String replace = text;
        // Text longer than 50 characters becomes its first 49 characters plus "...". A
        // 60-character text is shared as 52 characters.
        if(text.length()>50){
            replace = text.substring(0,49)+"...";
        }
        ShareHelper.share(activity, "DOUBT", item.getId() + "", replace, "ws", "doubt");
    }

    public final void bindCounts(TopicData item) {
        String counts;
        // The count label comes from TimeLineUtils.getCommentLabel, called with 5. The comment box
        // is always reset to the add-answer prompt.
        counts = TimeLineUtils.getCommentLabel(activity, item,5);
        likeCommentCounts.setText(counts);
        commentBox.setText(activity.getResources().getString(R.string.add_your_answer));
    }
}
