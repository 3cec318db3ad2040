/*
 * Binds the package list activity's title text and sends clicks on the back view to onBackClick
 * through a debouncing listener. unbind clears the title field and the back listener, and it
 * throws IllegalStateException on any call after the stored target has already been cleared.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StorefrontEbooksPackageListActivity_ViewBinding implements Unbinder {
  public StorefrontEbooksPackageListActivity target;

  public View backView;

  public StorefrontEbooksPackageListActivity_ViewBinding(
      final StorefrontEbooksPackageListActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, com.cynerix.app.R.id.back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    StorefrontEbooksPackageListActivity target = this.target;
    // A null target marks a binding that was already unbound, so a repeated unbind fails right
    // here instead of touching views that were released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
