/*
 * Binds the test overview fragment's score, rank, time and top-ranker views from an inflated view
 * into the fragment's fields. It also wires four clickable views to fragment methods: reattempting
 * the quiz, posting a doubt, opening feedback and sharing the score. The constructor does all
 * lookups and listener setup in one pass. The four clickable views are also kept on this binding,
 * so unbind can detach their listeners after it has cleared the fragment's fields. Unbind does its
 * work once per binding, because a later call finds no target.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.cynerix.widget.RatingBar;
import com.razorpay.R;

import butterknife.internal.Utils;

public class TestAnalysisOverviewFragment_ViewBinding implements Unbinder {
  /**
   * These four references let unbind remove the click listeners; three of these views are not
   * stored on the fragment at all.
   */
  public View reattemptView;
  public View postDoubtView;
  public View feedbackCardView;
  public View shareScoreCardView;

  /**
   * Non-null from construction until the first unbind.
   */
  private TestAnalysisOverviewFragment target;

  public TestAnalysisOverviewFragment_ViewBinding(final TestAnalysisOverviewFragment target,
      View source) {
    this.target = target;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.markObtained = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.marks_scored, "field 'markObtained'", TextView.class);
    target.markTotal = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.total_marks, "field 'markTotal'", TextView.class);
    target.rankObtained = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.rank_scored, "field 'rankObtained'", TextView.class);
    target.rankTotal = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.total_rank, "field 'rankTotal'", TextView.class);
    target.timeSpent = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.time_spent, "field 'timeSpent'", TextView.class);
    target.timeTotal = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.total_time, "field 'timeTotal'", TextView.class);
    target.topRankersView = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.top_rankers_view, "field 'topRankersView'", ViewGroup.class);
    target.topRankerListContainer = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.topRankerListContainer, "field 'topRankerListContainer'", ViewGroup.class);
    target.ratingBarFeedback = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.ratingBarFeedback, "field 'ratingBarFeedback'", RatingBar.class);
    // These views are bound as plain View with no type check, unlike the typed lookups above.
    target.feedbackLayout = Utils.findRequiredView(source, com.cynerix.app.R.id.test_analysis_overview_feedback, "field 'feedbackLayout'");
    target.coinsEarned = Utils.findRequiredView(source, com.cynerix.app.R.id.lay_earn_coin, "field 'coinsEarned'");
    target.topView = Utils.findRequiredView(source, com.cynerix.app.R.id.top_view, "field 'topView'");
    // The same view is stored on the fragment as reattempt and on this binding as reattemptView,
    // so clearing one reference does not clear the other.
    View view = Utils.findRequiredView(source, com.cynerix.app.R.id.reattempt, "field 'reattempt' and method 'reattemptQuiz'");
    target.reattempt = view;
    reattemptView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // calls reattemptQuiz once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.reattemptQuiz();
      }
    });
    target.quizTitleTv = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.result_card_title, "field 'quizTitleTv'", TextView.class);
    target.rankProgressBar = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.rank_progress_bar, "field 'rankProgressBar'", ImageView.class);
    target.rankView = Utils.findRequiredViewAsType(source, com.cynerix.app.R.id.rank_view, "field 'rankView'", ViewGroup.class);
    target.mScoreCardView = Utils.findRequiredView(source, com.cynerix.app.R.id.score_card_view, "field 'mScoreCardView'");
    // Only a listener is attached here; the fragment holds no field for this view.
    postDoubtView = Utils.findRequiredView(source, com.cynerix.app.R.id.rl_doubt, "method 'onPostDoubtClick'");
    postDoubtView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPostDoubtClick();
      }
    });
    feedbackCardView = Utils.findRequiredView(source, com.cynerix.app.R.id.cardViewFeedback, "method 'onFeedbackCardClick'");
    feedbackCardView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFeedbackCardClick();
      }
    });
    shareScoreCardView = Utils.findRequiredView(source, com.cynerix.app.R.id.view_share_score_card, "method 'shareScore'");
    shareScoreCardView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.shareScore();
      }
    });
  }

  /** Clears the target's bound views, the click listeners and this binding's own view fields. */
  @Override
  public void unbind() {
    TestAnalysisOverviewFragment target = this.target;
    // Returning here on a second call also keeps the listener-clearing steps below from
    // dereferencing view fields they have already set to null.
    if (target == null) return;
    this.target = null;

    target.scrollView = null;
    target.markObtained = null;
    target.markTotal = null;
    target.rankObtained = null;
    target.rankTotal = null;
    target.timeSpent = null;
    target.timeTotal = null;
    target.topRankersView = null;
    target.topRankerListContainer = null;
    target.ratingBarFeedback = null;
    target.feedbackLayout = null;
    target.coinsEarned = null;
    target.topView = null;
    target.reattempt = null;
    target.quizTitleTv = null;
    target.rankProgressBar = null;
    target.rankView = null;
    target.mScoreCardView = null;

    // Listeners are detached through the binding's own references, so it does not matter that the
    // fragment's fields are already null. Each anonymous listener holds the fragment, and removing
    // it drops that link from the views.
    reattemptView.setOnClickListener(null);
    reattemptView = null;
    postDoubtView.setOnClickListener(null);
    postDoubtView = null;
    feedbackCardView.setOnClickListener(null);
    feedbackCardView = null;
    shareScoreCardView.setOnClickListener(null);
    shareScoreCardView = null;
  }
}
