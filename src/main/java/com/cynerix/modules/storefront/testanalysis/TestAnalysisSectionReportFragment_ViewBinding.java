package com.cynerix.modules.storefront.testanalysis;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

/**
 * Fills the pager and tab layout that populateSections wires together.
 */
public class TestAnalysisSectionReportFragment_ViewBinding implements Unbinder {
  public TestAnalysisSectionReportFragment_ViewBinding(
      TestAnalysisSectionReportFragment target, View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
  }

  /** The bound views go with the fragment's view; the binding keeps nothing of its own to release. */
  @Override
  public void unbind() {
  }
}
