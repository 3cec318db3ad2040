package com.cynerix.modules.storefront.testanalysis;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import f.b.c_2;

/**
 * updateViews dereferences every field filled here without a null check. Each quoted description
 * names its target field, so rename them together.
 */
public class TestAnalysisSectionReportItemFragment_ViewBinding implements Unbinder {
  public TestAnalysisSectionReportItemFragment_ViewBinding(
      TestAnalysisSectionReportItemFragment target, View source) {
    target.attemptedBar = c_2.c(source, R.id.attemptedBar, "field 'attemptedBar'", ProgressBar.class);
    target.sectionNameTV = c_2.c(source, R.id.sectionName, "field 'sectionNameTV'", TextView.class);
    target.rankTV = c_2.c(source, R.id.rank, "field 'rankTV'", TextView.class);
    target.rankTotalTV = c_2.c(source, R.id.rankTotal, "field 'rankTotalTV'", TextView.class);
    target.accuracyTV = c_2.c(source, R.id.accuracy, "field 'accuracyTV'", TextView.class);
    target.scoreTV = c_2.c(source, R.id.score, "field 'scoreTV'", TextView.class);
    target.scoreTotalTV = c_2.c(source, R.id.scoreTotal, "field 'scoreTotalTV'", TextView.class);
    target.timeSpentTV = c_2.c(source, R.id.timeSpent, "field 'timeSpentTV'", TextView.class);
    target.timeTotalTV = c_2.c(source, R.id.timeTotal, "field 'timeTotalTV'", TextView.class);
    target.correctCountTV = c_2.c(source, R.id.correct_count, "field 'correctCountTV'", TextView.class);
    target.incorrectCountTV = c_2.c(source, R.id.incorrect_count, "field 'incorrectCountTV'", TextView.class);
    target.unansweredCountTV = c_2.c(source, R.id.unanswered_count, "field 'unansweredCountTV'", TextView.class);
  }
}
