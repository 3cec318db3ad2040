/*
 * Looks up HomeFragment's view pager and tab layout by id and assigns them to the fragment,
 * failing if either is missing. unbind does nothing, so the fragment keeps both references.
 */
package com.cynerix.modules.home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
  }
}
