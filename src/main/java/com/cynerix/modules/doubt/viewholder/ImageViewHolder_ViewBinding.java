/*
 * Extends the like, comment and share binding for image cards. After the parent binding, it finds
 * the thumbnail and the description, stores them on the ImageViewHolder and routes their clicks to
 * onClick and onClickDes. Both click views are also kept in fields.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
  public View viewThumbnail;

  public View viewDescription;

  public ImageViewHolder_ViewBinding(final ImageViewHolder target, View source) {
    // The parent binding runs first, so the shared section's views are set before the
    // image-specific ones.
    super(target, source);

    View view;
    // The failure text names both the field and the click method that depend on this id.
    view = Utils.findRequiredView(source, R.id.thumbnail, "field 'thumb' and method 'onClick'");
    target.thumb = Utils.castView(view, R.id.thumbnail, "field 'thumb'", SimpleDraweeView.class);
    viewThumbnail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    // The same local is reused for each lookup. Each view is stored both on the target and in this
    // binding's own field.
    view = Utils.findRequiredView(source, R.id.description, "field 'description' and method 'onClickDes'");
    target.description = Utils.castView(view, R.id.description, "field 'description'", TextView.class);
    viewDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickDes();
      }
    });
  }
}
