/*
 * Fills every VideoCourseViewHolder view field from whichever row layout the adapter inflated, and
 * nulls them all on unbind. All lookups are optional, so a view missing from the layout leaves its
 * field null rather than throwing. This lets one holder class serve the live-class, video-course
 * and download FTUE layouts, and the adapter's binding touches only the views each row type uses.
 */
package com.cynerix.modules.videos.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class VideoCourseAdapter$VideoCourseViewHolder_ViewBinding implements Unbinder {
  private VideoCourseAdapter.VideoCourseViewHolder target;

  public VideoCourseAdapter$VideoCourseViewHolder_ViewBinding(
      VideoCourseAdapter.VideoCourseViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findOptionalViewAsType(source, R.id.video_course_title_head, "field 'title'", TextView.class);
    target.subtext = Utils.findOptionalViewAsType(source, R.id.video_course_sub_text, "field 'subtext'", TextView.class);
    target.counttext = Utils.findOptionalViewAsType(source, R.id.video_count, "field 'counttext'", TextView.class);
    target.videoCourseIv = Utils.findOptionalViewAsType(source, R.id.video_course_iv, "field 'videoCourseIv'", SimpleDraweeView.class);
    // gradientView, myDownloads and gotIt are plain View fields, so they are read with
    // findViewById and no cast.
    target.gradientView = source.findViewById(R.id.gradient_view);
    target.txtNew = Utils.findOptionalViewAsType(source, R.id.txt_new, "field 'txtNew'", TextView.class);
    target.txtLive = Utils.findOptionalViewAsType(source, R.id.txt_live, "field 'txtLive'", TextView.class);
    target.layLiveNow = Utils.findOptionalViewAsType(source, R.id.lay_live_now, "field 'layLiveNow'", LinearLayout.class);
    target.imgDot = Utils.findOptionalViewAsType(source, R.id.img_dot, "field 'imgDot'", ImageView.class);
    target.cardView = Utils.findOptionalViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.myDownloads = source.findViewById(R.id.my_downloads);
    target.gotIt = source.findViewById(R.id.got_it);
    target.imgNotification = Utils.findOptionalViewAsType(source, R.id.imgNotification, "field 'imgNotification'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoCourseAdapter.VideoCourseViewHolder target = this.target;
    // Clearing the target first makes a second unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the holder's view fields are all null until it is bound again.
    target.title = null;
    target.subtext = null;
    target.counttext = null;
    target.videoCourseIv = null;
    target.gradientView = null;
    target.txtNew = null;
    target.txtLive = null;
    target.layLiveNow = null;
    target.imgDot = null;
    target.cardView = null;
    target.myDownloads = null;
    target.gotIt = null;
    target.imgNotification = null;
  }
}
