/*
 * Shows a blocked-user panel that slides up from the bottom under a fading top view. onViewReady
 * reads the "source" argument, starts both 300 ms entry animations and fills the two messages with
 * theme-dependent text. Tapping the first message opens the community fragment in the container
 * chosen for that source. Back press, the close button and the top view all run one exit: the top
 * view fades, the bottom panel slides down, and the fragment dismisses when the slide ends.
 */
package com.cynerix.modules.timeline.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.sync.SyncListWebPagesDetailActivity;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.Utils;

import com.cynerix.modules.basecomponent.BaseDialogFragment;

public class UserBlockedFragment extends BaseDialogFragment {
    @BindView(R.id.bottom_view)
    public RelativeLayout bottomView;
    @BindView(R.id.top_view)
    public View topView;
    @BindView(R.id.message1)
    public TextView tv1;
    @BindView(R.id.message2)
    public TextView tv2;
    /**
     * Source type from the arguments, or -1 when none was stored. The message click passes it on,
     * so getContainerId uses it to choose where the community fragment goes.
     */
    public int source;
    /**
     * Set by the first exit and never cleared, so a repeated back press or tap during the exit
     * returns at once instead of restarting the animations.
     */
    public boolean dismissing = false;

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    public boolean onBackPressed() {

        if (dismissing) {
            return true;
        }

        dismissing = true;
        // Dismissal waits for this slide to end, so the panel leaves the screen before the
        // fragment goes; the top view's fade runs alongside it with no listener.
        final Animation slideOutBottom = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_out_down);
        slideOutBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Not required
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // setElevation exists from API 21, hence the version check. The app bar of
                // SyncListWebPagesDetailActivity gets elevation 5 just before dismissal.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getBaseActivity() instanceof SyncListWebPagesDetailActivity) {
                    SyncListWebPagesDetailActivity syncListWebPagesDetailActivity = (SyncListWebPagesDetailActivity) getBaseActivity();
                    syncListWebPagesDetailActivity.getAppBar().setElevation(5.0F);
                }
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Not required
            }
        });

        Animation fadeOut = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.fadeout);
        topView.startAnimation(fadeOut);
        bottomView.startAnimation(slideOutBottom);
        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.user_blocked_fragment;
    }

    @Override
    public void onViewReady(final View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        source = getArguments().getInt("source", -1);

        //code for animation
        Animation expandAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly from 0 to 300 dp, counted in pixels: with density 2 at
                // interpolatedTime 0.5 it is 300 px, and it ends at 600 px.
                bottomView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().density * 300 * interpolatedTime);
                bottomView.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        expandAnimation.setDuration(300);
        bottomView.startAnimation(expandAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

        alphaAnimation.setDuration(300);
        topView.setAnimation(alphaAnimation);

        // theme mode 1 uses the day text
        if (MainApp.getInstance().getThemeMode() == 1) {
            // The two shared strings fill the theme's template, and the result is parsed as HTML
            // before it is shown.
            tv1.setText(Html.fromHtml(Utils.getString(R.string.blocked_txt_day, new Object[]{getBaseActivity().getResources().getString(R.string.blocked_txt1), getBaseActivity().getResources().getString(R.string.blocked_txt2)})));
        } else {
            tv1.setText(Html.fromHtml(Utils.getString(R.string.blocked_txt_night, new Object[]{getBaseActivity().getResources().getString(R.string.blocked_txt1), getBaseActivity().getResources().getString(R.string.blocked_txt2)})));
        }
        tv2.setText(getBaseActivity().getResources().getString(R.string.blocked_txt3));
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TimeLineUtils.showCommunityFragment(getBaseActivity(), getSource(UserBlockedFragment.this));
            }
        });
    }

    public static int getSource(UserBlockedFragment fragment) {
        return fragment.source;
    }

    @OnClick({R.id.close, R.id.top_view})
    public void onExploreClick() {
        onBackPressed();
    }

    @OnClick({R.id.contact_us, R.id.bottom_view})
    public void onContactViewClick() {

    }

    /**
     * The source goes under the "source" key that onViewReady reads through getArguments() with no
     * null check, so the fragment should be built here.
     */
    public static UserBlockedFragment newInstance(int source) {
        UserBlockedFragment fragment = new UserBlockedFragment();
        Bundle args = new Bundle();
        args.putInt("source", source);
        fragment.setArguments(args);
        return fragment;
    }
}
