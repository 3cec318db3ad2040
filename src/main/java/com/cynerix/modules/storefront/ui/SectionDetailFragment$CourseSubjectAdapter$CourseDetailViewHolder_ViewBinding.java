/*
 * Looks up the row's name text, secondary text and tick icon inside the inflated item view and
 * stores them on the view holder, throwing if any required id is missing; unbind leaves these
 * fields set.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class SectionDetailFragment$CourseSubjectAdapter$CourseDetailViewHolder_ViewBinding implements Unbinder {
  public SectionDetailFragment$CourseSubjectAdapter$CourseDetailViewHolder_ViewBinding(SectionDetailFragment.CourseSubjectAdapter.CourseDetailViewHolder target,
      View source) {
    target.subtext = Utils.findRequiredViewAsType(source, R.id.sub_text, "field 'subtext'", TextView.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", TextView.class);
    target.tickicon = Utils.findRequiredView(source, R.id.tick_icon, "field 'tickicon'");
  }

  @Override
  public void unbind() {
  }
}
