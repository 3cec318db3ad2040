/*
 * Shows a finished quiz as two swipeable tabs, the analysis page and a question review page, both
 * given the child, mapping and package ids from this fragment's arguments. Page selection drives
 * the toolbar: the drawer opener and three-dot menu are visible and clickable only on the review
 * tab, and leaving that tab closes its drawer. Toolbar clicks and popup menu choices are forwarded
 * to the review fragment, found among the child fragments by type. A view-solution request moves
 * the pager one tab forward.
 */
package com.cynerix.modules.storefront.ui;

import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.PopupMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StorefrontQuizResultSolutionFragment extends BaseFragment implements View.OnClickListener, StorefrontQuizResultActivityFragment.ResultFragmentListener {
    /**
     * Set only when there is no saved state; setupPager copies these ids into both tab fragments'
     * arguments.
     */
    private String quizChildId;
    private String quizMappingId;
    private String packageId;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    /**
     * Toolbar controls that apply only to the review tab; pageChangeListener toggles them.
     */
    private View drawerOpener;
    private View threeDotIcon;


    /**
     * Factory that stores the three ids as arguments, which onBindView reads back.
     */
    public static StorefrontQuizResultSolutionFragment getInstance(String quizChildId, String quizMappingId, String packageId) {
        Bundle args = new Bundle();
        args.putString("INTENT_QUIZ_CHILD_ID", quizChildId);
        args.putString("INTENT_QUIZ_MAPPING_ID", quizMappingId);
        args.putString("INTENT_PACKAGE_ID", packageId);
        StorefrontQuizResultSolutionFragment fragment = new StorefrontQuizResultSolutionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_result;
    }

    @Override
    protected void onBindView(View root, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            quizChildId = getArguments().getString("INTENT_QUIZ_CHILD_ID");
            quizMappingId = getArguments().getString("INTENT_QUIZ_MAPPING_ID");
            packageId = getArguments().getString("INTENT_PACKAGE_ID");
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager is filled before setupWithViewPager so the tab layout takes its tabs and
        // titles from the adapter.
        setupPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.home).setOnClickListener(this);
        threeDotIcon = findViewById(R.id.threeDotIcon);
        threeDotIcon.setOnClickListener(this);
        drawerOpener = findViewById(R.id.drawerOpener);
        drawerOpener.setOnClickListener(this);
        // The listener fires only on page changes, so it is run once by hand for the starting
        // page, after both toolbar views are found; position 0 hides them.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());
    }

    private void setupPager(ViewPager viewPager) {
        // Uses the child fragment manager so the tab fragments belong to this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        StorefrontQuizResultActivityFragment in_qResult = new StorefrontQuizResultActivityFragment();
        Bundle args = new Bundle();
        args.putString("INTENT_QUIZ_CHILD_ID", quizChildId);
        args.putString("INTENT_QUIZ_MAPPING_ID", quizMappingId);
        args.putString("INTENT_PACKAGE_ID", packageId);
        in_qResult.setArguments(args);

        StorefrontQuestionsContainerFragment in_qReview = new StorefrontQuestionsContainerFragment();
        Bundle argsQRev = new Bundle();
        argsQRev.putBoolean("in_q_is_res", true);
        argsQRev.putString("INTENT_QUIZ_CHILD_ID", quizChildId);
        argsQRev.putString("INTENT_QUIZ_MAPPING_ID", quizMappingId);
        argsQRev.putString("INTENT_PACKAGE_ID", packageId);
        in_qReview.setArguments(argsQRev);

        // Insertion order sets the tab positions, analysis at 0 and review at 1, which
        // onPageSelected and onViewSolutionClicked rely on.
        pagerAdapter.addFragment(in_qResult, Utils.getString(R.string.result_analyse_title));
        pagerAdapter.addFragment(in_qReview, Utils.getString(R.string.result_solution_title));

        // FragmentPagerAdapter calls getItem only for positions whose fragment the child fragment
        // manager does not already hold, so restored tabs are reused after recreation.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * A field initializer, so the listener exists before setupPager registers it and onBindView
     * calls it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 1 is the review tab added second in setupPager.
            if (position == 1) {
                drawerOpener.setVisibility(View.VISIBLE);
                drawerOpener.setClickable(true);

                threeDotIcon.setVisibility(View.VISIBLE);
                threeDotIcon.setClickable(true);
            } else {
                drawerOpener.setVisibility(View.INVISIBLE);
                drawerOpener.setClickable(false);

                threeDotIcon.setVisibility(View.INVISIBLE);
                threeDotIcon.setClickable(false);

                // Leaving the review tab closes its drawer so it is not left open on return.
                StorefrontQuestionsContainerFragment in_qReview = findReviewFragment();
                if (null != in_qReview) {
                    in_qReview.closeDrawer();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onViewSolutionClicked() {
        // From the analysis tab at 0 this selects 1, the review tab; from tab 1 ViewPager clamps
        // the index to the last page.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 /* next tab holds the solutions */);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.home:
                // The toolbar home view acts as the host activity's Back.
                getFragmentActivity().onBackPressed();
                break;
            case R.id.drawerOpener: {
                StorefrontQuestionsContainerFragment frag = findReviewFragment();
                if (null != frag) {
                    frag.onOptionsItemSelected(R.id.drawerOpener);
                }
            }
            break;
            case R.id.threeDotIcon: {
                showPopup(v);
            }
            break;
        }
    }

    private StorefrontQuestionsContainerFragment findReviewFragment() {
        // Matched by type rather than by tag; returns null until the review fragment is in the
        // child manager, which every caller checks.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof StorefrontQuestionsContainerFragment) {
                return (StorefrontQuestionsContainerFragment) f;
            }
        }
        return null;
    }

    public void showPopup(View v) {
        // Anchored to a separate anchor view rather than the clicked icon.
        PopupMenu popup = new PopupMenu(getFragmentActivity(), findViewById(R.id.poupMenuAnchorView));
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_report_content_only, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                StorefrontQuestionsContainerFragment frag = findReviewFragment();
                if (null != frag) {
                    frag.onOptionsItemSelected(item.getItemId());
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        popup.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as a back action; other items fall through to the default
        // handling.
        boolean retVal = true;
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    /**
     * Adapter backed by two parallel lists; addFragment keeps them the same length, so any
     * position valid for getItem is valid for getPageTitle.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance stored at this position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
