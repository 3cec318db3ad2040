package com.cynerix.modules.storefront.testanalysis;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.cynerix.widget.TestAnalysisCompareCard;
import com.razorpay.R;

import f.b.c_2;

/**
 * Fills the scroll view and the five comparison cards of the target from the inflated view. Each
 * quoted description names the target field it fills, so rename it together with the field.
 */
public class TestAnalysisCompareItemFragment_ViewBinding implements Unbinder {
  public TestAnalysisCompareItemFragment_ViewBinding(TestAnalysisCompareItemFragment target,
      View source) {
    target.scrollView = c_2.c(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.compareCardScore = c_2.c(source, com.cynerix.app.R.id.compareCardScore, "field 'compareCardScore'", TestAnalysisCompareCard.class);
    target.compareCardAccuracy = c_2.c(source, com.cynerix.app.R.id.compareCardAccuracy, "field 'compareCardAccuracy'", TestAnalysisCompareCard.class);
    target.compareCardCorrect = c_2.c(source, com.cynerix.app.R.id.compareCardCorrect, "field 'compareCardCorrect'", TestAnalysisCompareCard.class);
    target.compareCardInCorrect = c_2.c(source, com.cynerix.app.R.id.compareCardInCorrect, "field 'compareCardInCorrect'", TestAnalysisCompareCard.class);
    target.compareCardTimeSpent = c_2.c(source, com.cynerix.app.R.id.compareCardTimeSpent, "field 'compareCardTimeSpent'", TestAnalysisCompareCard.class);
  }
}
