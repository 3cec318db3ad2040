/*
 * Extends the base card binding with the views specific to the full image card and points their
 * clicks at FullImageViewHolder's handlers. The superclass binding runs first. Then the thumbnail
 * and description views are found, cast and assigned to the holder, while the bookmark and share
 * buttons only get listeners. Each of the four clicked views is kept in a field.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FullImageViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {

  public View viewThumbnail;

  public View viewDescription;

  public View viewBookMarks;

  public View viewShareLink;

  public FullImageViewHolder_ViewBinding(final FullImageViewHolder target, View source) {
    super(target, source);
    // Thumbnail and description both call the same onClick, so tapping either one opens the detail
    // screen.
    View view = Utils.findRequiredView(source, R.id.thumbnail, "field 'thumbnail' and method 'onClick'");
    target.thumbnail = Utils.castView(view, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    viewThumbnail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.description, "field 'title' and method 'onClick'");
    target.title = Utils.castView(view, R.id.description, "field 'title'", TextView.class);
    viewDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The bookmark and share views are looked up only for their listeners; no holder field is set
    // from them here.
    view = Utils.findRequiredView(source, R.id.book_marks, "method 'onClickBookMarks'");
    viewBookMarks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBookMarks();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_link, "method 'onClickShareLink'");
    viewShareLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareLink();
      }
    });
  }
}
