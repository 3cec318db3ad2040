/*
 * Lists downloaded quizzes, magazines and capsules as three swipeable pages tied to a bottom
 * navigation bar. onBindView inflates the layout and builds the pager. Swiping to a page selects
 * the matching tab and reveals the bars, while picking a tab moves the pager, so pages and tabs
 * must share the same index order. onHide and onShow slide the app bar and bottom bar out of view
 * or back in. Starting a quiz from the info dialog opens QuizActivity.
 */
package com.cynerix.modules.downloads;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.basecomponent.ShowHideScrollListener;
import com.cynerix.modules.capsule.CapsuleListFragment;
import com.cynerix.modules.magazine.MagazineListFragment;
import com.cynerix.modules.quiz.QuizActivity;
import com.cynerix.modules.quiz.QuizInfoFragment;
import com.cynerix.modules.quiz.list.QuizListFragment;
import com.cynerix.utils.Utils;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

public class DownloadListsActivity extends BaseDrawerActivity implements ShowHideScrollListener,
        QuizInfoFragment.OnStartTestClickedListener {
    private ViewPager pager;
    private DownloadListsPagerAdapter pagerAdapter;
    private AHBottomNavigation bottomNavigation;

    @Override
    protected void onBindView(ViewGroup baseContainer, Bundle savedInstanceState) {
        getLayoutInflater().inflate(R.layout.activity_bookmark_lists, baseContainer);
        buildNavItems();
    }

    private void buildNavItems() {
        // One Bundle instance is given to all three fragments. It marks each one as a downloads
        // list and sets "en_pr" to false.
        Bundle quiz_arguments = new Bundle();
        quiz_arguments.putBoolean("in_is_downloads", true);
        quiz_arguments.putBoolean("en_pr", false);
        QuizListFragment quizListFragment = new QuizListFragment();
        quizListFragment.setArguments(quiz_arguments);
        MagazineListFragment magazineListFragment = new MagazineListFragment();
        magazineListFragment.setArguments(quiz_arguments);
        CapsuleListFragment capsuleListFragment =  new CapsuleListFragment();
        capsuleListFragment.setArguments(quiz_arguments);

        pager = (ViewPager) findViewById(R.id.pager);
        // The order here must match the tab order in setupTabLayout, since positions pass
        // unchanged between the pager and the navigation bar.
        Fragment[] fragments = {quizListFragment, magazineListFragment, capsuleListFragment};
        pagerAdapter = new DownloadListsPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every fragment alive while it is off screen.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bars are shown again on every page change, so a bar hidden on one page does
                // not stay hidden on the next.
                onShow();
                bottomNavigation.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

        // Assigns bottomNavigation, which onPageSelected uses. It runs in the same call, straight
        // after the page listener is attached.
        setupTabLayout();
        setTitle(Utils.getString(R.string.mydownloads));
    }

    private void setupTabLayout() {
        //BottomNavigation
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.quizzes, R.drawable.ic_test_series, R.color.bottomNavigationBgColor);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.magazines, R.drawable.ic_magazines, R.color.bottomNavigationBgColor);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.capsules_text_only, R.drawable.ic_capsules, R.color.bottomNavigationBgColor);

        // Tabs are added in the pager's fragment order: quizzes, magazines, capsules.
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);

        // Turns off the library's own translation of the bar, leaving onHide and onShow to move
        // it.
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setForceTint(true);
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setColored(true);

        bottomNavigation.setNotification(4, 1);
        bottomNavigation.setNotification(0, 1);

        // Set listeners
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Reselecting the current tab does not move the pager; returning true accepts the
                // selection.
                if (pager != null && !wasSelected)
                    pager.setCurrentItem(position, true);
                return true;
            }
        });
    }

    @Override
    public void onHide() {
        // Moves the app bar up by its full height and the bottom bar down by its full height,
        // taking both fully off screen.
        getAppBarLayout().animate().translationY(-getAppBarLayout().getHeight()).setInterpolator(new AccelerateInterpolator(2));
        bottomNavigation.animate().translationY(bottomNavigation.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    @Override
    public void onShow() {
        // A translation of 0 returns both bars to their laid-out positions; the decelerating
        // motion pairs with the accelerating hide.
        getAppBarLayout().animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        bottomNavigation.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    public void onStartTestClicked(QuizInfoFragment quizInfoFragment, String quizCode,
                                   String name, String quizName) {
        // The quiz code, name and quiz name are passed as extras under "in_ex_id", "in_book_id"
        // and "in_test_name".
        Intent intent = new Intent(this, QuizActivity.class);
        intent.putExtra("in_ex_id", quizCode);
        intent.putExtra("in_book_id", name);
        intent.putExtra("in_test_name", quizName);
        startActivity(intent);

        // The info dialog is dismissed once the quiz screen is launched, and the start is then
        // logged with the quiz code.
        quizInfoFragment.dismiss();

        AnalyticsHelper.logEvent(R.string.AC_Quiz, R.string.AA_OnStartQuizClick, quizCode);
    }

    public static class DownloadListsPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;

        public DownloadListsPagerAdapter(FragmentManager fragmentManager, Fragment[] fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The position indexes straight into the array; a null array gives a null page and a
            // count of 0.
            return fragments == null ? null : fragments[position];
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.length;
        }
    }
}
