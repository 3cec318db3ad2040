/*
 * Wires the views of ReplyFragment's layout to its fields and click handlers, and undoes that
 * wiring in unbind. The constructor looks up each required view by id under the given root and
 * stores it on the fragment, cast where the field has a narrower type. For each clickable view it
 * keeps its own reference and installs a debouncing listener that calls the matching fragment
 * method. unbind must run once, after the constructor; it nulls the fragment's fields and detaches
 * every listener the constructor installed.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.cynerix.modules.doubt.ui.CustomEDT;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReplyFragment_ViewBinding implements Unbinder {
    /**
     * Held so unbind can detach the click listeners; close, send and add_image have no field on
     * the fragment, so these are the only handles to those three views.
     */
    public View topViewRef;
    public View composeViewRef;
    public View blockedViewRef;
    public View uploadCancelRef;
    public View uploadImageViewRef;
    public View reloadViewRef;
    public View closeViewRef;
    public View sendViewRef;
    public View addImageViewRef;
    /**
     * Set by the constructor and cleared first in unbind; null means the bindings are already
     * gone.
     */
    private ReplyFragment target;

    /**
     * Each lookup throws if the id is missing from the inflated layout, and the message names the
     * field or method. A layout that drops one of these ids therefore fails at bind time rather
     * than later with a null field.
     */
    public ReplyFragment_ViewBinding(final ReplyFragment replyFragment, View view) {
        this.target = replyFragment;
        View topView = Utils.findRequiredView(view, R.id.top_view, "field 'topView' and method 'onViewClick'");
        replyFragment.topView = topView;
        this.topViewRef = topView;
        // DebouncingOnClickListener ignores further taps on any debounced view until the re-enable
        // it posts to the main thread has run, so a rapid double tap calls onViewClick once.
        topView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                replyFragment.onViewClick();
            }
        });
        replyFragment.bottomView = Utils.findRequiredView(view, R.id.bottom_view, "field 'bottomView'");
        replyFragment.emptyView = Utils.findRequiredView(view, R.id.empty_view, "field 'emptyView'");
        replyFragment.progressBarLarge = Utils.findRequiredView(view, R.id.progress_bar_large, "field 'progressBarLarge'");
        replyFragment.headerTxt = Utils.findRequiredViewAsType(view, R.id.header_txt, "field 'headerTxt'", TextView.class);
        View composeView = Utils.findRequiredView(view, R.id.compose_view, "field 'composeView' and method 'onComposeViewClick'");
        // The raw View goes into composeViewRef while the fragment gets it cast to CustomEDT;
        // castView throws if the view at compose_view is of another type.
        replyFragment.composeView = Utils.castView(composeView, R.id.compose_view, "field 'composeView'", CustomEDT.class);
        this.composeViewRef = composeView;
        composeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                replyFragment.onComposeViewClick();
            }
        });
        replyFragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        View blockedView = Utils.findRequiredView(view, R.id.blocked_view, "field 'blockedMsg' and method 'onClickBlockedView'");
        // blocked_view reaches the fragment as blockedMsg, a TextView, and the same view also
        // routes taps to onClickBlockedView.
        replyFragment.blockedMsg = Utils.castView(blockedView, R.id.blocked_view, "field 'blockedMsg'", TextView.class);
        this.blockedViewRef = blockedView;
        blockedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                replyFragment.onClickBlockedView();
            }
        });
        replyFragment.emptyText = Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'emptyText'", TextView.class);
        replyFragment.commetView = Utils.findRequiredView(view, R.id.comment_view, "field 'commetView'");
        View uploadCancel = Utils.findRequiredView(view, R.id.upload_cancel, "field 'uploadImageCancel' and method 'onCancelClick'");
        replyFragment.uploadImageCancel = uploadCancel;
        this.uploadCancelRef = uploadCancel;
        uploadCancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                replyFragment.onCancelClick();
            }
        });
        replyFragment.uploadImageProgress = Utils.findRequiredView(view, R.id.progress_bar, "field 'uploadImageProgress'");
        View uploadImageView = Utils.findRequiredView(view, R.id.upload_image_view, "field 'uploadImageView' and method 'onFullImageView'");
        replyFragment.uploadImageView = Utils.castView(uploadImageView, R.id.upload_image_view, "field 'uploadImageView'", ImageView.class);
        this.uploadImageViewRef = uploadImageView;
        uploadImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                replyFragment.onFullImageView();
            }
        });
        View reloadView = Utils.findRequiredView(view, R.id.reload_view, "field 'reloadView' and method 'onClickReloadView'");
        replyFragment.reloadView = reloadView;
        this.reloadViewRef = reloadView;
        reloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                replyFragment.onClickReloadView();
            }
        });
        // close, send and add_image bind only a handler and no fragment field, so the fragment
        // cannot reach these views through this binding.
        View closeView = Utils.findRequiredView(view, R.id.close, "method 'onCloseViewClick'");
        this.closeViewRef = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                replyFragment.onCloseViewClick();
            }
        });
        View sendView = Utils.findRequiredView(view, R.id.send, "method 'onClickSend'");
        this.sendViewRef = sendView;
        sendView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                replyFragment.onClickSend();
            }
        });
        View addImageView = Utils.findRequiredView(view, R.id.add_image, "method 'openImageView'");
        this.addImageViewRef = addImageView;
        addImageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                replyFragment.openImageView();
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target and then nulling this.target before anything else makes a second call hit
        // the guard and throw, instead of running over fields that are already cleared.
        ReplyFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.topView = null;
        target.bottomView = null;
        target.emptyView = null;
        target.progressBarLarge = null;
        target.headerTxt = null;
        target.composeView = null;
        target.recyclerView = null;
        target.blockedMsg = null;
        target.emptyText = null;
        target.commetView = null;
        target.uploadImageCancel = null;
        target.uploadImageProgress = null;
        target.uploadImageView = null;
        target.reloadView = null;
        // Removing each listener stops the view from holding the anonymous listener, which
        // captures the fragment.
        topViewRef.setOnClickListener(null);
        topViewRef = null;
        composeViewRef.setOnClickListener(null);
        composeViewRef = null;
        blockedViewRef.setOnClickListener(null);
        blockedViewRef = null;
        uploadCancelRef.setOnClickListener(null);
        uploadCancelRef = null;
        uploadImageViewRef.setOnClickListener(null);
        uploadImageViewRef = null;
        reloadViewRef.setOnClickListener(null);
        reloadViewRef = null;
        closeViewRef.setOnClickListener(null);
        closeViewRef = null;
        sendViewRef.setOnClickListener(null);
        sendViewRef = null;
        addImageViewRef.setOnClickListener(null);
        addImageViewRef = null;
    }
}
