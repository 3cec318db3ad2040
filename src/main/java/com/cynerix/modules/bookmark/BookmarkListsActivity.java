/*
 * Tabbed bookmarks screen: a ViewPager of four bookmark list fragments (questions, current
 * affairs, job alerts, articles) kept in step with an AHBottomNavigation bar listing them in the
 * same order. Selecting a page updates the bar and shows the bars; selecting a tab moves the
 * pager. As a ShowHideScrollListener it slides the app bar up and the bottom bar down when a
 * hosted list calls onHide, and slides both back on onShow.
 */
package com.cynerix.modules.bookmark;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.ShowHideScrollListener;
import com.cynerix.modules.bookmark.quiz.QuizSubjectBookmarkListFragment;
import com.cynerix.utils.Utils;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

public class BookmarkListsActivity extends BaseDrawerActivity implements ShowHideScrollListener {
    private BookmarkListPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private AHBottomNavigation bottomNavigation;
    @Override
    protected void onBindView(ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated into the parent supplied by the drawer base class before
        // buildNavItems looks up its views.
        getLayoutInflater().inflate(R.layout.activity_bookmark_lists, parent);
        buildNavItems();
    }

    private void buildNavItems() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Array order fixes page positions and must match the item order added in setupTabLayout,
        // since positions pass straight between pager and bar.
        Fragment[] fragments = new Fragment[4];
        fragments[0] = new QuizSubjectBookmarkListFragment();
        fragments[1] = new CurrentAffairBookmarkListFragment();
        fragments[2] =  new JobAlertListBookmarkFragment();
        fragments[3] = new ArticleListBookmarkFragment();
        pagerAdapter = new BookmarkListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 with four pages keeps every fragment alive, so switching tabs does not
        // recreate the lists.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Bars hidden by scrolling on the previous page are brought back whenever a page
                // is selected.
                onShow();
                bottomNavigation.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setupTabLayout();
        setTitle(Utils.getString(R.string.mybookmarks));
    }

    private void setupTabLayout() {
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        AHBottomNavigationItem item = new AHBottomNavigationItem(R.string.questions, R.drawable.ic_test_series, R.color.bottomNavigationBgColor);
        bottomNavigation.addItem(item);
        item = new AHBottomNavigationItem(R.string.current_affairs, R.drawable.ic_currentaffairs, R.color.bottomNavigationBgColor);
        bottomNavigation.addItem(item);
        item = new AHBottomNavigationItem(R.string.job_alerts, R.drawable.ic_jobalerts, R.color.bottomNavigationBgColor);
        bottomNavigation.addItem(item);
        item = new AHBottomNavigationItem(R.string.articles, R.drawable.ic_articles, R.color.bottomNavigationBgColor);
        bottomNavigation.addItem(item);


        // The library's own scroll-driven translation is off; onHide and onShow move the bar
        // instead.
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setForceTint(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setColored(true);
        bottomNavigation.setNotification(4, 1);
        bottomNavigation.setNotification(0, 1);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {

                // wasSelected is true for a tap on the current tab, so the pager only moves when a
                // different tab is tapped.
                if(viewPager != null && !wasSelected) {
                    viewPager.setCurrentItem(position, true);
                }
                return true;
            }
        });

    }

    @Override
    public void onHide() {
        // Each bar moves by its own height, the app bar up and the bottom bar down, so both leave
        // the screen; an accelerate curve with factor 2 starts slowly and speeds up.
        getAppBarLayout().animate().translationY(-getAppBarLayout().getHeight()).setInterpolator(new AccelerateInterpolator(2));
        bottomNavigation.animate().translationY(bottomNavigation.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    @Override
    public void onShow() {
        // Translation 0 returns both bars to their laid-out place whatever their height; the
        // decelerate curve slows near the end.
        getAppBarLayout().animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        bottomNavigation.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));

    }

    /**
     * Fixed adapter over a prebuilt fragment array; a null array gives zero pages.
     */
    public static class BookmarkListPagerAdapter extends FragmentPagerAdapter {

        private Fragment[] fragments;

        public BookmarkListPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments[position];
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }
    }

}
