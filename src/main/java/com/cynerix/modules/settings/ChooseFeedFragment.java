/*
 * Shows a bottom sheet for choosing between the new and the old feed. onViewInflated reads the
 * stored choice under "nfv1", sets newFeedSelected, draws the matching icons and animates the
 * sheet in. The two feed taps only change newFeedSelected and the icons; nothing is saved until
 * apply. Apply stores 1 or 2, sends an analytics event, then posts a task that finishes the host
 * activity and starts HomeActivity in a cleared task. The close icon, top area and back all play
 * the exit animations and dismiss when the slide ends.
 */
package com.cynerix.modules.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.AnalyticsEvents;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.basecomponent.BackPressHandler;

public class ChooseFeedFragment extends BaseDialogFragment implements BackPressHandler {

    @BindView(R.id.old_feed_view)
    public ImageView oldFeedView;
    @BindView(R.id.new_feed_view)
    public ImageView newFeedView;
    @BindView(R.id.bottom_view)
    public LinearLayout bottomView;
    @BindView(R.id.top_view)
    public View topView;
    @BindView(R.id.close)
    public ImageView close;

    /**
     * The pending choice: true for the new feed. It is written to storage only by
     * onApplyViewClick.
     */
    public boolean newFeedSelected;

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.choose_feed_fragment;
    }

    @Override
    public void onViewInflated(View inflatedView, Bundle savedInstanceState) {
        ButterKnife.bind(this, inflatedView);
        // Stored feed version: 1 = new feed, 2 = old feed
        int feedType = MainApp.getInstance().getInt("nfv1", 1);
        newFeedSelected = feedType == 1;
        if(newFeedSelected) {
            setFeedIcons(R.drawable.ic_feed_new_selected, R.drawable.ic_feed_old_unselected);
        } else {
            setFeedIcons(R.drawable.ic_feed_new_unselected, R.drawable.ic_feed_old_selected);
        }

        // Grows the bottom sheet from 0 to 422dp
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                bottomView.setVisibility(View.VISIBLE);
                // Height is 422dp times density times progress: at density 3.0 the sheet ends at
                // 1266 px, and it starts at 0.
                bottomView.getLayoutParams().height =
                        (int)(422.0f*getResources().getDisplayMetrics().density*interpolatedTime);
                bottomView.requestLayout();

            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(300);
        bottomView.startAnimation(a);

        AlphaAnimation alpha_anim = new AlphaAnimation(0.0f, 1.0f);
        alpha_anim.setDuration(300);
        topView.setAnimation(alpha_anim);
    }

    /**
     * The first id is the new-feed icon and the second the old-feed icon; each view's background
     * is replaced.
     */
    public final void setFeedIcons(int newIcon, int oldIcon) {
        newFeedView.setBackground(getResources().getDrawable(newIcon));
        oldFeedView.setBackground(getResources().getDrawable(oldIcon));
    }

    @OnClick(R.id.old_feed_view)
    public void onOldFeedViewClick() {
        // Only updates the pending choice and icons; no storage write happens here.
        newFeedSelected = false;
        setFeedIcons(R.drawable.ic_feed_new_unselected, R.drawable.ic_feed_old_selected);
    }

    @OnClick(R.id.new_feed_view)
    public void onNewFeedViewClick() {
        newFeedSelected = true;
        setFeedIcons(R.drawable.ic_feed_new_selected, R.drawable.ic_feed_old_unselected);
    }

    @OnClick({R.id.top_view, R.id.close})
    public void onCloseViewClick() {
        onBackPressed();
    }

    @OnClick(R.id.apply)
    public void onApplyViewClick() {
        // Writes 1 for the new feed and 2 for the old, matching how onViewInflated reads the
        // value.
        if(newFeedSelected) {
            MainApp.getInstance().putInt("nfv1", 1);
        } else {
            MainApp.getInstance().putInt("nfv1", 2);
        }
        Bundle bundle = new Bundle();
        bundle.putString("feed_type",
                Utils.getString(newFeedSelected ? R.string.AE_New_Feed : R.string.AE_Old_Feed));
        AnalyticsEvents.sendClickEvent(getHostActivity(), R.string.AE_Feed_Switched, R.string.AC_None, bundle);
        // Posted so the restart runs after this click callback returns, not inside it.
        MainApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                getHostActivity().finish();
                Intent intent = new Intent(getHostActivity(), HomeActivity.class);
                // The flags start HomeActivity as the root of a new task and remove whatever else
                // was in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Utils.launchActivity(getHostActivity(), intent, -1);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        Animation slide_down = AnimationUtils.loadAnimation(getHostActivity(),
                R.anim.slide_out_down);
        slide_down.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });

        Animation alpha_out_anim = AnimationUtils.loadAnimation(getHostActivity(),R.anim.fadeout);
        topView.startAnimation(alpha_out_anim);
        bottomView.startAnimation(slide_down);
        return true;
    }
}
