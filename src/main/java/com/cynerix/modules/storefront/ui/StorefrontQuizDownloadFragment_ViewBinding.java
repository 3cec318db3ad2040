package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import f.b.b;
import f.b.c_2;

/**
 * Binds submitBtn, messageTV and progressBar to the target, and routes submit clicks to
 * onDownloadClick.
 */
public class StorefrontQuizDownloadFragment_ViewBinding implements Unbinder {

  public View submitView;

  public StorefrontQuizDownloadFragment_ViewBinding(final StorefrontQuizDownloadFragment target, View source) {

    View view;
    // The submit view is required, and one lookup serves both the field and the click listener.
    view = c_2.a(source, com.cynerix.app.R.id.submit, "field 'submitBtn' and method 'onDownloadClick'");
    target.submitBtn = c_2.a(view, com.cynerix.app.R.id.submit, "field 'submitBtn'", TextView.class);
    submitView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View nil) {
        target.onDownloadClick();
      }
    });

    target.messageTV = c_2.c(source, com.razorpay.R.id.message, "field 'messageTV'", TextView.class);
    target.progressBar = c_2.c(source, com.cynerix.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
  }
}
