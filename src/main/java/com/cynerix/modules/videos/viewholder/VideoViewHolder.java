/*
 * Holds one video-course row. The constructor stores the item view as rootView, then
 * ButterKnife.bind fills the annotated fields through VideoViewHolder_ViewBinding. The fields
 * cover the title, subtext, images, progress bars, state text, timer and section containers. The
 * adapter that uses this holder reads and changes them.
 */
package com.cynerix.modules.videos.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.widget.CPTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.modules.basecomponent.BaseViewHolder;

public class VideoViewHolder extends BaseViewHolder {

  @BindView(R.id.video_course_title_head)
  public CPTextView title;

  @BindView(R.id.video_course_sub_text)
  public CPTextView subtext;

  @BindView(R.id.video_course_iv)
  public SimpleDraweeView videoCourseIv;

  @BindView(R.id.video_course_iv_icon)
  public ImageView videoCourseIvIcon;

  /**
   * Declared as plain View, so the binding does no cast and any widget type at this id fits.
   */
  @BindView(R.id.state_layout)
  public View stateLayout;

  @BindView(R.id.imageView)
  public View imageView;

  /**
   * Bound to R.id.progressBar, while videoProgressBar below uses the separate id R.id.progress.
   */
  @BindView(R.id.progressBar)
  public View donwloadProgressBar;

  /**
   * The determinate and indeterminate bars are distinct views with their own ids.
   */
  @BindView(R.id.determinate)
  public ProgressBar determinate;

  @BindView(R.id.indeterminate)
  public ProgressBar indeterminate;

  /**
   * Bound to R.id.watch_time despite the field's name.
   */
  @BindView(R.id.watch_time)
  public TextView stateText;

  @BindView(R.id.progress)
  public ProgressBar videoProgressBar;

  @BindView(R.id.ebooks)
  public FrameLayout eBooksLayout;

  @BindView(R.id.description)
  public FrameLayout description;

  @BindView(R.id.join_live)
  public View joinLive;

  @BindView(R.id.video_unpurchased)
  public View videoUnpurchased;

  @BindView(R.id.timer)
  public TextView timerTxt;

  @BindView(R.id.linearLayout)
  public LinearLayout linearLayout;



  /**
   * Not annotated, so binding neither sets nor clears it; the constructor assigns it directly.
   */
  public View rootView;

  public VideoViewHolder(View itemView) {
    super(itemView);
    this.rootView = itemView;
    // Runs after rootView is set. If any annotated id is missing from itemView, this throws before
    // the constructor finishes.
    ButterKnife.bind(this, itemView);
  }
}
