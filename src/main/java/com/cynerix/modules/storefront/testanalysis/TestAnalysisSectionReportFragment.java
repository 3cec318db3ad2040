/*
 * Builds a tabbed pager of per-section result pages from the host activity's shared result view
 * model. When the result arrives successfully, it creates a leading "Overall" page plus one page
 * per section, gives the pager a new adapter, links the tab strip to it and replaces each tab's
 * view with an inflated title view. Each page is an item fragment that reads the same view model
 * and picks its data by the key it was given.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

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

public class TestAnalysisSectionReportFragment extends BaseFragment2 implements ResultSectionView {
    @BindView(R.id.pager)
    public ViewPager viewPager;
    @BindView(R.id.tabs)
    public TabLayout tabLayout;
    /**
     * Obtained from the host activity, which must implement ResultHost and return a
     * ViewResultViewModel, or the casts fail.
     */
    public ViewResultViewModel viewModel;
    public LiveData<Resource<Response<ViewResultData>>> responseLiveData;
    public List<SectionPagerAdapter.SectionPage> sectionPages = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_test_anaylsis_section_report;
    }

    @Override
    public void onPageReset() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.viewModel = (ViewResultViewModel) ((ResultHost) getBaseActivity()).getViewModel();
        this.responseLiveData = this.viewModel.getResultLiveData();
        // The observer is tied to the view's lifecycle, so updates stop once the view is
        // destroyed. Only a successful emission with a non-null payload rebuilds the tabs; loading
        // and error states leave the existing tabs in place.
        this.responseLiveData.observe(getViewLifecycleOwner(), new Observer<Resource<Response<ViewResultData>>>() {
            @Override
            public void onChanged(Resource<Response<ViewResultData>> stringResponse) {
                if (stringResponse != null && stringResponse.data != null && stringResponse.data.data != null && Resource.Status.SUCCESS.equals(stringResponse.status)) {
                    TestAnalysisSectionReportFragment.this.populateSections(stringResponse.data.data);
                }
            }
        });
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    public final void populateSections(ViewResultData viewResultData) {
        Section[] sections = viewResultData.getSections();
        // Cleared first so that a second successful emission rebuilds the list instead of
        // appending duplicate pages.
        this.sectionPages.clear();
        // The first tab always shows the overall result
        this.sectionPages.add(new SectionPagerAdapter.SectionPage("Overall", TestAnalysisSectionReportItemFragment.newInstance("Overall")));
        for (int i = 0; i < sections.length; i++) {
            String name = sections[i].getSectionId();
            // The tab title is the section's display name, while the page argument is its id. For
            // two sections this gives three pages: Overall, then both sections in array order.
            this.sectionPages.add(new SectionPagerAdapter.SectionPage(sections[i].getSectionName(), TestAnalysisSectionReportItemFragment.newInstance(name)));
        }
        SectionPagerAdapter pagerAdapter = new SectionPagerAdapter(getContext(), getChildFragmentManager(), this.sectionPages);
        this.viewPager.setAdapter(pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Custom views are set after setupWithViewPager because that call recreates the tabs from
        // the adapter, which would drop any views set earlier.
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            this.tabLayout.getTabAt(i).setCustomView(createTabView(i, pagerAdapter));
        }
    }

    /**
     * Inflates a title view with no parent; the tab attaches it when it is set as the custom view.
     */
    public View createTabView(int index, SectionPagerAdapter adapter) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.test_analysis_tab, null);
        ((TextView) view.findViewById(R.id.tab_title)).setText(adapter.getTabTitle(index));
        return view;
    }
}
