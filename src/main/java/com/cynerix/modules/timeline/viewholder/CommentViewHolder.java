/*
 * Binds one comment row of a timeline thread and routes taps on it to a shared action listener or
 * a full-screen fragment. The adapter constructs the holder once and calls bind with each comment,
 * the current best-answer id and the row position. bind stores the comment, position and
 * best-answer state that every click handler reads, so bind must run before any tap is handled.
 * The best-answer and undo handlers rebind the row with a new best-answer id and then notify the
 * listener. An optional highlight animation recolors the row background, and cancelAnimation stops
 * it before those rebinds.
 */
package com.cynerix.modules.timeline.viewholder;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.ui.DoubtDetailsActivity;
import com.cynerix.modules.sync.SyncListWebPagesDetailActivity;
import com.cynerix.modules.timeline.customeTextUtils.Util;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.ui.FullImageViewFragment;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.modules.timeline.ui.CommentActionListener;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.timeline.customeTextUtils.UrlClickListener;
import com.cynerix.modules.timeline.customeTextUtils.TextExpander;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

import java.util.List;

/**
 * Holds the bound views, the context passed in by the adapter, and the comment currently shown,
 * all of which are reused when the row is recycled for another comment.
 */
public class CommentViewHolder extends BaseCommentViewHolder {
    @BindView(R.id.top_divider)
    public View topDivider;
    @BindView(R.id.dummy_view)
    public View dummy;

    @BindView(R.id.reply)
    public View reply;

    @BindView(R.id.user_name)
    public TextView userName;
    @BindView(R.id.comment_txt)
    public TextView commentTxt;
    @BindView(R.id.like_icon)
    public ImageView like;
    @BindView(R.id.overflow_icon)
    public ImageView overflow;
    @BindView(R.id.time_status)
    public TextView time;
    @BindView(R.id.like_count)
    public TextView likeCount;
    @BindView(R.id.user_thumb)
    public SimpleDraweeView userThumb;
    @BindView(R.id.comment_thumb)
    public SimpleDraweeView commentThumb;
    @BindView(R.id.best_answer_icon)
    public View bestAnswer;
    @BindView(R.id.top_best_answer_icon)
    public View topBestAnswer;
    @BindView(R.id.reply_user_name)
    public TextView reply_user_name;
    @BindView(R.id.reply_comment_txt)
    public TextView reply_comment_txt;
    @BindView(R.id.reply_count)
    public TextView reply_count;
    @BindView(R.id.reply_user_thumb)
    public SimpleDraweeView reply_user_thumb;
    @BindView(R.id.best_answer_txt)
    public View bestAnswerTxt;
    @BindView(R.id.undo_button)
    public View undoButton;

    @BindView(R.id.verticle_line)
    public View verticleLine;
    /**
     * Stored by bind and passed back into bind by the best-answer and undo handlers; it also
     * decides whether the top divider shows.
     */
    public int position;
    public BaseActivity activity;
    public CommentActionListener actionListener;
    public String threadId;
    public View rootView;
    /**
     * Compared with the current user's id in bind to choose between the thread owner's best-answer
     * controls and the read-only label other viewers see.
     */
    public String ownerId;
    /**
     * Selects the fragment container for full-screen images, whether best-answer controls appear
     * (types 5 and 6 only), and the indentation and divider rules for special sections.
     */
    public int screenType;
    /**
     * Assigned only in bind; every click handler dereferences it, so a tap before the first bind
     * would fail.
     */
    public PostData postData;
    /**
     * Holds at most the most recent highlight; cancelAnimation ends it and clears the field.
     */
    public ValueAnimator animator;
    public UrlClickListener linkClickListener;

    /**
     * ButterKnife.bind both fills the annotated view fields and wires the OnClick handlers, so it
     * must come after rootView and the other fields it relies on are stored.
     */
    public CommentViewHolder(BaseActivity activity, View rootView, CommentActionListener actionListener, int screenType,
                             String threadId, String ownerId, UrlClickListener linkClickListener) {
        super(rootView);
        this.rootView = rootView;
        this.activity = activity;
        this.actionListener = actionListener;
        this.screenType = screenType;
        this.ownerId = ownerId;
        this.threadId = threadId;
        this.linkClickListener = linkClickListener;
        ButterKnife.bind(this, rootView);
    }

    /**
     * ValueAnimator.end jumps to the final frame and runs the update listener with the end color,
     * so the background settles on the resting color. Clearing the field makes a repeated call do
     * nothing.
     */
    public void cancelAnimation() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
    }

    /**
     * Fades the row background from a start color to the resting color bind uses: the best-answer
     * color for a best answer, the regular color otherwise.
     */
    public void startHighlightAnimation() {

        int endColor = postData.isBestAnswer() ? R.color.best_answer_color : R.color.expire_change;
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), activity.getResources().getColor(R.color.start_animation),
                activity.getResources().getColor(endColor));
        // The fade lasts 3000 ms, i.e. three seconds.
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ArgbEvaluator interpolates packed ARGB ints, so the boxed animated value unboxes
                // to a color int.
                int value = (int) animation.getAnimatedValue();
                // Frames whose interpolated color equals this exact constant are skipped, so the
                // background keeps its previous color for that frame.
                if (value != -1640984) {
                    rootView.setBackgroundColor(value);
                }
            }

        });
        animator.start();
    }

    /**
     * While the comment is still posting, the count shows the posting label and returns early,
     * leaving the like icon as it was.
     */
    public final void updateLikeCount() {
        if (postData.isPosting()) {
            likeCount.setText(activity.getResources().getString(R.string.posting));
            return;
        }

        if (postData.isLiked()) {
            like.setImageResource(R.drawable.ic_feed_liked);
        } else {
            like.setImageResource(R.drawable.ic_feed_like);
        }

        String likeCountStr;
        // Only a count of exactly 1 uses the singular string. Counts of 0 or 2 and more use the
        // plural string, e.g. 0 gives the plural form with 0.
        if (postData.getLikeCount() == 1) {
            likeCountStr = activity.getResources().getString(R.string.like, postData.getLikeCount());
        } else {
            likeCountStr = activity.getResources().getString(R.string.likes, postData.getLikeCount());
        }
        likeCount.setText(likeCountStr);
    }

    /**
     * Marks this comment as the best answer, first in the UI and then through the listener.
     */
    @OnClick(R.id.best_answer_icon)
    public void onClickBestAnswer() {
        // The highlight must end before bind, or later animation frames would overwrite the
        // background that bind sets.
        cancelAnimation();

        if (!Utils.isNetworkConnected()) {
            ToastHelper.show(activity, R.string.no_internate_connection, ToastType.ERROR);
            return;
        }

        if (postData.isPosting()) {
            return;
        }
        // Rebinding with this comment's own id as the best-answer id shows the owner's best-answer
        // layout at once, before the listener gets action code 7.
        bind(postData, postData.getId(), position);
        actionListener.onCommentAction(dummy, postData, 7);
    }

    /**
     * Likes are refused when offline or when the comment belongs to the current user. Otherwise
     * the like state is flipped locally, the listener gets code 1, and the icon and count are
     * redrawn.
     */
    @OnClick({R.id.like_count, R.id.like_icon})
    public void onClickLike(View view) {

        if (!Utils.isNetworkConnected()) {
            ToastHelper.show(activity, R.string.no_internate_connection, ToastType.ERROR);
            return;
        }

        // equalsIgnoreCase returns false when the comment's user id is null, so such comments pass
        // this check.
        if (MainApp.getInstance().getUserId().equalsIgnoreCase(postData.getUserId())) {
            ToastHelper.show(activity, activity.getResources().getString(R.string.you_can_not_like_your_comment), ToastType.ERROR);
            return;
        }

        postData.toggleLike();
        actionListener.onCommentAction(view, postData, 1);
        updateLikeCount();
    }

    @OnClick({R.id.time_status, R.id.overflow_icon})
    public void onClickOverFlow() {
        // The missing preference defaults to false. Blocked users and pending comments get no
        // menu, which matches the disabled overflow icon bind shows for them.
        if (!MainApp.getInstance().getBooleanPref("is_user_blocked", false) && !postData.isPosting()) {
            // The hidden dummy view is passed as the anchor view for action code 2.
            actionListener.onCommentAction(dummy, postData, 2);
        }
    }

    /**
     * View.setElevation exists only from Lollipop, hence the version check. On the two detail
     * screens the toolbar's elevation is removed before the reply fragment opens.
     */
    @OnClick(R.id.reply)
    public void onClickReplyIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity instanceof SyncListWebPagesDetailActivity) {
                ((SyncListWebPagesDetailActivity) activity).getToolbar().setElevation(0);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity instanceof DoubtDetailsActivity) {
                ((DoubtDetailsActivity) activity).getToolbar().setElevation(0);
            }
        }

        // Passes true and no reply id, unlike the preview and "more replies" handlers, which pass
        // false.
        TimeLineUtils.openReplyFragment(activity, screenType, postData, threadId, true, null);
    }

    /**
     * Uses the same top-reply selection as bind, so the id handed on belongs to the reply shown in
     * the preview. It stays null when the comment has no replies.
     */
    @OnClick({R.id.reply_user_name, R.id.reply_comment_txt, R.id.reply_user_thumb})
    public void onClickReplyItem() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity instanceof SyncListWebPagesDetailActivity) {
                ((SyncListWebPagesDetailActivity) activity).getToolbar().setElevation(0);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity instanceof DoubtDetailsActivity) {
                ((DoubtDetailsActivity) activity).getToolbar().setElevation(0);
            }
        }
        String anotherReplyfirstId = null;
        int index = findTopReplyIndex(postData.getReplies());
        if (index != -1) {
            anotherReplyfirstId = postData.getReplies().get(index).getId();
        }
        TimeLineUtils.openReplyFragment(activity, screenType, postData, threadId, false, anotherReplyfirstId);
    }

    /**
     * Opens the reply fragment with false and no specific reply id.
     */
    @OnClick(R.id.reply_count)
    public void onClickReplyMoreItem() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity instanceof SyncListWebPagesDetailActivity) {
                ((SyncListWebPagesDetailActivity) activity).getToolbar().setElevation(0);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (activity instanceof DoubtDetailsActivity) {
                ((DoubtDetailsActivity) activity).getToolbar().setElevation(0);
            }
        }
        TimeLineUtils.openReplyFragment(activity, screenType, postData, threadId, false, null);
    }

    /**
     * Clears the best answer: rebinding with a null id makes bind treat the thread as having no
     * best answer, so for the owner the mark button shows again on this row. The listener then
     * gets code 6.
     */
    @OnClick(R.id.undo_button)
    public void onClickUndo() {
        cancelAnimation();

        if (!Utils.isNetworkConnected()) {
            ToastHelper.show(activity, R.string.no_internate_connection, ToastType.ERROR);
            return;
        }

        if (postData.isPosting()) {
            return;
        }

        // The highlight is ended above so its frames cannot repaint the background this bind
        // resets.
        bind(postData, null, position);
        actionListener.onCommentAction(dummy, postData, 6);
    }


    /**
     * Opens the author's avatar full screen unless the comment is still posting.
     */
    @OnClick(R.id.user_thumb)
    public void onHeaderClick() {
        if (postData.isPosting()) {
            return;
        }

        // The keyboard is hidden 50 ms later on the app handler, not inline.
        MainApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.hideSoftKeyboard(activity);

            }
        }, 50);

        String imageUrl = null;

        // For the current user's own comment the locally stored profile image wins. Otherwise, or
        // if that is empty, the post's avatar template is used; with neither, nothing opens.
        if (!TextUtils.isEmpty(postData.getUserId()) && postData.getUserId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            imageUrl = MainApp.getInstance().getUserImage();
        }


        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = postData.getAvatarTemplate();
        }

        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The avatar value goes through buildImageUrl before display, as in bind, with index 0.
        FullImageViewFragment fullImageViewFragment = FullImageViewFragment.newInstance(TimeLineUtils.buildImageUrl(imageUrl), 0);

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // add places the fragment in the container chosen by screenType while keeping what is
        // already there, so the image overlays the current screen.
        fragmentTransaction.add(TimeLineUtils.getContainerId(screenType), fullImageViewFragment);
        fragmentTransaction.commit();
    }

    /**
     * Opens the comment's attached image full screen. It does nothing while posting or when the
     * comment has no image URL.
     */
    @OnClick(R.id.comment_thumb)
    public void onImageClick() {
        if (postData.isPosting()) {
            return;
        }

        if (TextUtils.isEmpty(postData.getImageUrl())) {
            return;
        }

        MainApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.hideSoftKeyboard(activity);

            }
        }, 50);
        // The image URL is passed directly, without the buildImageUrl step used for avatars.
        FullImageViewFragment fullImageViewFragment = FullImageViewFragment.newInstance(postData.getImageUrl(), 0);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(TimeLineUtils.getContainerId(screenType), fullImageViewFragment);
        fragmentTransaction.commit();
    }

    /**
     * Redraws every part of the row from postData, in order: author, text and links, menu state,
     * time, images, like count, best-answer state, top-reply preview, reply button, divider and
     * margins. Because rows are recycled, each branch sets visibility and colors in both
     * directions instead of only turning things on.
     */
    public void bind(PostData postData, String bestAnsId, int position) {
        this.postData = postData;
        this.position = position;
        String userNameStr = null;
        String imageUrl = null;

        // For the current user's own comment, the name from a stored preference and the local
        // profile image are used. Each falls back to the post's own value when empty.
        if (!TextUtils.isEmpty(postData.getUserId()) && postData.getUserId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            userNameStr = MainApp.getInstance().getString("cpusername", null);
            imageUrl = MainApp.getInstance().getUserImage();
        }


        if (TextUtils.isEmpty(userNameStr)) {
            userNameStr = postData.getUserName();
        }

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = postData.getAvatarTemplate();
        }

        // All four best-answer controls start hidden, and only the screen-type branch below turns
        // one back on.
        bestAnswer.setVisibility(View.GONE);
        topBestAnswer.setVisibility(View.GONE);
        bestAnswerTxt.setVisibility(View.GONE);
        undoButton.setVisibility(View.GONE);

        // Clears any background left from a previous comment or highlight, then applies the
        // regular row color. The best-answer branches may replace it later.
        rootView.setBackground(null);
        rootView.setBackgroundResource(0);

        commentTxt.setVisibility(View.VISIBLE);

        rootView.setBackground(activity.getResources().getDrawable(R.color.expire_change));

        userName.setText(userNameStr);

        // Link handling stays off unless the text contains one of two fixed substrings.
        // setAutoLinkMask(0) also turns off automatic URL detection for plain text.
        if (TextUtils.isEmpty(postData.getText()) || (!postData.getText().contains("adda") && !postData.getText().contains("careerpower"))) {
            commentTxt.setLinksClickable(false);
            commentTxt.setFocusable(false);
            commentTxt.setAutoLinkMask(0);
        } else {
            commentTxt.setLinksClickable(true);
        }
        // Deleted or hidden comments show a placeholder and lose the like and menu controls.
        // updateLikeCount still runs later but only changes views that are now gone.
        if (postData.isDeleted() || postData.isHidden()) {
            commentTxt.setText(R.string.this_comment_is_no_longer_available);
            commentTxt.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
            like.setVisibility(View.GONE);
            overflow.setVisibility(View.GONE);
            likeCount.setVisibility(View.GONE);
        } else {
            like.setVisibility(View.VISIBLE);
            overflow.setVisibility(View.VISIBLE);
            likeCount.setVisibility(View.VISIBLE);

            commentTxt.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
            // Text over 70 characters goes through TextExpander with a 70/2 trim setting and
            // more/less labels. The comment's own expanded flag picks the full or collapsed form,
            // so the choice survives rebinding.
            if (!TextUtils.isEmpty(postData.getText()) && postData.getText().length() > 70) {
                TextExpander.TextExpanderBuilder builder = new TextExpander.TextExpanderBuilder();
                builder.setTrim(70, 2);
                builder.setMoreLabel(activity.getResources().getString(R.string.__more));
                builder.setLessLabel(activity.getResources().getString(R.string.__less));
                builder.setPostData(postData);
                builder.setMoreUnderlined(false);
                builder.setLessUnderlined(false);
                TextExpander textExpander = builder.build();

                if (postData.isExpanded()) {
                    textExpander.setExpandedText(commentTxt, postData.getText());
                } else {
                    textExpander.setCollapsedText(commentTxt, postData.getText());
                }

            } else if (TextUtils.isEmpty(postData.getText())) {
                // Empty text hides the text view. The comment image, if any, is still handled
                // below.
                commentTxt.setVisibility(View.GONE);
            } else {
                commentTxt.setVisibility(View.VISIBLE);
                commentTxt.setText(postData.getText());
            }
        }

        // This second check runs after the final text is set, so linkify works on the text
        // actually displayed, including the collapsed TextExpander output. LinkMovementMethod is
        // what lets the clickable spans receive taps.
        if (TextUtils.isEmpty(postData.getText()) || (!postData.getText().contains("adda") && !postData.getText().contains("careerpower"))) {
            commentTxt.setLinksClickable(false);
            commentTxt.setFocusable(false);
            commentTxt.setAutoLinkMask(0);
        } else {
            SpannableString text = new SpannableString(commentTxt.getText());
            Util.linkify(text, linkClickListener);
            commentTxt.setText(text);
            commentTxt.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // Blocked users and pending comments get the disabled overflow icon and no
        // mark-best-answer button.
        if (MainApp.getInstance().getBooleanPref("is_user_blocked", false) || postData.isPosting()) {
            overflow.setImageResource(R.drawable.ic_overflow_disable);
            bestAnswer.setVisibility(View.GONE);
        } else {
            overflow.setImageResource(R.drawable.ic_overflow);
        }

        // The timestamp is treated as seconds. Multiplying by the long 1000L converts it to
        // milliseconds using long arithmetic, so large values cannot overflow int.
        time.setText(Utils.formatTimestamp(activity, postData.getTimestamp() * 1000L));
        // The placeholder replaces whatever image a recycled row was showing before the avatar
        // load is requested.
        userThumb.setImageResource(R.drawable.ic_plc_profile);
        ImageLoader.load(TimeLineUtils.buildImageUrl(imageUrl), userThumb, 2);

        if (postData.isDeleted() || postData.isHidden()) {
            commentThumb.setVisibility(View.GONE);
        } else {
            // An in-memory bitmap on the comment wins over its image URL. With neither, the
            // thumbnail is hidden.
            if (postData.getBitmap() != null) {
                commentThumb.setVisibility(View.VISIBLE);
                commentThumb.setImageBitmap(postData.getBitmap());
            } else if (postData.isImage()) {
                commentThumb.setVisibility(View.VISIBLE);
                ImageLoader.load(postData.getImageUrl(), commentThumb, 13);
            } else {
                commentThumb.setVisibility(View.GONE);
            }
        }

        updateLikeCount();

        // Removes the avatar ring and vertical line that a best-answer bind may have added, before
        // the best-answer state is decided again.
        userThumb.setBackground(null);
        userThumb.setPadding(0, 0, 0, 0);

        verticleLine.setVisibility(View.GONE);

        if (screenType == 5 || screenType == 6) {
            // The thread owner gets actionable controls. Other viewers only see which comment is
            // the best answer.
            if (MainApp.getInstance().getUserId().equalsIgnoreCase(ownerId)) {
                // No best answer yet: every owner row shows the mark button, and in theme mode 2
                // the regular text colors are set explicitly.
                if (TextUtils.isEmpty(bestAnsId)) {
                    bestAnswer.setVisibility(View.VISIBLE);
                    topBestAnswer.setVisibility(View.GONE);
                    bestAnswerTxt.setVisibility(View.GONE);
                    undoButton.setVisibility(View.GONE);

                    if (MainApp.getInstance().getThemeMode() == 2) {

                        userName.setTextColor(activity.getResources().getColor(R.color.adda_black));
                        reply_user_name.setTextColor(activity.getResources().getColor(R.color.adda_black));
                        reply_count.setTextColor(activity.getResources().getColor(R.color.adda_black));
                        commentTxt.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                        reply_comment_txt.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                        likeCount.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                        time.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                    }

                } else if (bestAnsId.equalsIgnoreCase(postData.getId())) {
                    // This row is the best answer: label, undo button, line, a 1 dp ring around
                    // the avatar and the best-answer background. In theme mode 2 the alternate
                    // text color set is applied.
                    topBestAnswer.setVisibility(View.VISIBLE);
                    bestAnswerTxt.setVisibility(View.VISIBLE);
                    undoButton.setVisibility(View.VISIBLE);
                    verticleLine.setVisibility(View.VISIBLE);

                    userThumb.setPadding((int) Utils.dpToPx(1), (int) Utils.dpToPx(1), (int) Utils.dpToPx(1), (int) Utils.dpToPx(1));
                    userThumb.setBackground(activity.getResources().getDrawable(R.drawable.circle_blue));
                    rootView.setBackground(activity.getResources().getDrawable(R.color.best_answer_color));

                    if (MainApp.getInstance().getThemeMode() == 2) {

                        userName.setTextColor(activity.getResources().getColor(R.color.black_adda_black));
                        reply_user_name.setTextColor(activity.getResources().getColor(R.color.black_adda_black));
                        reply_count.setTextColor(activity.getResources().getColor(R.color.black_adda_black));
                        commentTxt.setTextColor(activity.getResources().getColor(R.color.black_grey_medium4));
                        reply_comment_txt.setTextColor(activity.getResources().getColor(R.color.black_grey_medium4));
                        likeCount.setTextColor(activity.getResources().getColor(R.color.black_grey_medium4));
                        time.setTextColor(activity.getResources().getColor(R.color.black_grey_medium4));
                    }
                } else {
                    // Another comment is the best answer, so this row has no controls at all and
                    // keeps the regular colors.
                    bestAnswer.setVisibility(View.GONE);
                    topBestAnswer.setVisibility(View.GONE);
                    bestAnswerTxt.setVisibility(View.GONE);
                    undoButton.setVisibility(View.GONE);


                    if (MainApp.getInstance().getThemeMode() == 2) {
                        userName.setTextColor(activity.getResources().getColor(R.color.adda_black));
                        reply_user_name.setTextColor(activity.getResources().getColor(R.color.adda_black));
                        reply_count.setTextColor(activity.getResources().getColor(R.color.adda_black));
                        commentTxt.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                        reply_comment_txt.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                        likeCount.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                        time.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                    }
                }
            } else {
                // For non-owners, rows that are not the best answer restore the regular text
                // colors in the else branch below.
                if (TimeLineUtils.textsEqual(postData.getId(), bestAnsId)) {
                    // Non-owners see the best-answer label and highlight but never the undo or
                    // mark buttons.
                    topBestAnswer.setVisibility(View.VISIBLE);
                    bestAnswerTxt.setVisibility(View.VISIBLE);
                    undoButton.setVisibility(View.GONE);
                    bestAnswer.setVisibility(View.GONE);

                    verticleLine.setVisibility(View.VISIBLE);

                    userThumb.setPadding((int) Utils.dpToPx(1), (int) Utils.dpToPx(1), (int) Utils.dpToPx(1), (int) Utils.dpToPx(1));
                    userThumb.setBackground(activity.getResources().getDrawable(R.drawable.circle_blue));
                    rootView.setBackground(activity.getResources().getDrawable(R.color.best_answer_color));

                    if (MainApp.getInstance().getThemeMode() == 2) {

                        userName.setTextColor(activity.getResources().getColor(R.color.black_adda_black));
                        reply_user_name.setTextColor(activity.getResources().getColor(R.color.black_adda_black));
                        reply_count.setTextColor(activity.getResources().getColor(R.color.black_adda_black));
                        commentTxt.setTextColor(activity.getResources().getColor(R.color.black_grey_medium4));
                        reply_comment_txt.setTextColor(activity.getResources().getColor(R.color.black_grey_medium4));
                        likeCount.setTextColor(activity.getResources().getColor(R.color.black_grey_medium4));
                        time.setTextColor(activity.getResources().getColor(R.color.black_grey_medium4));
                    }
                } else {
                    if (MainApp.getInstance().getThemeMode() == 2) {
                        userName.setTextColor(activity.getResources().getColor(R.color.adda_black));
                        reply_user_name.setTextColor(activity.getResources().getColor(R.color.adda_black));
                        reply_count.setTextColor(activity.getResources().getColor(R.color.adda_black));
                        commentTxt.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                        reply_comment_txt.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                        likeCount.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                        time.setTextColor(activity.getResources().getColor(R.color.grey_medium4));
                    }
                }
            }

            // if blocked user then remove best answer button
            if (MainApp.getInstance().getBooleanPref("is_user_blocked", false) || postData.isPosting() || postData.isHidden() || postData.isDeleted()) {
                // Runs after both viewer branches, so it overrides a mark button the owner branch
                // may have shown.
                bestAnswer.setVisibility(View.GONE);
            }

        }


        // A one-reply preview shows only when replies exist and the parent comment is visible.
        // Otherwise all four preview views are hidden.
        if (postData.getReplies() != null && postData.getReplies().size() > 0 && !postData.isDeleted() && !postData.isHidden()) {
            reply_user_name.setVisibility(View.VISIBLE);
            reply_comment_txt.setVisibility(View.VISIBLE);
            reply_user_thumb.setVisibility(View.VISIBLE);


            // The guard above ensures the list is non-empty, so this index is never -1 here.
            int topReplyIndex = findTopReplyIndex(postData.getReplies());
            userNameStr = null;
            imageUrl = null;

            // Same own-user rule as for the parent: the viewer's own reply shows the stored name
            // and profile image, with fallback to the reply's values.
            if (!TextUtils.isEmpty(postData.getReplies().get(topReplyIndex).getUserId()) && postData.getReplies().get(topReplyIndex).getUserId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
                userNameStr = MainApp.getInstance().getString("cpusername", null);
                imageUrl = MainApp.getInstance().getUserImage();
            }


            if (TextUtils.isEmpty(userNameStr)) {
                userNameStr = postData.getReplies().get(topReplyIndex).getUserName();
            }

            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = postData.getReplies().get(topReplyIndex).getAvatarTemplate();
            }

            reply_user_name.setText(userNameStr);


            // A deleted or hidden reply keeps its author and avatar but shows placeholder text.
            if (postData.getReplies().get(topReplyIndex).isDeleted() || postData.getReplies().get(topReplyIndex).isHidden()) {
                reply_comment_txt.setText(R.string.this_reply_is_no_longer_available);
            } else {
                reply_comment_txt.setText(postData.getReplies().get(topReplyIndex).getText());
            }

            ImageLoader.load(TimeLineUtils.buildImageUrl(imageUrl), reply_user_thumb, 2);

            // The link counts the replies beyond the one previewed. For example, a reply count of
            // 3 gives 2 and the plural string with 2, a count of 2 gives 1 and the singular
            // string, and a count of 1 or less hides the link.
            if (postData.getReplyCount() > 1) {
                int count = postData.getReplyCount() - 1;
                String more;
                if (count == 1) {
                    more = activity.getResources().getString(R.string.view_count_more_reply);
                } else {
                    more = activity.getResources().getString(R.string.view_count_more_replies, count);
                }
                reply_count.setText(more);
                reply_count.setVisibility(View.VISIBLE);
            } else {
                reply_count.setVisibility(View.GONE);
            }
        } else {
            reply_user_name.setVisibility(View.GONE);
            reply_comment_txt.setVisibility(View.GONE);
            reply_user_thumb.setVisibility(View.GONE);
            reply_count.setVisibility(View.GONE);
        }

        // The reply button is hidden for pending, deleted or hidden comments and in special
        // sections.
        if (postData.isPosting() || postData.isDeleted() || postData.isHidden() || TimeLineUtils.isSpecialSection(screenType)) {
            reply.setVisibility(View.GONE);
        } else {
            reply.setVisibility(View.VISIBLE);
        }

        // No divider above the first row or a best answer. In special sections the row at position
        // 1 also has none.
        if (position == 0 || postData.isBestAnswer()) {
            topDivider.setVisibility(View.GONE);
        } else if (position == 1 && TimeLineUtils.isSpecialSection(screenType)) {
            topDivider.setVisibility(View.GONE);
        } else {
            topDivider.setVisibility(View.VISIBLE);
        }
        // Special-section rows are indented 40 dp on the left. Other rows get their margins reset
        // to zero, because a recycled row may still carry the indent.
        if (TimeLineUtils.isSpecialSection(screenType)) {
            // The cast relies on rootView being a direct child of a RecyclerView.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            params.setMargins((int) Utils.dpToPx(40), 0, 0, 0);
            rootView.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            rootView.setLayoutParams(params);
        }
    }

    /**
     * Returns the index of the reply with the most likes, or -1 for a null or empty list. The >=
     * comparison gives ties to the later reply: likes [3, 5, 5, 1] go 0, 1, then 2, and 1 < 5
     * leaves index 2. If every count is below zero, index stays 0.
     */
    public final int findTopReplyIndex(List<PostData> list) {
        if (list == null || list.size() == 0) {
            return -1;
        }
        int index = 0;
        int max = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getLikeCount() >= max) {
                index = i;
                max = list.get(i).getLikeCount();
            }
        }
        return index;
    }

}
