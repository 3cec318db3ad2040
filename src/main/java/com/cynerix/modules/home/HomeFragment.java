/*
 * Hosts the home tabs: a ViewPager of two pages, a feed and study material, wired to the drawer
 * activity's tab layout. The pages are built once in onCreate and handed to the adapter in
 * onBindView; navigateTabToFeedTab returns to the first page and resets the feed's scroll.
 */
package com.cynerix.modules.home;

import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.BaseFragment;

public class HomeFragment extends BaseFragment {

    private ViewPager pager;
    private HomePagerAdapter pagerAdapter;
    private HomePagerAdapter.Page[] pages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These instances are only what the adapter offers when the child FragmentManager holds no
        // fragment for a position; after recreation the restored child is shown instead.
        pages = new HomePagerAdapter.Page[] {
                new HomePagerAdapter.Page(getString(R.string.feed), new FeedFragment()),
                new HomePagerAdapter.Page(getString(R.string.study_material), new MaterialFragment()),
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onBindView(View v, Bundle savedInstanceState) {
        pagerAdapter = new HomePagerAdapter(
                getApplicationContext(),
                getChildFragmentManager(),
                pages);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // With two pages, a limit of 1 keeps both fragments alive while either one is shown.
        pager.setOffscreenPageLimit(1);
        ((BaseDrawerActivity) getFragmentActivity()).getTabLayout().setupWithViewPager(pager);
    }

    public void navigateTabToFeedTab() {
        if(pager != null) {
            pager.setCurrentItem(0);
            // The child fragments are scanned rather than pages because the shown feed may be a
            // restored instance, not the one stored in pages.
            if(pages != null) {
                // Reset the FeedFragment instance that the pager currently shows.
                for (Object fragment : getChildFragmentManager().getFragments()) {
                    if (fragment instanceof FeedFragment) {
                        ((FeedFragment) fragment).onUIReset();
                    }
                }
            }
        }
    }

    public void showError(String message) {
        Snackbar.make(findViewById(R.id.pager), message, Snackbar.LENGTH_LONG).show();
    }
}
