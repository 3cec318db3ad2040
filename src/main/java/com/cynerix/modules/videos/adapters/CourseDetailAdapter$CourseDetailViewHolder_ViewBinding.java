/*
 * Fills CourseDetailViewHolder's four view fields from the row and clears them again on unbind.
 */
package com.cynerix.modules.videos.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class CourseDetailAdapter$CourseDetailViewHolder_ViewBinding implements Unbinder {
  private CourseDetailAdapter.CourseDetailViewHolder target;

  public CourseDetailAdapter$CourseDetailViewHolder_ViewBinding(
      CourseDetailAdapter.CourseDetailViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a layout without one of these ids throws here.
    target.title = Utils.findRequiredViewAsType(source, R.id.video_course_title_head, "field 'title'", TextView.class);
    target.subtext = Utils.findRequiredViewAsType(source, R.id.video_course_sub_text, "field 'subtext'", TextView.class);
    target.resumeTxt = Utils.findRequiredViewAsType(source, R.id.resume_view, "field 'resumeTxt'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.video_course_iv, "field 'thumbnail'", ImageView.class);
  }

  @Override
  public void unbind() {
    CourseDetailAdapter.CourseDetailViewHolder target = this.target;
    // The target is nulled before the fields, so a second unbind throws IllegalStateException
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's view fields stay null until it is bound again.
    target.title = null;
    target.subtext = null;
    target.resumeTxt = null;
    target.thumbnail = null;
  }
}
