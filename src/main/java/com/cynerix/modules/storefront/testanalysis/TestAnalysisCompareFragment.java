/*
 * Shows a tabbed comparison of a test result: an "Overall" tab followed by one tab per section,
 * each page a TestAnalysisCompareItemFragment keyed by the tab's name. Once the activity exists,
 * it gets the shared ViewResultViewModel from the host activity, which must implement ResultHost,
 * and observes its result LiveData. Each SUCCESS carrying a payload rebuilds the tab list, a fresh
 * pager adapter and the custom tab views. scrollToTop forwards to the page currently shown.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.Resource;
import com.cynerix.modules.basecomponent.Response;
import com.cynerix.modules.storefront.testanalysis.model.Section;
import com.cynerix.modules.storefront.testanalysis.model.ViewResultData;
import com.google.android.material.tabs.TabLayout;

import com.cynerix.modules.basecomponent.BaseFragment2;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ResultHost;
import com.cynerix.modules.storefront.testanalysis.viewmodel.ViewResultViewModel;

import java.util.ArrayList;
import java.util.List;

public class TestAnalysisCompareFragment extends BaseFragment2 implements ResultSectionView {
    @BindView(R.id.viewpager_test_analysis_compare)
    public ViewPager viewPager;
    @BindView(R.id.tabs)
    public TabLayout tabLayout;
    /**
     * Reused across rebuilds; populateTabs clears it before refilling, so the pages always match
     * the latest result.
     */
    public List<SectionPagerAdapter.SectionPage> tabItems = new ArrayList<>();

    public LiveData<Resource<Response<ViewResultData>>> resultData;
    public ViewResultViewModel viewModel;

    /**
     * Static entry used by the observer; it only forwards to populateTabs.
     */
    public static void bindResultData(TestAnalysisCompareFragment fragment, ViewResultData resultData) {
        fragment.populateTabs(resultData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_test_anaylsis_compare;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Fills viewPager and tabLayout; populateTabs depends on them, and the observer is
        // registered only later, in onActivityCreated.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast fails with ClassCastException if the host activity does not implement
        // ResultHost; the view model is shared with the item pages, which fetch it the same way.
        viewModel = (ViewResultViewModel) ((ResultHost) getBaseActivity()).getResultViewModel();
        resultData = viewModel.getResultData();

        // Observing with the view's lifecycle owner stops updates once the fragment's view is
        // destroyed.
        resultData.observe(getViewLifecycleOwner(), new Observer<Resource<Response<ViewResultData>>>() {
            @Override
            public void onChanged(Resource<Response<ViewResultData>> resource) {
                // Requires the resource, its response wrapper and the payload to be non-null;
                // loading and error states are ignored and leave the current tabs as they are.
                if (resource != null && resource.data != null && resource.data.data != null) {
                    if (Resource.Status.SUCCESS.equals(resource.status)) {
                        bindResultData(TestAnalysisCompareFragment.this, resource.data.data);
                    }
                }
            }
        });
    }

    @Override
    public void scrollToTop() {
        // Null before views are bound; the adapter below stays null until the first successful
        // result.
        if (viewPager == null) {
            return;
        }

        SectionPagerAdapter adapter = (SectionPagerAdapter) viewPager.getAdapter();
        if (adapter != null) {
            Fragment fragment = adapter.getFragment(viewPager.getCurrentItem());
            // The check also fails for a null page, which is then skipped.
            if (fragment instanceof ResultSectionView) {
                ((ResultSectionView) fragment).scrollToTop();
            }
        }
    }

    /**
     * With sections named A and B, this builds three tabs in order: Overall, A, B.
     */
    public final void populateTabs(ViewResultData data) {
        if (data == null || data.getSections() == null) {
            return;
        }

        Section[] sections = data.getSections();

        // Clearing keeps a second SUCCESS emission from appending duplicate tabs.
        tabItems.clear();

        // Add OverAll data
        TestAnalysisCompareItemFragment overallFragment = TestAnalysisCompareItemFragment.newInstance("Overall");
        // The "Overall" literal must equal the one TestAnalysisCompareItemFragment checks to
        // choose summed, whole-test metrics.
        SectionPagerAdapter.SectionPage overallPage = new SectionPagerAdapter.SectionPage("Overall",
                overallFragment);
        tabItems.add(overallPage);

        // Add section data
        for (int i = 0; i < sections.length; i++) {
            String sectionName = sections[i].getName();
            // The section name serves both as tab title and as the page argument; the page later
            // finds its data by comparing this name.
            TestAnalysisCompareItemFragment subjectFragment = TestAnalysisCompareItemFragment.newInstance(sectionName);
            SectionPagerAdapter.SectionPage subjectPage = new SectionPagerAdapter.SectionPage(sectionName,
                    subjectFragment);
            tabItems.add(subjectPage);
        }

        // A new adapter on the child fragment manager is made on every rebuild, replacing the
        // previous one.
        SectionPagerAdapter sectionsPagerAdapter = new SectionPagerAdapter(getContext(),
                getChildFragmentManager(), tabItems);

        // Set up the ViewPager with the sections adapter.
        viewPager.setAdapter(sectionsPagerAdapter);

        // setupWithViewPager creates the tabs from the adapter's titles, so the custom views must
        // be set after it.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View tabView = createTabView(i, sectionsPagerAdapter);
            tab.setCustomView(tabView);
        }
    }

    /**
     * Inflated without a parent, then titled with the adapter's page title at the same index.
     */
    public View createTabView(int index, SectionPagerAdapter sectionsPagerAdapter) {
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.test_analysis_tab,
                null);
        TextView tabTitle = (TextView) tabView.findViewById(R.id.tab_title);
        tabTitle.setText(sectionsPagerAdapter.getPageTitle(index));
        return tabView;
    }
}
