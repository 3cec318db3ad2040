/*
 * Wires DoubtDetailsActivity's views from the inflated layout: the author header, bookmark and
 * overflow controls, file and link previews, video and audio players, the like/comment/share bar
 * and the empty-state views. Views that respond to taps get a debouncing click listener that calls
 * one activity handler, and each such view is also kept in a binding field. unbind undoes this in
 * three passes: it nulls every activity view field, detaches and drops each kept listener view,
 * and finally drops target, so a repeat call throws IllegalStateException.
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

public class DoubtDetailsActivity_ViewBinding implements Unbinder {
    public DoubtDetailsActivity_ViewBinding(final DoubtDetailsActivity target, View source) {
        // Setting target arms the repeat-call check in unbind.
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException with the quoted description when an
        // id is absent or the view's type differs, so every id here must exist in the layout.
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.timeStatus = Utils.findRequiredViewAsType(source, R.id.time_status, "field 'timeStatus'", TextView.class);
        target.userThumb = Utils.findRequiredViewAsType(source, R.id.user_thumb, "field 'userThumb'", SimpleDraweeView.class);
        View view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClickBack'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.book_mark, "field 'book_mark' and method 'onClickBookMark'");
        target.book_mark = Utils.castView(view, R.id.book_mark, "field 'book_mark'", ImageView.class);
        bookMarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBookMark();
            }
        });
        view = Utils.findRequiredView(source, R.id.overflow, "field 'overflow' and method 'onClickOverflow'");
        target.overflow = Utils.castView(view, R.id.overflow, "field 'overflow'", ImageView.class);
        overflowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickOverflow();
            }
        });
        // The activity's thumbnail field is the file preview at R.id.file_thumbnail; the image at
        // R.id.thumbnail is bound to emptyThumb further down.
        view = Utils.findRequiredView(source, R.id.file_thumbnail, "field 'thumbnail' and method 'onThumbClick'");
        target.thumbnail = Utils.castView(view, R.id.file_thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
        thumbnailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onThumbClick();
            }
        });
        target.text_view = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'text_view'", TextView.class);
        target.videoPlayIcon = Utils.findRequiredViewAsType(source, R.id.video_play_icon, "field 'videoPlayIcon'", ImageView.class);
        target.mOGTitle = Utils.findRequiredViewAsType(source, R.id.og_title, "field 'mOGTitle'", TextView.class);
        target.mOGDescription = Utils.findRequiredViewAsType(source, R.id.og_description, "field 'mOGDescription'", TextView.class);
        target.mOGUrl = Utils.findRequiredViewAsType(source, R.id.og_url, "field 'mOGUrl'", TextView.class);
        target.mOGThumb = Utils.findRequiredViewAsType(source, R.id.og_thumb, "field 'mOGThumb'", SimpleDraweeView.class);
        target.file_container = Utils.findRequiredView(source, R.id.image_video_container, "field 'file_container'");
        view = Utils.findRequiredView(source, R.id.og_container, "field 'og_container' and method 'onClickOg'");
        target.og_container = view;
        ogContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickOg();
            }
        });
        // These are bound as plain View, so any view type at those ids is accepted.
        target.og_spinner = Utils.findRequiredView(source, R.id.og_spinner, "field 'og_spinner'");
        target.video_fl = Utils.findRequiredView(source, R.id.video_fl, "field 'video_fl'");
        target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.like_comment_share = Utils.findRequiredView(source, R.id.like_comment_share, "field 'like_comment_share'");
        target.empty_view = Utils.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
        // R.id.thumbnail here is the empty-state image, distinct from the file preview bound
        // above.
        target.emptyThumb = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'emptyThumb'", ImageView.class);
        target.emptyViewMessageTitle = Utils.findRequiredViewAsType(source, R.id.emptyViewMessageTitle, "field 'emptyViewMessageTitle'", TextView.class);
        target.emptyViewMessage = Utils.findRequiredViewAsType(source, R.id.emptyViewMessage, "field 'emptyViewMessage'", TextView.class);
        // The reload text calls onClickReadLoad; its binding field is reloadViewRef.
        view = Utils.findRequiredView(source, R.id.reload_view, "field 'reload_view' and method 'onClickReadLoad'");
        target.reload_view = Utils.castView(view, R.id.reload_view, "field 'reload_view'", TextView.class);
        reloadViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickReadLoad();
            }
        });
        // Tapping the count text calls onClickLcCount, which is separate from the like icon's
        // handler below.
        view = Utils.findRequiredView(source, R.id.like_comment_count, "field 'likeCommentCounts' and method 'onClickLcCount'");
        target.likeCommentCounts = Utils.castView(view, R.id.like_comment_count, "field 'likeCommentCounts'", TextView.class);
        likeCommentCountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickLcCount();
            }
        });
        target.readCounts = Utils.findRequiredViewAsType(source, R.id.read_count, "field 'readCounts'", TextView.class);
        view = Utils.findRequiredView(source, R.id.like, "field 'like' and method 'onClickLike'");
        target.like = Utils.castView(view, R.id.like, "field 'like'", ImageView.class);
        likeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickLike();
            }
        });
        // The commentBox field is a TextView bound from R.id.comment whose tap calls
        // onClickCommentBox.
        view = Utils.findRequiredView(source, R.id.comment, "field 'commentBox' and method 'onClickCommentBox'");
        target.commentBox = Utils.castView(view, R.id.comment, "field 'commentBox'", TextView.class);
        commentBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickCommentBox();
            }
        });
        // toolbar and video_toolbar are two separate views, each bound as a plain View.
        target.toolbar = Utils.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.video_toolbar = Utils.findRequiredView(source, R.id.video_toolbar, "field 'video_toolbar'");
        // The view at R.id.video_view must be a PlayerView, or the typed lookup fails.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", PlayerView.class);
        // Here the audio icon calls onClickPause, while the create screen sends the same id to
        // playAudio.
        view = Utils.findRequiredView(source, R.id.audio_play_icon, "field 'audioPlayIcon' and method 'onClickPause'");
        target.audioPlayIcon = Utils.castView(view, R.id.audio_play_icon, "field 'audioPlayIcon'", ImageView.class);
        audioPlayIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickPause();
            }
        });
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
        target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
        target.audioContainer = Utils.findRequiredView(source, R.id.audio_container, "field 'audioContainer'");
        // Share, toolbar back and fullscreen icon are bound only for their handlers; the binding
        // fields are their only references.
        view = Utils.findRequiredView(source, R.id.share_link, "method 'onClickShare'");
        shareLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickShare();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onVideoClose'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onVideoClose();
            }
        });
        // The fullscreen icon id is looked up in the same source tree, so it must be present when
        // the binding is created.
        view = Utils.findRequiredView(source, R.id.exo_fullscreen_icon, "method 'playVideoOnLandScapMode'");
        fullscreenIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.playVideoOnLandScapMode();
            }
        });
    }

    /**
     * Non-null between construction and unbind; unbind treats null as already cleared.
     */
    public DoubtDetailsActivity target;
    /**
     * Views holding click listeners, kept only so unbind can detach them, one per listener set in
     * the constructor.
     */
    public View backView;
    public View bookMarkView;
    public View overflowView;
    public View thumbnailView;
    public View ogContainerView;
    public View reloadViewRef;
    public View likeCommentCountView;
    public View likeView;
    public View commentBoxView;
    public View shareLinkView;
    public View toolbarBackView;
    public View fullscreenIconView;
    public View audioPlayIconView;

    @Override
    public void unbind() {
        // Rejects a second call, since target is nulled at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // This list must match every field the constructor assigns; a field missing here keeps its
        // view referenced after unbind.
        target.userName = null;
        target.timeStatus = null;
        target.userThumb = null;
        target.back = null;
        target.book_mark = null;
        target.overflow = null;
        target.thumbnail = null;
        target.text_view = null;
        target.videoPlayIcon = null;
        target.mOGTitle = null;
        target.mOGDescription = null;
        target.mOGUrl = null;
        target.mOGThumb = null;
        target.file_container = null;
        target.og_container = null;
        target.og_spinner = null;
        target.video_fl = null;
        target.progressBar = null;
        target.like_comment_share = null;
        target.empty_view = null;
        target.emptyThumb = null;
        target.emptyViewMessageTitle = null;
        target.emptyViewMessage = null;
        target.reload_view = null;
        target.likeCommentCounts = null;
        target.readCounts = null;
        target.like = null;
        target.commentBox = null;
        target.toolbar = null;
        target.video_toolbar = null;
        target.playerView = null;
        target.audioPlayIcon = null;
        target.seekbar = null;
        target.startTime = null;
        target.endTime = null;
        target.audioContainer = null;

        // Listeners come off after the activity fields are cleared; the binding's own view
        // references are untouched by that step.
        backView.setOnClickListener(null);
        backView = null;
        bookMarkView.setOnClickListener(null);
        bookMarkView = null;
        overflowView.setOnClickListener(null);
        overflowView = null;
        thumbnailView.setOnClickListener(null);
        thumbnailView = null;
        ogContainerView.setOnClickListener(null);
        ogContainerView = null;
        reloadViewRef.setOnClickListener(null);
        reloadViewRef = null;
        likeCommentCountView.setOnClickListener(null);
        likeCommentCountView = null;
        likeView.setOnClickListener(null);
        likeView = null;
        commentBoxView.setOnClickListener(null);
        commentBoxView = null;
        shareLinkView.setOnClickListener(null);
        shareLinkView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        fullscreenIconView.setOnClickListener(null);
        fullscreenIconView = null;
        audioPlayIconView.setOnClickListener(null);
        audioPlayIconView = null;
        // Cleared last, so the guard at the top of unbind rejects a repeat call.
        target = null;
    }
}
