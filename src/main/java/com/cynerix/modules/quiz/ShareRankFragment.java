/*
 * Shows a score-card sharing sheet as a dialog. newInstance packs the quiz details and the
 * score-card bitmap into arguments, and onViewInflated unpacks them into fields, builds a share
 * Uri from the bitmap and animates the sheet in. Each share handler checks connectivity, sets
 * shared and logs an analytics event. One then posts the image as a local comment and the other
 * hands the Uri to WhatsApp, and both end in onBackPressed, which plays the exit animations and
 * dismisses when the slide ends. onPause recycles the bitmap only if no share happened, then
 * dismisses the dialog.
 */
package com.cynerix.modules.quiz;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.manager.EnvironmentManager;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;
import com.cynerix.utils.ToastHelper;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.basecomponent.BackPressHandler;

import java.util.ArrayList;
import java.util.List;

public class ShareRankFragment extends BaseDialogFragment implements BackPressHandler {

    @BindView(R.id.bottom_view)
    public RelativeLayout bottomView;
    @BindView(R.id.top_view)
    public View topView;

    public String contentType;
    public String packageId;
    public String quizId;
    public TopicData topicData;
    public String title;
    public String commentText;
    /**
     * The score-card image. onPause recycles it unless a share handler has run, and a recycled
     * bitmap can no longer be drawn.
     */
    public Bitmap bitmap;
    /**
     * Built once in onViewInflated from bitmap, before the user picks a target, and read only by
     * the WhatsApp share.
     */
    public Uri shareUri;
    /**
     * Set by either share handler, but only after its connectivity check passes; it stops onPause
     * from recycling the bitmap.
     */
    public boolean shared;

    /**
     * The argument keys here must match the ones read back in onViewInflated. Note that
     * commentText is stored under "comment_txt", not under its field name.
     */
    public static ShareRankFragment newInstance(String contentType, String packageId,
                                                String quizId, TopicData topicData,
                                                String title, String commentText, Bitmap bitmap) {

        ShareRankFragment fragment = new ShareRankFragment();

        Bundle args = new Bundle();
        args.putString("contentType", contentType);
        args.putString("packageId", packageId);
        args.putString("quizId", quizId);
        args.putParcelable("topicData", topicData);
        args.putString("title", title);
        args.putString("comment_txt", commentText);
        args.putParcelable("bitmap", bitmap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.share_rank_fragment;
    }

    @Override
    public void onViewInflated(View inflatedView, Bundle savedInstanceState) {
        // Binding must come first, because the animations below use bottomView and topView.
        ButterKnife.bind(this, inflatedView);
        // Assumes the fragment was made through newInstance; with no arguments the next line
        // throws NullPointerException.
        Bundle args = getArguments();
        this.contentType = args.getString("contentType");
        this.packageId = args.getString("packageId");
        this.quizId = args.getString("quizId");
        this.topicData = args.getParcelable("topicData");
        this.title = args.getString("title");
        this.commentText = args.getString("comment_txt");
        this.bitmap = args.getParcelable("bitmap");
        this.shareUri = Utils.getImageUri(getHostActivity(), bitmap);

        // Grows the bottom sheet from 0 to 250dp
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Visibility is set on every frame, so the sheet shows from the first frame.
                // Height in pixels is 250dp times density times progress: at density 2.0 and
                // progress 0.5 that is 250 px, and at the end 500 px.
                bottomView.setVisibility(View.VISIBLE);
                bottomView.getLayoutParams().height =
                        (int) (250 * getResources().getDisplayMetrics().density * interpolatedTime);
                bottomView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that the view's bounds change, since the height is
                // rewritten on every frame.
                return true;
            }
        };

        a.setDuration(300);
        bottomView.startAnimation(a);

        // Fades the dimmed top area from transparent to opaque over the same 300 ms as the sheet
        // grows.
        AlphaAnimation alpha_anim = new AlphaAnimation(0.0f, 1.0f);
        alpha_anim.setDuration(300);
        topView.setAnimation(alpha_anim);
    }

    /**
     * With no ids in the annotation, the click wiring comes from ShareRankFragment_ViewBinding,
     * which routes close_icon here.
     */
    @OnClick
    public void onExploreClick() {
        onBackPressed();
    }

    /**
     * Consumes taps on the top area without acting, so tapping outside the sheet does not close
     * it.
     */
    @OnClick
    public void onTopViewClick() {
        //do nothing
    }

    @Override
    public boolean onBackPressed() {
        Animation slide_down = AnimationUtils.loadAnimation(getHostActivity(),
                R.anim.slide_out_down);
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Dismissing only after the slide ends lets the exit animation play in full before
                // the view goes away.
                dismiss();
            }
        });

        Animation alpha_out_anim = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fadeout);
        topView.startAnimation(alpha_out_anim);
        bottomView.startAnimation(slide_down);
        return true;
    }

    @OnClick
    public void onClickShareInComment() {
        // When offline the handler stops here: shared stays false, nothing is posted and no event
        // is logged.
        if(!Utils.isInternetAvailable()) {
            ToastHelper.show(getHostActivity(), R.string.no_internate_connection, ToastType.ERROR);
            return;
        }

        // Set before the bitmap is attached to the post, so that onPause does not recycle an image
        // the comment screen still shows.
        shared = true;
        // If topicData is null, nothing is posted, but the event is still logged and the sheet
        // still closes.
        if (topicData != null) {
            List<PostData> items = topicData.getPosts();
            if (items == null) {
                items = new ArrayList<PostData>();
                topicData.setPosts(items);
            }
            // Clearing the list means the comment screen gets the topic with only the new local
            // post in it.
            items.clear();
            // Local post carrying the score card image
            PostData post = new PostData("-10005",
                    topicData.getTopicId(),
                    MainApp.getInstance().getUserId(),
                    MainApp.getInstance().getUserName(),
                    commentText,
                    System.currentTimeMillis() / 1000,
                    true);
            post.setOffline(true);
            // Attaches the score card itself, which is why shared must already be true.
            post.setBitmap(bitmap);
            items.add(post);
            TimeLineUtils.openCommentFragment(quizId, title, "TS",
                    getHostActivity(), topicData, null, true, false, 3, null);
        }
        // The plan is "free" only when packageId equals the free package id. A null packageId
        // gives "paid", because equals(null) is false.
        String plan = EnvironmentManager.getFreePackageId().equals(packageId) ? "free" : "paid";
        Analytics.logEvent("share_scoreCard",
                contentType, quizId, title, null, "result screen", plan, "exampleapp");
        onBackPressed();
    }

    @OnClick
    public void onClickShareInWhatsApp() {
        // Same offline guard as the comment share: no state change and no event.
        if(!Utils.isInternetAvailable()) {
            ToastHelper.show(getHostActivity(), R.string.no_internate_connection, ToastType.ERROR);
            return;
        }

        shared = true;
        String plan = EnvironmentManager.getFreePackageId().equals(packageId) ? "free" : "paid";
        Analytics.logEvent("share_scoreCard",
                contentType, quizId, title, null, "result screen", plan, "whatsapp");
        // Shares the Uri built in onViewInflated, not the bitmap directly.
        Utils.shareOnWhatsApp(getHostActivity(), contentType, packageId,
                quizId, title, null, shareUri);
        onBackPressed();
    }

    @Override
    public void onPause() {
        // Free the score card unless it was handed over for sharing
        if (bitmap != null && !shared) {
            bitmap.recycle();
        }
        // Leaving the screen closes the sheet, even if its exit animation has not run.
        dismiss();
        super.onPause();
    }
}
