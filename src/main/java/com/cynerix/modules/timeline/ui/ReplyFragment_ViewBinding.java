package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.cynerix.modules.doubt.ui.CustomEDT;

import f.b.b;
import f.b.c_2;

/**
 * Connects ReplyFragment's layout views to its fields and click handlers. Each clickable view is
 * also kept in a field here, and every listener calls into the replyFragment passed to the
 * constructor.
 */
public class ReplyFragment_ViewBinding implements Unbinder {
    public View topViewRef;
    public View composeViewRef;
    public View blockedViewRef;
    public View uploadCancelRef;
    public View uploadImageViewRef;
    public View reloadViewRef;
    public View closeViewRef;
    public View sendViewRef;
    public View addImageViewRef;

    public ReplyFragment_ViewBinding(final ReplyFragment replyFragment, View view) {
        View topView = c_2.a(view, R.id.top_view, "field 'topView' and method 'onViewClick'");
        replyFragment.topView = topView;
        this.topViewRef = topView;
        topView.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                replyFragment.onViewClick();
            }
        });
        replyFragment.bottomView = c_2.a(view, R.id.bottom_view, "field 'bottomView'");
        replyFragment.emptyView = c_2.a(view, R.id.empty_view, "field 'emptyView'");
        replyFragment.progressBarLarge = c_2.a(view, R.id.progress_bar_large, "field 'progressBarLarge'");
        replyFragment.headerTxt = c_2.c(view, R.id.header_txt, "field 'headerTxt'", TextView.class);
        // The compose_view id is used twice. The untyped result gets the click listener and goes
        // into composeViewRef. The second lookup, with CustomEDT.class, fills the fragment's
        // composeView field.
        View composeView = c_2.a(view, R.id.compose_view, "field 'composeView' and method 'onComposeViewClick'");
        replyFragment.composeView = c_2.a(composeView, R.id.compose_view, "field 'composeView'", CustomEDT.class);
        this.composeViewRef = composeView;
        composeView.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                replyFragment.onComposeViewClick();
            }
        });
        replyFragment.recyclerView = c_2.c(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        // The field is blockedMsg but the id is blocked_view. The same view both shows the blocked
        // message and handles onClickBlockedView, so changing its type in the layout affects both.
        View blockedView = c_2.a(view, R.id.blocked_view, "field 'blockedMsg' and method 'onClickBlockedView'");
        replyFragment.blockedMsg = c_2.a(blockedView, R.id.blocked_view, "field 'blockedMsg'", TextView.class);
        this.blockedViewRef = blockedView;
        blockedView.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                replyFragment.onClickBlockedView();
            }
        });
        replyFragment.emptyText = c_2.c(view, R.id.empty_text, "field 'emptyText'", TextView.class);
        replyFragment.commetView = c_2.a(view, R.id.comment_view, "field 'commetView'");
        // The field uploadImageCancel maps to the id upload_cancel. A layout rename must be
        // matched by this id, not by the field name.
        View uploadCancel = c_2.a(view, R.id.upload_cancel, "field 'uploadImageCancel' and method 'onCancelClick'");
        replyFragment.uploadImageCancel = uploadCancel;
        this.uploadCancelRef = uploadCancel;
        uploadCancel.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                replyFragment.onCancelClick();
            }
        });
        // uploadImageProgress is bound to the generic progress_bar id, not to an upload-specific
        // one.
        replyFragment.uploadImageProgress = c_2.a(view, R.id.progress_bar, "field 'uploadImageProgress'");
        // Tapping the uploaded image preview calls onFullImageView, and the same view is also
        // stored typed as ImageView.
        View uploadImageView = c_2.a(view, R.id.upload_image_view, "field 'uploadImageView' and method 'onFullImageView'");
        replyFragment.uploadImageView = c_2.a(uploadImageView, R.id.upload_image_view, "field 'uploadImageView'", ImageView.class);
        this.uploadImageViewRef = uploadImageView;
        uploadImageView.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                replyFragment.onFullImageView();
            }
        });
        View reloadView = c_2.a(view, R.id.reload_view, "field 'reloadView' and method 'onClickReloadView'");
        replyFragment.reloadView = reloadView;
        this.reloadViewRef = reloadView;
        reloadView.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                replyFragment.onClickReloadView();
            }
        });
        // The close, send and add_image views get only click handlers and no fragment field. The
        // fragment can reach them only through these listeners or the references kept here.
        View closeView = c_2.a(view, R.id.close, "method 'onCloseViewClick'");
        this.closeViewRef = closeView;
        closeView.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                replyFragment.onCloseViewClick();
            }
        });
        View sendView = c_2.a(view, R.id.send, "method 'onClickSend'");
        this.sendViewRef = sendView;
        sendView.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                replyFragment.onClickSend();
            }
        });
        View addImageView = c_2.a(view, R.id.add_image, "method 'openImageView'");
        this.addImageViewRef = addImageView;
        addImageView.setOnClickListener(new b() {
            @Override
            public void a(View view) {
                replyFragment.openImageView();
            }
        });
    }
}
