/*
 * Extends the row binding with the live-video card's views: thumbnail, description and duration
 * are bound into the holder and debounced taps are attached. Description and view_container both
 * call onClickPlayIcon, book_marks calls onClickFavoriteIcon and share_link calls
 * onClickShareLink. The parent binding runs first, so the share_link view it stored as a field
 * receives its click listener here.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LiveVideoViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
  public View descriptionView;

  public View bookMarksView;

  public View shareLinkView;

  public View viewContainerView;

  public LiveVideoViewHolder_ViewBinding(final LiveVideoViewHolder target, View source) {
    super(target, source);

    View view;
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.description, "field 'description' and method 'onClickPlayIcon'");
    target.description = Utils.castView(view, R.id.description, "field 'description'", TextView.class);
    descriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayIcon();
      }
    });
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    // view_container is looked up only for its click; no holder field receives it.
    view = Utils.findRequiredView(source, R.id.view_container, "method 'onClickPlayIcon'");
    viewContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.book_marks, "method 'onClickFavoriteIcon'");
    bookMarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFavoriteIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_link, "method 'onClickShareLink'");
    shareLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShareLink();
      }
    });
  }
}
