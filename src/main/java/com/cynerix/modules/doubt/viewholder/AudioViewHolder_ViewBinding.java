/*
 * Binds AudioViewHolder's views on top of the parent LCSViewHolder binding, which super binds
 * first. It finds the play icon, seek bar, description and time labels and casts each to its
 * widget type. The play icon and the description also get debounced click listeners that call
 * onClickPause and onClickDes, and those two views are kept in target1 and target2.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AudioViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
  public View target1;

  public View target2;

  public AudioViewHolder_ViewBinding(final AudioViewHolder target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.play_icon, "field 'playIcon' and method 'onClickPause'");
    // castView throws when the view under play_icon is not an ImageView, and the error message
    // names the field.
    target.playIcon = Utils.castView(view, R.id.play_icon, "field 'playIcon'", ImageView.class);
    target1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPause();
      }
    });
    // findRequiredViewAsType combines the lookup and the cast, and it is used for views that need
    // no click listener.
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.description, "field 'description' and method 'onClickDes'");
    target.description = Utils.castView(view, R.id.description, "field 'description'", TextView.class);
    target2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDes();
      }
    });
    target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
    target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
  }
}
