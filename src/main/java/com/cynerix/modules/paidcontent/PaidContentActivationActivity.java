/*
 * Activation screen that first shows the activation fragment with no entry animation. As the
 * chooser fragment's listener, each chosen course loads a fresh activation fragment with slide
 * animations. App feature update events are registered in onCreate, unregistered in onDestroy and
 * handled on the UI thread.
 */
package com.cynerix.modules.paidcontent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;

public class PaidContentActivationActivity extends BaseActivity implements OnBoardingAppVsPaidContentChooserFragment.OnBoardingAppVsPaidVideoChooserListener, EventDispatcher.EventListener {

    private final String[] featureUpdateTasks = {"app_feature_update_task"};

    /**
     * Slides the new fragment in from the right and the old one out to the left into the shared
     * container.
     */
    private void showActivationFragment(Fragment fragment) {
        showFragmentWithAnimation(fragment, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void showFragmentWithAnimation(Fragment fragment, int inAnim, int outAnim) {
        loadFragment(fragment, R.id.fragment_container, null, "base_fragment_id", inAnim, outAnim);
    }

    @Override
    public void onCourseChosen(String source) {
        showActivationFragment(PaidContentActivationFragment.newInstance());
    }

    @Override
    public void onEvent(String taskName, Object data) {
        // Only the feature update task is handled; other task names are ignored.
        if("app_feature_update_task".equals(taskName)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    (PaidContentActivationActivity.this).handleAppFeatureUpdate();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_video_activation);
        MainApp.getInstance().getEventDispatcher().register(this, featureUpdateTasks);
        Utils.setScreenMode(1);
        // Skipped on recreation because the restored fragment is already in the container.
        if (savedInstanceState == null) {
            showFragmentWithAnimation(PaidContentActivationFragment.newInstance(), R.anim.zero_duration, R.anim.slide_out_left);
        }
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, featureUpdateTasks);
        super.onDestroy();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.AC_VideoCourse;
    }
}
