/*
 * Looks up the compare fragment's scroll container and its five comparison cards in an inflated
 * view and stores them in the fragment's fields, then clears those fields again on unbind. The
 * constructor does all the binding in one pass, so it must run after the fragment's view exists,
 * and unbind runs when that view is torn down.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.cynerix.widget.TestAnalysisCompareCard;
import com.razorpay.R;

import butterknife.internal.Utils;

public class TestAnalysisCompareItemFragment_ViewBinding implements Unbinder {
  /**
   * Used by unbind to tell whether it still has work; it is set to null on the first unbind.
   */
  private TestAnalysisCompareItemFragment target;

  public TestAnalysisCompareItemFragment_ViewBinding(TestAnalysisCompareItemFragment target,
      View source) {
    this.target = target;
    // Each required lookup throws, quoting the description string, if the id is absent or the view
    // has another type, so a layout missing any of these ids fails here at bind time.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.compareCardScore = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.compareCardScore, "field 'compareCardScore'", TestAnalysisCompareCard.class);
    target.compareCardAccuracy = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.compareCardAccuracy, "field 'compareCardAccuracy'", TestAnalysisCompareCard.class);
    target.compareCardCorrect = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.compareCardCorrect, "field 'compareCardCorrect'", TestAnalysisCompareCard.class);
    target.compareCardInCorrect = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.compareCardInCorrect, "field 'compareCardInCorrect'", TestAnalysisCompareCard.class);
    target.compareCardTimeSpent = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.compareCardTimeSpent, "field 'compareCardTimeSpent'", TestAnalysisCompareCard.class);
  }

  /** Clears the bound view fields of the target so the destroyed view hierarchy can be released. */
  @Override
  public void unbind() {
    TestAnalysisCompareItemFragment target = this.target;
    if (target == null) return;
    this.target = null;

    target.scrollView = null;
    target.compareCardScore = null;
    target.compareCardAccuracy = null;
    target.compareCardCorrect = null;
    target.compareCardInCorrect = null;
    target.compareCardTimeSpent = null;
  }
}
