/*
 * Drawer screen that hosts a single MagazineListFragment and marks the magazines entry as current
 * in the navigation drawer. The intent's extras are passed unchanged as the fragment's arguments,
 * so the exam id, downloads flag and pull-to-refresh flag set by the caller reach the list.
 */
package com.cynerix.modules.magazine;

import android.os.Bundle;
import android.view.ViewGroup;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.utils.Utils;

public class MagazineListActivity extends BaseDrawerActivity {
    @Override
    protected int getCurrentUpdatedNavigationId() {
        return R.id.nav_home_magazines;
    }

    @Override
    protected void onBindView(ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated straight into the drawer's container and supplies
        // fragment_container for the transaction below.
        getLayoutInflater().inflate(R.layout.framelayout_only, container);
        MagazineListFragment magazineListFragment = new MagazineListFragment();
        magazineListFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, magazineListFragment, "FRAGMENT_TAG_MAGAZINE_LIST").commit();
        setTitle(Utils.getString(R.string.magazines));
    }
}
