/*
 * Looks up the ViewPager and TabLayout in the fragment's view and assigns them to the fragment's
 * fields.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.google.android.material.tabs.TabLayout;

public class TestAnalysisCompareFragment_ViewBinding implements Unbinder {
  public TestAnalysisCompareFragment_ViewBinding(TestAnalysisCompareFragment target, View source) {
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_test_analysis_compare, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
  }

  /**
   * Nothing is released here, so the fragment keeps both view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
