/*
 * Onboarding screen where the user picks the paid course; it puts the chooser fragment in the
 * single-fragment container and listens for the app feature update event. When a course is chosen
 * it opens the paid content home and finishes, but if PaidContentManager reports no access it
 * swaps any showing error dialog for a new one built from the session key read in onCreate.
 * Registration in onCreate is paired with unregistration in onDestroy through the same task array.
 */
package com.cynerix.modules.paidcontent;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;

import com.cynerix.modules.paidcontent.PaidContentManager;

public class OnBoardingAppVsPaidContentChooserActivity extends BaseActivity implements OnBoardingAppVsPaidContentChooserFragment.OnBoardingAppVsPaidVideoChooserListener, EventDispatcher.EventListener {
    private String sessionKey;
    private final String[] featureUpdateTasks = {"app_feature_update_task"};

    private void replaceFragment(Fragment fragment, int inAnim, int outAnim) {
        loadFragment(fragment, R.id.fragment_container, null, "base_fragment_id", inAnim, outAnim);
    }

    @Override
    public void onCourseChosen(String source) {
        // Any open "paidContentError" dialog is dismissed first so the new one does not stack on
        // top of it under the same tag.
        if (!PaidContentManager.isAccessible()) {
            PaidContentErrorDialogFragment errorDialog = (PaidContentErrorDialogFragment) getSupportFragmentManager().findFragmentByTag("paidContentError");
            if (errorDialog != null && errorDialog.getDialog() != null && errorDialog.getDialog().isShowing()) {
                errorDialog.dismiss();
            }
            G4Placeholder();
            return;
        }

        //Start paid content activity
        Intent intent = new Intent(this, PaidContentHomeActivity.class);
        Utils.launchActivity(this.getBaseActivity(), intent, -1);
        // Finishing removes the chooser from the back stack, so back from the home screen does not
        // return here.
        finish();
    }

    /**
     * Uses the sessionKey captured in onCreate and the tag that onCourseChosen looks up.
     */
    private void G4Placeholder() {
        showDialogFragment(PaidContentErrorDialogFragment.newInstance(sessionKey, 465), "paidContentError");
    }

    @Override
    public void onEvent(String taskName, Object data) {
        // The update is posted to the UI thread so handleAppFeatureUpdate runs there whichever
        // thread dispatches the event.
        if ("app_feature_update_task".equals(taskName)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    (OnBoardingAppVsPaidContentChooserActivity.this).handleAppFeatureUpdate();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);

        MainApp.getInstance().getEventDispatcher().register(this, featureUpdateTasks);
        Utils.setStatusBarColor(this, R.color.statusbarColor);

        //Setup start screen
        sessionKey = PaidContentManager.getPaidContentToken();
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            replaceFragment(OnBoardingAppVsPaidContentChooserFragment.newInstance(), R.anim.zero_duration, R.anim.slide_out_left);
        }
    }


    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, featureUpdateTasks);
        super.onDestroy();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.AC_OnBoarding;
    }
}
