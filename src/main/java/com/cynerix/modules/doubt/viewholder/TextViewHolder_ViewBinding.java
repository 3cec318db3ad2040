/*
 * Extends the like, comment and share binding for text cards. After the parent binding, it finds
 * the description and the link preview views, stores them on the TextViewHolder and routes clicks
 * on the description and on the preview container to onClickDes and onClickOg.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class TextViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
  public View viewDescription;

  public View viewOgContainer;

  public TextViewHolder_ViewBinding(final TextViewHolder target, View source) {
    // The parent binding runs first, so the shared views are set before the text-card ones.
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.description, "field 'description' and method 'onClickDes'");
    target.description = Utils.castView(view, R.id.description, "field 'description'", TextView.class);
    viewDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickDes();
      }
    });
    // The preview's title, description, URL and image are only found and typed. They get no
    // listener of their own.
    target.mOGTitle = Utils.findRequiredViewAsType(source, R.id.og_title, "field 'mOGTitle'", TextView.class);
    target.mOGDescription = Utils.findRequiredViewAsType(source, R.id.og_description, "field 'mOGDescription'", TextView.class);
    target.mOGUrl = Utils.findRequiredViewAsType(source, R.id.og_url, "field 'mOGUrl'", TextView.class);
    target.mOGThumb = Utils.findRequiredViewAsType(source, R.id.og_thumb, "field 'mOGThumb'", SimpleDraweeView.class);
    // The preview container is the block's click target and is kept in viewOgContainer.
    view = Utils.findRequiredView(source, R.id.og_container, "field 'mOGContainer' and method 'onClickOg'");
    target.mOGContainer = view;
    viewOgContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickOg();
      }
    });
  }
}
