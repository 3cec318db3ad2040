/*
 * Fills the 17 annotated VideoViewHolder fields from the row view, and clears the same 17 on
 * unbind(). No click listeners are attached, so the holder's fields are the only references this
 * binding sets.
 */
package com.cynerix.modules.videos.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.cynerix.widget.CPTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class VideoViewHolder_ViewBinding implements Unbinder {
  private VideoViewHolder target;

  /**
   * Lookups run in declaration order. The first missing id or mismatched type throws, and the
   * fields after it stay null.
   */
  public VideoViewHolder_ViewBinding(VideoViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.video_course_title_head, "field 'title'", CPTextView.class);
    target.subtext = Utils.findRequiredViewAsType(source, R.id.video_course_sub_text, "field 'subtext'", CPTextView.class);
    target.videoCourseIv = Utils.findRequiredViewAsType(source, R.id.video_course_iv, "field 'videoCourseIv'", SimpleDraweeView.class);
    target.videoCourseIvIcon = Utils.findRequiredViewAsType(source, R.id.video_course_iv_icon, "field 'videoCourseIvIcon'", ImageView.class);
    // Fields typed as View use findRequiredView with no cast; typed fields use
    // findRequiredViewAsType, which also checks the class.
    target.stateLayout = Utils.findRequiredView(source, R.id.state_layout, "field 'stateLayout'");
    target.imageView = Utils.findRequiredView(source, R.id.imageView, "field 'imageView'");
    // Reads R.id.progressBar. Stored under donwloadProgressBar, the name the holder declares.
    target.donwloadProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'donwloadProgressBar'");
    target.determinate = Utils.findRequiredViewAsType(source, R.id.determinate, "field 'determinate'", ProgressBar.class);
    target.indeterminate = Utils.findRequiredViewAsType(source, R.id.indeterminate, "field 'indeterminate'", ProgressBar.class);
    // The watch_time view goes into stateText, matching the holder's annotation.
    target.stateText = Utils.findRequiredViewAsType(source, R.id.watch_time, "field 'stateText'", TextView.class);
    target.videoProgressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'videoProgressBar'", ProgressBar.class);
    target.eBooksLayout = Utils.findRequiredViewAsType(source, R.id.ebooks, "field 'eBooksLayout'", FrameLayout.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", FrameLayout.class);
    target.joinLive = Utils.findRequiredView(source, R.id.join_live, "field 'joinLive'");
    target.videoUnpurchased = Utils.findRequiredView(source, R.id.video_unpurchased, "field 'videoUnpurchased'");
    target.timerTxt = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timerTxt'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoViewHolder target = this.target;
    // A second unbind() throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here, in the same order.
    target.title = null;
    target.subtext = null;
    target.videoCourseIv = null;
    target.videoCourseIvIcon = null;
    target.stateLayout = null;
    target.imageView = null;
    target.donwloadProgressBar = null;
    target.determinate = null;
    target.indeterminate = null;
    target.stateText = null;
    target.videoProgressBar = null;
    target.eBooksLayout = null;
    target.description = null;
    target.joinLive = null;
    target.videoUnpurchased = null;
    target.timerTxt = null;
    target.linearLayout = null;
  }
}
