package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import f.b.b;
import f.b.c_2;

public class StorefrontEbooksPackageListActivity_ViewBinding implements Unbinder {
  public StorefrontEbooksPackageListActivity target;

  public View backView;

  public StorefrontEbooksPackageListActivity_ViewBinding(
      final StorefrontEbooksPackageListActivity target, View source) {
    this.target = target;

    View view;
    // The title id comes from butterknife.R, while the back button uses the app's R. Both ids must
    // be in the inflated layout.
    target.title = c_2.c(source, R.id.title, "field 'title'", TextView.class);
    view = c_2.a(source, com.cynerix.app.R.id.back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onBackClick();
      }
    });
  }
}
