/*
 * Wires StorefrontQuizDownloadFragment's submit button, message text and progress bar to views in
 * its layout and routes clicks on submit to onDownloadClick; unbind clears those fields and the
 * listener.
 */
package com.cynerix.modules.storefront.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StorefrontQuizDownloadFragment_ViewBinding implements Unbinder {

  public View submitView;

  private StorefrontQuizDownloadFragment target;

  /**
   * Each lookup throws when the id is missing from the layout; the description strings name the
   * field or method in that error.
   */
  public StorefrontQuizDownloadFragment_ViewBinding(final StorefrontQuizDownloadFragment target, View source) {

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, com.cynerix.app.R.id.submit, "field 'submitBtn' and method 'onDownloadClick'");
    target.submitBtn = Utils.castView(view, com.cynerix.app.R.id.submit, "field 'submitBtn'", TextView.class);
    submitView = view;
    // The debouncing listener drops clicks arriving in quick succession, so rapid taps do not run
    // onDownloadClick repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View nil) {
        target.onDownloadClick();
      }
    });

    target.messageTV = Utils.findRequiredViewAsType(source, com.razorpay.R.id.message, "field 'messageTV'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StorefrontQuizDownloadFragment target = this.target;
    // A second unbind returns here, since the first clears target.
    if (target == null) return;
    this.target = null;

    target.submitBtn = null;
    target.messageTV = null;
    target.progressBar = null;

    // Removing the listener stops the view from keeping a reference to the fragment.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
