/*
 * Shows a dialog whose bottom panel grows upward while the top view fades in, and plays the
 * reverse before dismissing. initViews binds the two views and starts both animations. The close
 * button and the back key both lead to onBackPressed, which starts a slide-out and a fade-out and
 * dismisses the dialog when the slide-out ends. The isClosing flag lets that exit run at most once
 * per instance.
 */
package com.cynerix.modules.timeline.ui;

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

import com.cynerix.app.R;
import com.cynerix.utils.Utils;

import com.cynerix.modules.basecomponent.BaseDialogFragment;

public class CommunityFragment extends BaseDialogFragment {

    @BindView(R.id.bottom_view)
    public RelativeLayout bottomView;

    @BindView(R.id.top_view)
    public View topView;

    public boolean isClosing = false;

    public static CommunityFragment newInstance() {
        CommunityFragment fragment = new CommunityFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment;
    }

    @Override
    public void initViews(View v, Bundle savedInstanceState) {
        ButterKnife.bind(this, v);

        // Grows the bottom panel up to the screen height less 25dp
        Animation slide_up = new Animation() {

            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // The cast truncates, so the height is 0 at interpolatedTime 0 and the full target
                // at 1. Example: with a screen height of 1920 and density 3, 25dp is 75, so the
                // target is 1845, and halfway through the height is (int) 922.5 = 922.
                bottomView.getLayoutParams().height = (int) ((Utils.getScreenHeight() - (25 * getHostActivity().getResources().getDisplayMetrics().density)) * interpolatedTime);
                bottomView.requestLayout();
            }

            // Returns true because the panel's layout size changes during the animation, not only
            // its drawing.
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        slide_up.setDuration(300);
        bottomView.startAnimation(slide_up);

        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(300);
        topView.setAnimation(alpha);
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    /**
     * Taps on the top view run this empty handler, so they do nothing.
     */
    @OnClick({R.id.top_view})
    public void onTopViewClick() {
    }

    @OnClick({R.id.close})
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // A second back press or close tap while the exit runs is consumed without restarting it;
        // the flag is never cleared, so each instance closes once.
        if (isClosing) {
            return true;
        }

        isClosing = true;
        Animation slide_down = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_out_down);
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissal happens only when the slide-out ends; the fade-out on topView is not
                // tracked.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Animation alpha = AnimationUtils.loadAnimation(getHostActivity(), R.anim.fadeout);
        topView.startAnimation(alpha);
        bottomView.startAnimation(slide_down);
        // Always true, so the back press counts as handled in every case.
        return true;
    }
}
