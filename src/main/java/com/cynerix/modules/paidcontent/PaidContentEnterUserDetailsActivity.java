/*
 * Hosts the user details fragment in its container and refreshes app features when the feature
 * update event arrives. The listener is registered in onCreate and removed in onDestroy with the
 * same task array. The update work is posted to the UI thread.
 */
package com.cynerix.modules.paidcontent;

import android.os.Bundle;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;


public class PaidContentEnterUserDetailsActivity extends BaseActivity implements EventDispatcher.EventListener {

    private final String[] featureUpdateTasks = {"app_feature_update_task"};

    @Override
    public void onEvent(String taskName, Object data) {
        if("app_feature_update_task".equals(taskName)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    (PaidContentEnterUserDetailsActivity.this).handleAppFeatureUpdate();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_video_enter_user_details);

        MainApp.getInstance().getEventDispatcher().register(this, featureUpdateTasks);
        Utils.setScreenMode(1);
        // The fragment is added only on first creation, since a recreated activity gets it back
        // from saved state.
        if (savedInstanceState == null) {
            loadFragment(PaidContentEnterUserDetailsFragment.newInstance(), R.id.fragment_container, null, "base_fragment_id", R.anim.zero_duration, R.anim.slide_out_left);
        }
    }

    @Override
    public void onDestroy() {
        // Must use the same array as register so the listener is removed for every task it was
        // added for.
        MainApp.getInstance().getEventDispatcher().unregister(this, featureUpdateTasks);
        super.onDestroy();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.AC_VideoCourse;
    }
}
