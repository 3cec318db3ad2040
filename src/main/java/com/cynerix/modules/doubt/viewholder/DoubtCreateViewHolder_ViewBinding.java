/*
 * Created by ButterKnife.bind in DoubtCreateViewHolder's constructor, it fills that holder's view
 * fields by id from the item view. It also attaches debounced click listeners that call
 * openTextView for the compose box and openImageView for the image_view button. Every lookup is a
 * required one, so the layout must contain each listed id. unbind nulls the holder's fields,
 * removes both listeners and drops its holder reference.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.cynerix.widget.CPTextView;
import com.facebook.drawee.view.SimpleDraweeView;

public class DoubtCreateViewHolder_ViewBinding implements Unbinder {
  private DoubtCreateViewHolder target;

  public View composeBoxView;

  public View imageViewButton;

  public DoubtCreateViewHolder_ViewBinding(final DoubtCreateViewHolder target, View source) {
    this.target = target;

    View view;
    target.userThumb = Utils.findRequiredViewAsType(source, R.id.user_thumb, "field 'userThumb'", SimpleDraweeView.class);
    target.textView = Utils.findRequiredView(source, R.id.text_ftue, "field 'textView'");
    target.imageView = Utils.findRequiredView(source, R.id.image_ftue, "field 'imageView'");
    target.videoView = Utils.findRequiredView(source, R.id.video_ftue, "field 'videoView'");
    target.image_camera = Utils.findRequiredViewAsType(source, R.id.image_camera, "field 'image_camera'", ImageView.class);
    // compose_box is both a field and a click target, so its view is looked up once, cast for the
    // field and kept in composeBoxView so that unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.compose_box, "field 'compose_box' and method 'openTextView'");
    target.compose_box = Utils.castView(view, R.id.compose_box, "field 'compose_box'", CPTextView.class);
    composeBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openTextView();
      }
    });
    // image_view has no field on the holder; the view is kept only so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.image_view, "method 'openImageView'");
    imageViewButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openImageView();
      }
    });
  }

  @Override
  public void unbind() {
    DoubtCreateViewHolder target = this.target;
    // Clearing target on the first call makes a second unbind throw instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userThumb = null;
    target.textView = null;
    target.imageView = null;
    target.videoView = null;
    target.image_camera = null;
    target.compose_box = null;

    composeBoxView.setOnClickListener(null);
    composeBoxView = null;

    imageViewButton.setOnClickListener(null);
    imageViewButton = null;
  }
}
