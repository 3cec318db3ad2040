/*
 * Looks up the section report item fragment's progress bar and eleven text views in its inflated
 * view and assigns them to the fragment's fields. All lookups happen in the constructor, which
 * must be given a view inflated from the item layout.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class TestAnalysisSectionReportItemFragment_ViewBinding implements Unbinder {
  /**
   * The binding keeps no reference to the fragment, so unbind does not reset these fields. They
   * stay set until the fragment binds again or is discarded.
   */
  public TestAnalysisSectionReportItemFragment_ViewBinding(
      TestAnalysisSectionReportItemFragment target, View source) {
    // Each required lookup throws, quoting the description string, if the id is missing from the
    // view or the view has another type, so an incomplete layout fails here instead of later in
    // updateViews.
    target.attemptedBar = Utils.findRequiredViewAsType(source, R.id.attemptedBar, "field 'attemptedBar'", ProgressBar.class);
    target.sectionNameTV = Utils.findRequiredViewAsType(source, R.id.sectionName, "field 'sectionNameTV'", TextView.class);
    target.rankTV = Utils.findRequiredViewAsType(source, R.id.rank, "field 'rankTV'", TextView.class);
    target.rankTotalTV = Utils.findRequiredViewAsType(source, R.id.rankTotal, "field 'rankTotalTV'", TextView.class);
    target.accuracyTV = Utils.findRequiredViewAsType(source, R.id.accuracy, "field 'accuracyTV'", TextView.class);
    target.scoreTV = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreTV'", TextView.class);
    target.scoreTotalTV = Utils.findRequiredViewAsType(source, R.id.scoreTotal, "field 'scoreTotalTV'", TextView.class);
    target.timeSpentTV = Utils.findRequiredViewAsType(source, R.id.timeSpent, "field 'timeSpentTV'", TextView.class);
    target.timeTotalTV = Utils.findRequiredViewAsType(source, R.id.timeTotal, "field 'timeTotalTV'", TextView.class);
    target.correctCountTV = Utils.findRequiredViewAsType(source, R.id.correct_count, "field 'correctCountTV'", TextView.class);
    target.incorrectCountTV = Utils.findRequiredViewAsType(source, R.id.incorrect_count, "field 'incorrectCountTV'", TextView.class);
    target.unansweredCountTV = Utils.findRequiredViewAsType(source, R.id.unanswered_count, "field 'unansweredCountTV'", TextView.class);
  }

  /** The bound views go with the fragment's view; the binding keeps nothing of its own to release. */
  @Override
  public void unbind() {
  }
}
