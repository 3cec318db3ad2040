/*
 * Paid content home with a navigation drawer; its layout is inflated into the parent that the base
 * drawer activity passes to onBindView. Back presses go to the drawer first, then to visible
 * BaseFragment2 fragments, and only then to default handling. A new intent resets
 * PaidContentManager state before normal handling, and the action button toggles the drawer.
 */
package com.cynerix.modules.paidcontent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;

import java.util.List;

import com.cynerix.modules.paidcontent.PaidContentManager;

/**
 * Paid home with the navigation drawer. The event registration happens in onBindView, not
 * onCreate.
 */
public class PaidContentHomeActivity extends BaseDrawerActivity implements EventDispatcher.EventListener {
    private final String[] featureUpdateTasks = {"app_feature_update_task"};

    @Override
    public void onEvent(String taskName, Object data) {
        if("app_feature_update_task".equals(taskName)) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    (PaidContentHomeActivity.this).handleAppFeatureUpdate();
                }
            });
        }
    }

    @Override
    public int getStartNavigationId() {
        return R.id.nav_home_paid_content;
    }

    @Override
    public void onBackPressed() {

        // When the drawer handles the press, nothing else sees it.
        if(onBackPressedDrawer()) {
            return;
        }

        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (!fragments.isEmpty()) {
            // Only this activity's top-level fragments are checked, in list order; the first
            // visible BaseFragment2 that returns true consumes the press.
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof BaseFragment2) {
                    if (((BaseFragment2) fragment).handleBackPress()) return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Mirrors the registration made in onBindView, using the same task array.
        MainApp.getInstance().getEventDispatcher().unregister(this, featureUpdateTasks);
        super.onDestroy();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.AC_VideoCourse;
    }

    @Override
    protected void onBindView(ViewGroup parent, Bundle savedInstanceState) {
        Utils.prepareHome();
        getLayoutInflater().inflate(R.layout.activity_home_paid_content, parent);
        setTitle("");
        MainApp.getInstance().getEventDispatcher().register(this, featureUpdateTasks);
    }

    /**
     * Toggles the drawer and hides the soft keyboard so it does not stay over the drawer.
     */
    protected void onActionButtonClick(View view) {
        toggleDrawer();
        Utils.hideKeyboard(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The manager state is reset before the base class handles the new intent.
        PaidContentManager.resetState();
        super.onNewIntent(intent);
    }

    /**
     * Left empty, so a drawer with no content triggers nothing here.
     */
    protected void onNoDrawerContent() {

    }
}
