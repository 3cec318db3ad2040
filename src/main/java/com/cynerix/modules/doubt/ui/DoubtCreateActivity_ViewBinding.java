/*
 * Wires DoubtCreateActivity's compose box, author header, attachment preview, link-preview card
 * and audio player views from the inflated layout. It attaches debouncing click listeners that
 * call the activity's handlers, and several views share one handler: the user name, exam name and
 * info views all call onTopInfo. Each view that takes a listener is also kept in a binding field
 * so unbind can detach it. unbind clears the activity's fields before nulling target, which makes
 * a second call fail.
 */
package com.cynerix.modules.doubt.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class DoubtCreateActivity_ViewBinding implements Unbinder {
    public DoubtCreateActivity_ViewBinding(final DoubtCreateActivity target, View source) {
        // Setting target here arms the already-cleared check in unbind.
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, quoting the description, when the
        // id is missing or the view is not a CustomEDT.
        target.composeBox = Utils.findRequiredViewAsType(source, R.id.compose_view, "field 'composeBox'", CustomEDT.class);
        // The header name and the exam label both open the same top-info handler as the info view
        // bound further down.
        View view = Utils.findRequiredView(source, R.id.user_name, "field 'userName' and method 'onTopInfo'");
        target.userName = Utils.castView(view, R.id.user_name, "field 'userName'", TextView.class);
        userNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTopInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.exam_name, "field 'examName' and method 'onTopInfo'");
        target.examName = Utils.castView(view, R.id.exam_name, "field 'examName'", TextView.class);
        examNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTopInfo();
            }
        });
        target.userThumb = Utils.findRequiredViewAsType(source, R.id.user_thumb, "field 'userThumb'", SimpleDraweeView.class);
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onClickSend'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickSend();
            }
        });
        // The image preview calls onThumbnailClick, while the bottom view bound below calls
        // onImageClick; these are separate handlers.
        view = Utils.findRequiredView(source, R.id.image_view, "field 'imageView' and method 'onThumbnailClick'");
        target.imageView = Utils.castView(view, R.id.image_view, "field 'imageView'", ImageView.class);
        imageClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onThumbnailClick();
            }
        });
        target.videoPlayIcon = Utils.findRequiredViewAsType(source, R.id.video_play_icon, "field 'videoPlayIcon'", ImageView.class);
        target.mOGTitle = Utils.findRequiredViewAsType(source, R.id.og_title, "field 'mOGTitle'", TextView.class);
        target.mOGDescription = Utils.findRequiredViewAsType(source, R.id.og_description, "field 'mOGDescription'", TextView.class);
        target.mOGUrl = Utils.findRequiredViewAsType(source, R.id.og_url, "field 'mOGUrl'", TextView.class);
        target.mOGThumb = Utils.findRequiredViewAsType(source, R.id.og_thumb, "field 'mOGThumb'", SimpleDraweeView.class);
        // The close icon on the link card calls onClickOG and the card body calls onClickOg; the
        // two names differ only in case and are distinct methods.
        view = Utils.findRequiredView(source, R.id.og_close, "field 'mOGClose' and method 'onClickOG'");
        target.mOGClose = Utils.castView(view, R.id.og_close, "field 'mOGClose'", ImageView.class);
        ogCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickOG();
            }
        });
        // Bound as a plain View with no type check, so any view type at og_spinner is accepted.
        target.mOGLoader = Utils.findRequiredView(source, R.id.og_spinner, "field 'mOGLoader'");
        view = Utils.findRequiredView(source, R.id.og_container, "field 'mOGContainer' and method 'onClickOg'");
        target.mOGContainer = view;
        ogContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickOg();
            }
        });
        // The toolBar field is looked up by R.id.relativeLayout, so renaming that layout id breaks
        // this binding.
        view = Utils.findRequiredView(source, R.id.relativeLayout, "field 'toolBar' and method 'onTopClick'");
        target.toolBar = view;
        toolBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTopClick();
            }
        });
        // Here the audio icon calls playAudio; the seekbar and time labels below are bound without
        // handlers.
        view = Utils.findRequiredView(source, R.id.audio_play_icon, "field 'audioPlayIcon' and method 'playAudio'");
        target.audioPlayIcon = Utils.castView(view, R.id.audio_play_icon, "field 'audioPlayIcon'", ImageView.class);
        audioPlayIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.playAudio();
            }
        });
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
        target.audioContainer = Utils.findRequiredView(source, R.id.audio_container, "field 'audioContainer'");
        // The overlay is both a field and a click target, so unbind nulls the field and detaches
        // overlayView separately.
        view = Utils.findRequiredView(source, R.id.overlay_doubt_create, "field 'overlay' and method 'onOverlayClick'");
        target.overlay = view;
        overlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOverlayClick();
            }
        });
        // Back, info and bottom views are bound only for their handlers, so the activity has no
        // fields for them and the binding fields are their only references.
        view = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });
        view = Utils.findRequiredView(source, butterknife.R.id.info, "method 'onTopInfo'");
        infoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTopInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.bottom_view, "method 'onImageClick'");
        bottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onImageClick();
            }
        });
    }

    /**
     * Non-null from the constructor until unbind; unbind treats null here as a repeat call.
     */
    public DoubtCreateActivity target;
    /**
     * Each of these holds a view that got a click listener, kept only so unbind can detach it.
     */
    public View userNameView;
    public View examNameView;
    public View nextView;
    public View imageClickView;
    public View ogCloseView;
    public View ogContainerView;
    public View toolBarView;
    public View audioPlayIconView;
    public View overlayView;
    public View backView;
    public View infoView;
    public View bottomView;

    @Override
    public void unbind() {
        // Rejects a second call, since target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // This list must match the fields the constructor assigns; a field added there but not
        // here keeps its view referenced from the activity after unbind.
        target.composeBox = null;
        target.userName = null;
        target.examName = null;
        target.userThumb = null;
        target.next = null;
        target.imageView = null;
        target.videoPlayIcon = null;
        target.mOGTitle = null;
        target.mOGDescription = null;
        target.mOGUrl = null;
        target.mOGThumb = null;
        target.mOGClose = null;
        target.mOGLoader = null;
        target.mOGContainer = null;
        target.toolBar = null;
        target.audioPlayIcon = null;
        target.seekbar = null;
        target.startTime = null;
        target.endTime = null;
        target.audioContainer = null;
        target.overlay = null;

        // Every listener attached in the constructor is removed here, including those on the three
        // handler-only views, and each reference is then dropped.
        userNameView.setOnClickListener(null);
        userNameView = null;
        examNameView.setOnClickListener(null);
        examNameView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        imageClickView.setOnClickListener(null);
        imageClickView = null;
        ogCloseView.setOnClickListener(null);
        ogCloseView = null;
        ogContainerView.setOnClickListener(null);
        ogContainerView = null;
        toolBarView.setOnClickListener(null);
        toolBarView = null;
        audioPlayIconView.setOnClickListener(null);
        audioPlayIconView = null;
        overlayView.setOnClickListener(null);
        overlayView = null;
        backView.setOnClickListener(null);
        backView = null;
        infoView.setOnClickListener(null);
        infoView = null;
        bottomView.setOnClickListener(null);
        bottomView = null;
        // Cleared last so the check at the top rejects a second call.
        target = null;
    }
}
