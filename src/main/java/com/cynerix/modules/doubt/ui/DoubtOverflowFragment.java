/*
 * Shows an action menu for one post, taken from the fragment's arguments as a TopicData. The
 * labels and icons depend on whether the signed-in user owns the post, whether it is bookmarked
 * and whether its notifications are on. Each action click passes the post and an integer action
 * code to the optional DoubtActionListener, then runs the same closing sequence as the back key.
 * Opening grows the bottom panel's height and fades in the top area. Closing slides and fades them
 * out and dismisses only when the slide ends, and the dismissing flag keeps that sequence from
 * starting twice.
 */
package com.cynerix.modules.doubt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.utils.Utils;

import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.doubt.listener.DoubtActionListener;

public class DoubtOverflowFragment extends BaseDialogFragment implements BackPressHandler {

    @BindView(R.id.bottom_view)
    public View bottomView;

    @BindView(R.id.top_view)
    public View topView;

    @BindView(R.id.book_mark)
    public ImageView bookmark;

    @BindView(R.id.notification)
    public ImageView notification;

    @BindView(R.id.delete)
    public ImageView delete;

    @BindView(R.id.notification_txt)
    public TextView notificationTxt;

    @BindView(R.id.bookmark_txt)
    public TextView bookmarkTxt;

    @BindView(R.id.delete_txt)
    public TextView deleteTxt;

    @BindView(R.id.notification_subtxt)
    public TextView notificationSubtxt;

    @BindView(R.id.divider3)
    public View divider;

    @BindView(R.id.delete_container)
    public View deleteContainer;

    @Override
    public int getThemeResId() {
        return 0;
    }

    /**
     * Target height of the bottom panel in dp. bindData sets it and the opening animation reads
     * it; both branches set 256, so on a screen density of 2.0 the panel ends at 512 px.
     */
    public int flags;
    public TopicData topicData;

    /**
     * Set by the first onBackPressed call; later calls return at once, so taps during the exit
     * animation neither restart it nor dismiss twice.
     */
    public boolean dismissing = false;

    /**
     * Optional; when null the action rows still close the menu but report nothing.
     */
    public DoubtActionListener listener;

    /**
     * The post is stored as a parcelable under "topic_data", the same key onViewReady reads it
     * back from.
     */
    public static DoubtOverflowFragment newInstance(TopicData topicData) {
        DoubtOverflowFragment doubtOverflowFragment = new DoubtOverflowFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic_data", topicData);
        doubtOverflowFragment.setArguments(bundle);
        return doubtOverflowFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.doubt_overflow_fragment;
    }

    /**
     * Needs topicData and every bound view to be set. The owner check compares the post's owner id
     * with the signed-in user id, ignoring case; an empty owner id never counts as owned, so such
     * a post gets the report label.
     */
    public final void bindData() {
        if (!TextUtils.isEmpty(topicData.getOwnerId()) && topicData.getOwnerId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            deleteTxt.setText(getBaseActivity().getResources().getString(R.string.delete_post));
            delete.setImageResource(R.drawable.ic_delete);

            divider.setVisibility(View.VISIBLE);
            deleteContainer.setVisibility(View.VISIBLE);
            flags = 256;
        } else {
            deleteTxt.setText(getBaseActivity().getResources().getString(R.string.report_post));
            delete.setImageResource(R.drawable.ic_doubt_report_content);

            divider.setVisibility(View.VISIBLE);
            deleteContainer.setVisibility(View.VISIBLE);
            flags = 256;
        }

        // The bookmark and notification rows name the action that would flip the current state,
        // e.g. a bookmarked post offers removal.
        if (topicData.isBookmarked()) {
            bookmark.setImageResource(R.drawable.ic_bookmarked);
            bookmarkTxt.setText(getBaseActivity().getResources().getString(R.string.remove_bookmark));
        } else {
            bookmark.setImageResource(R.drawable.ic_bookmark);
            bookmarkTxt.setText(getBaseActivity().getResources().getString(R.string.bookmark_post));
        }

        if (topicData.isNotificationEnabled()) {
            notificationTxt.setText(getBaseActivity().getResources().getString(R.string.turn_off_post_notif));
            notificationSubtxt.setText(getBaseActivity().getResources().getString(R.string.stop_receving));
        } else {
            notificationTxt.setText(getBaseActivity().getResources().getString(R.string.turn_on_post_notif));
            notificationSubtxt.setText(getBaseActivity().getResources().getString(R.string.start_receving_notif));
        }
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        // Views must be bound and topicData read before bindData, which dereferences both.
        ButterKnife.bind(this, view);

        topicData = getArguments().getParcelable("topic_data");
        bindData();

        Utils.hideKeyboard((Activity) getBaseActivity());

        // Grows the panel from 0 to flags dp; flags is set by bindData above, so this has to run
        // after it or the panel would stay 0 px high.
        Animation a = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                bottomView.setVisibility(View.VISIBLE);

                // E.g. at interpolatedTime 0.5 with density 3.0 and flags 256 the height is
                // (int)(3.0 × 256 × 0.5) = 384 px.
                bottomView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().density * flags * interpolatedTime);
                bottomView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(300);
        bottomView.startAnimation(a);

        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(300);
        topView.setAnimation(anim);
    }

    /**
     * Always returns true, consuming the back press. The panel slides out while the top view fades
     * out, and dismiss() runs only in onAnimationEnd, so the dialog stays until the slide
     * finishes.
     */
    @Override
    public boolean onBackPressed() {
        if (dismissing) {
            return true;
        }
        dismissing = true;
        Animation slideDown = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_out_down);
        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                DoubtOverflowFragment.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation fadeOut = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.fadeout);
        topView.startAnimation(fadeOut);
        bottomView.startAnimation(slideDown);
        return true;
    }

    @OnClick(R.id.top_view)
    public void onTopViewClick() {
        onBackPressed();
    }

    /**
     * Each action click reports first and closes after, so the listener gets topicData before the
     * dismiss sequence starts; share sends code 3.
     */
    @OnClick(R.id.share_container)
    public void onShareClick() {
        if (listener != null) {
            listener.onDoubtAction(topicData, 3);
        }

        onBackPressed();
    }

    /**
     * Uses the same owner test as bindData, so the code matches the label shown: 4 when the user
     * owns the post, 5 otherwise.
     */
    @OnClick(R.id.delete_container)
    public void onDeleteClick() {
        if (listener != null) {
            if (!TextUtils.isEmpty(topicData.getOwnerId()) && topicData.getOwnerId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
                listener.onDoubtAction(topicData, 4);
            } else {
                listener.onDoubtAction(topicData, 5);
            }
        }

        onBackPressed();
    }

    /**
     * The notification toggle sends code 2; topicData itself is not changed here.
     */
    @OnClick(R.id.notification_container)
    public void onNotificationClick() {
        if (listener != null) {
            listener.onDoubtAction(topicData, 2);
        }

        onBackPressed();
    }

    /**
     * The bookmark toggle sends code 1.
     */
    @OnClick(R.id.bookmark_container)
    public void onBookMarkClick() {
        if (listener != null) {
            listener.onDoubtAction(topicData, 1);
        }

        onBackPressed();
    }

    /**
     * Clicks read the field when they happen, so the listener may be set any time after creation,
     * but taps made before it is set are not reported.
     */
    public void setListener(DoubtActionListener listener) {
        this.listener = listener;
    }
}
