/*
 * Connects DetailTestAnalysisActivity's view fields to the views in its layout and wires five
 * clickable views to its handlers through ButterKnife debouncing listeners. The constructor looks
 * up each required view by id and assigns it to the activity; for each clickable view it also
 * keeps its own reference, so unbind can later detach the listener. Two views, the like/comment
 * count and the comment box, lead to the same commentBoxClick handler. unbind may run once: it
 * clears the stored target first, nulls every bound field on the activity, then removes each
 * listener and drops the saved views; a second call throws IllegalStateException.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.google.android.material.appbar.AppBarLayout;

public class DetailTestAnalysisActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; null means the bindings were already
   * released.
   */
  public DetailTestAnalysisActivity target;

  /**
   * These saved views let unbind remove listeners, including on like_container and share_link,
   * which have no field on the activity.
   */
  public View viewSolutionView;

  public View likeCommentCountView;

  public View commentBoxView;

  public View likeContainerView;

  public View shareLinkView;

  public DetailTestAnalysisActivity_ViewBinding(final DetailTestAnalysisActivity target,
      View source) {
    this.target = target;

    // Scratch variable reused for each view that gets a click listener.
    View view;
    target.toolbarSubTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_sub_text, "field 'toolbarSubTitle'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.internetNotConnectedContainer = Utils.findRequiredView(source, R.id.internet_is_not_connected_container, "field 'internetNotConnectedContainer'");
    target.loadingScreen = Utils.findRequiredView(source, R.id.loading_screen_container, "field 'loadingScreen'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingMessageTV = Utils.findRequiredViewAsType(source, R.id.loading_message, "field 'loadingMessageTV'", TextView.class);
    target.dropDownArrowView = Utils.findRequiredView(source, R.id.toolbar_title_arrow, "field 'dropDownArrowView'");
    // The description string names both the field and the handler, so ButterKnife's error for a
    // missing view points at both.
    view = Utils.findRequiredView(source, R.id.view_solution_container, "field 'viewSolutionContainer' and method 'onViewSolutionClick'");
    target.viewSolutionContainer = view;
    viewSolutionView = view;
    // The anonymous listener captures the final target parameter, so it holds the activity until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewSolutionClick();
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.frameLayoutQuizSubmit = Utils.findRequiredViewAsType(source, R.id.frameLayout_quiz_submit, "field 'frameLayoutQuizSubmit'", FrameLayout.class);
    target.lcsContainer = Utils.findRequiredView(source, R.id.like_comment_share, "field 'lcsContainer'");
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.dummyView = Utils.findRequiredView(source, R.id.dummy_view, "field 'dummyView'");
    // Fetched as a plain View and then cast to TextView, so the field and the listener sit on the
    // same view.
    view = Utils.findRequiredView(source, R.id.like_comment_count, "field 'likeCommentCount' and method 'commentBoxClick'");
    target.likeCommentCount = Utils.castView(view, R.id.like_comment_count, "field 'likeCommentCount'", TextView.class);
    likeCommentCountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.commentBoxClick();
      }
    });
    target.readCounts = Utils.findRequiredViewAsType(source, R.id.read_count, "field 'readCounts'", TextView.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", ImageView.class);
    // Routes to commentBoxClick as well, so tapping the comment box or the count opens the same
    // handler.
    view = Utils.findRequiredView(source, R.id.comment, "field 'commentBox' and method 'commentBoxClick'");
    target.commentBox = view;
    commentBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.commentBoxClick();
      }
    });
    target.likeCommentDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'likeCommentDivider'");
    // Bound for its click only; the activity gets no field for this view.
    view = Utils.findRequiredView(source, R.id.like_container, "method 'likeClick'");
    likeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.likeClick();
      }
    });
    // Like like_container, only the click is bound and no activity field is set.
    view = Utils.findRequiredView(source, R.id.share_link, "method 'shareLink'");
    shareLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareLink();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the rest of the method can still clear the
    // activity's fields.
    DetailTestAnalysisActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling before any other work makes a repeated call hit the check above and throw.
    this.target = null;

    target.toolbarSubTitle = null;
    target.viewPager = null;
    target.internetNotConnectedContainer = null;
    target.loadingScreen = null;
    target.toolbar = null;
    target.loadingMessageTV = null;
    target.dropDownArrowView = null;
    target.viewSolutionContainer = null;
    target.appBarLayout = null;
    target.frameLayoutQuizSubmit = null;
    target.lcsContainer = null;
    target.divider = null;
    target.dummyView = null;
    target.likeCommentCount = null;
    target.readCounts = null;
    target.like = null;
    target.commentBox = null;
    target.likeCommentDivider = null;

    // Removing each listener drops the anonymous listener and with it the captured activity
    // reference.
    viewSolutionView.setOnClickListener(null);
    viewSolutionView = null;
    likeCommentCountView.setOnClickListener(null);
    likeCommentCountView = null;
    commentBoxView.setOnClickListener(null);
    commentBoxView = null;
    likeContainerView.setOnClickListener(null);
    likeContainerView = null;
    shareLinkView.setOnClickListener(null);
    shareLinkView = null;
  }
}
