/*
 * Drawer screen that hosts the capsule list. It inflates a bare frame layout into the drawer's
 * container and places a CapsuleListFragment in it, handing over the launching intent's extras as
 * the fragment's arguments so values such as the exam id reach it.
 */
package com.cynerix.modules.capsule;

import android.os.Bundle;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;

public class CapsuleListActivity extends BaseDrawerActivity {

    @Override
    protected int getCurrentUpdatedNavigationId() {
        return R.id.nav_home_power_capsules;
    }

    @Override
    protected void onBindView(ViewGroup container, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.framelayout_only, container);

        CapsuleListFragment capsuleListFragment = new CapsuleListFragment();
        capsuleListFragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(
                R.id.fragment_container, capsuleListFragment, "FRAGMENT_TAG_CAPSULE_LIST").commit();
    }
}
