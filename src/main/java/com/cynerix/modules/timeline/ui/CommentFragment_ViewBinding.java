/*
 * Wires CommentFragment's views and click handlers from its root view when the binding is
 * constructed. Each view is found by id with ButterKnife's required-view lookups, which throw when
 * the id is missing or, for the cast variants, when the view has another type. Each clickable view
 * gets a DebouncingOnClickListener that forwards to a no-argument method on the fragment, and the
 * view is also kept in one of the ref fields. Close, send and add-image are bound only for clicks
 * and are not stored on the fragment.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.cynerix.modules.doubt.ui.CustomEDT;

public class CommentFragment_ViewBinding implements Unbinder {
  /**
   * These fields hold the clickable views, one per listener set in the constructor, and unbind
   * leaves them as they are.
   */
  public View topViewRef;

  public View composeViewRef;

  public View blockedViewRef;

  public View reloadViewRef;

  public View uploadCancelViewRef;

  public View uploadImageViewRef;

  public View closeViewRef;

  public View sendViewRef;

  public View addImageViewRef;

  public CommentFragment_ViewBinding(final CommentFragment target, View source) {
    // One local is reused for every clickable view: each view is found, stored and given its
    // listener before the next lookup overwrites the local.
    View view;
    // The label string is used only in ButterKnife's error message when the id is missing, and it
    // names both the field and the handler bound here.
    view = Utils.findRequiredView(source, R.id.top_view, "field 'topView' and method 'onViewClick'");
    target.topView = view;
    topViewRef = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled and
    // the main thread posts again, so a quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick();
      }
    });
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView'");
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.progressBarLarge = Utils.findRequiredView(source, R.id.progress_bar_large, "field 'progressBarLarge'");
    target.headerTxt = Utils.findRequiredViewAsType(source, R.id.header_txt, "field 'headerTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.compose_view, "field 'composeView' and method 'onComposeViewClick'");
    // The view is first found untyped so the listener can go on the plain View, and only then cast
    // to CustomEDT for the field; a view of another type throws here.
    target.composeView = Utils.castView(view, R.id.compose_view, "field 'composeView'", CustomEDT.class);
    composeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComposeViewClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.blocked_view, "field 'blockedMsg' and method 'onClickBlockedView'");
    target.blockedMsg = Utils.castView(view, R.id.blocked_view, "field 'blockedMsg'", TextView.class);
    blockedViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBlockedView();
      }
    });
    target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
    target.commentView = Utils.findRequiredView(source, R.id.comment_view, "field 'commentView'");
    view = Utils.findRequiredView(source, R.id.reload_view, "field 'reloadView' and method 'onClickReloadView'");
    target.reloadView = view;
    reloadViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReloadView();
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_cancel, "field 'uploadImageCancel' and method 'onCancelClick'");
    target.uploadImageCancel = view;
    uploadCancelViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    target.uploadImageProgress = Utils.findRequiredView(source, R.id.progress_bar, "field 'uploadImageProgress'");
    view = Utils.findRequiredView(source, R.id.upload_image_view, "field 'uploadImageView' and method 'onFullImageView'");
    target.uploadImageView = Utils.castView(view, R.id.upload_image_view, "field 'uploadImageView'", ImageView.class);
    uploadImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullImageView();
      }
    });
    // The close, send and add-image views that follow are bound only to handlers, and they are
    // kept only in the ref fields of this binding.
    view = Utils.findRequiredView(source, R.id.close, "method 'onCloseViewClick'");
    closeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseViewClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.send, "method 'onClickSend'");
    sendViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_image, "method 'openImageView'");
    addImageViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openImageView();
      }
    });
  }

    /**
     * The fragment fields, the ref fields and all listeners stay in place after this call.
     */
    @Override
    public void unbind() {
    }
}
