/*
 * Wires VideoViewHolder to its row layout after the superclass has bound the inherited views. It
 * assigns thumbnail, description and duration, and attaches debouncing click listeners:
 * description and view_container both call onClickPlayIcon, book_marks calls onClickFavoriteIcon
 * and share_link calls onClickShareLink. Each clicked view is also kept in a field of this class.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
  public View descriptionView;

  public View viewContainerView;

  public View bookMarksView;

  public View shareLinkView;

  public VideoViewHolder_ViewBinding(final VideoViewHolder target, View source) {
    super(target, source);

    View view;
    // The findRequired lookups throw if the layout lacks the id, so every view named here must
    // exist in the row.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    // One lookup serves as both the description field and a play click target.
    view = Utils.findRequiredView(source, R.id.description, "field 'description' and method 'onClickPlayIcon'");
    target.description = Utils.castView(view, R.id.description, "field 'description'", TextView.class);
    descriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayIcon();
      }
    });
    target.duration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'duration'", TextView.class);
    // view_container gets no field on the holder, only the play listener.
    view = Utils.findRequiredView(source, R.id.view_container, "method 'onClickPlayIcon'");
    viewContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.book_marks, "method 'onClickFavoriteIcon'");
    bookMarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFavoriteIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_link, "method 'onClickShareLink'");
    shareLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareLink();
      }
    });
  }
}
