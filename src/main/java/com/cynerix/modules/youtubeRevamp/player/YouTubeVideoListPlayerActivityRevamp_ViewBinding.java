/*
 * Connects the activity to views in its layout. The constructor looks up each required id under
 * the given root, stores the view in the matching activity field, and gives five views a debounced
 * click listener that calls an activity method. Each lookup throws when its id is missing, and the
 * description string names the field or method in the error, so the layout with all these ids must
 * already be in place. unbind reverses this by clearing the activity fields and detaching the five
 * listeners.
 */
package com.cynerix.modules.youtubeRevamp.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YouTubeVideoListPlayerActivityRevamp_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared by unbind; while it is non-null the bindings are live,
     * and once it is null any later unbind call returns at once.
     */
    public YouTubeVideoListPlayerActivityRevamp target;

    /**
     * This field and the four view fields below keep the views that got click listeners, so unbind
     * can detach them; some of these views, such as comment, have no activity field, so this
     * binding holds the only reference.
     */
    public View viewLikeCommentCount;

    public View viewComment;

    public View viewFavourite;

    public View viewLikeContainer;

    public View viewShareLink;


    public YouTubeVideoListPlayerActivityRevamp_ViewBinding(YouTubeVideoListPlayerActivityRevamp target, View view) {
        this.target = target;

        target.like = Utils.findRequiredViewAsType(view, R.id.like, "field 'like'", ImageView.class);
        // Fetched as a plain View first because it is both a field and a click target; castView
        // then checks that it is a TextView before it goes into the activity field.
        View viewLikeCommentCount = Utils.findRequiredView(view, R.id.like_comment_count, "field 'likeCommentCount' and method 'onClickCommentFragment'");
        target.likeCommentCount = Utils.castView(viewLikeCommentCount, R.id.like_comment_count, "field 'likeCommentCount'", TextView.class);
        this.viewLikeCommentCount = viewLikeCommentCount;
        // DebouncingOnClickListener drops a rapid repeat click, so a double tap calls
        // onClickCommentFragment once; the listener calls the captured constructor parameter, not
        // this.target.
        viewLikeCommentCount.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCommentFragment();
            }
        });

        target.readCount = Utils.findRequiredViewAsType(view, R.id.read_count, "field 'readCount'", TextView.class);
        // These container and divider views are kept as plain View, so no type check is made and
        // any view class with the id is accepted.
        target.likeCommentDivider = Utils.findRequiredView(view, R.id.bottom_divider, "field 'likeCommentDivider'");
        target.divider = Utils.findRequiredView(view, R.id.divider, "field 'divider'");
        target.dummyView = Utils.findRequiredView(view, R.id.dummy_view, "field 'dummyView'");
        target.lcsContainer = Utils.findRequiredView(view, R.id.like_comment_share, "field 'lcsContainer'");
        target.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_subtitle = Utils.findRequiredViewAsType(view, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
        // Stored in favourite without a cast, unlike likeCommentCount, so no type check is made on
        // it.
        View viewFavourite = Utils.findRequiredView(view, R.id.favourite, "field 'favourite' and method 'onBookmarkClicked'");
        target.favourite = viewFavourite;
        this.viewFavourite = viewFavourite;
        viewFavourite.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBookmarkClicked();
            }
        });

        target.lay_attempt = Utils.findRequiredView(view, R.id.lay_attempt, "field 'lay_attempt'");
        target.testStateTv = Utils.findRequiredViewAsType(view, R.id.test_state_tv, "field 'testStateTv'", TextView.class);
        target.lay_pdf = Utils.findRequiredView(view, R.id.lay_pdf, "field 'lay_pdf'");
        target.frameLayout = Utils.findRequiredViewAsType(view, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.mainLayout = Utils.findRequiredViewAsType(view, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
        target.iconsGroup = Utils.findRequiredViewAsType(view, R.id.icons_view, "field 'iconsGroup'", ViewGroup.class);
        target.quizProgressBar = Utils.findRequiredViewAsType(view, R.id.quiz_progress_bar, "field 'quizProgressBar'", ContentLoadingProgressBar.class);
        target.imgTest = Utils.findRequiredViewAsType(view, R.id.img_test, "field 'imgTest'", ImageView.class);
        target.quizProgressLayout = Utils.findRequiredViewAsType(view, R.id.quiz_progress_layout, "field 'quizProgressLayout'", ViewGroup.class);
        target.quizDownloadingTv = Utils.findRequiredViewAsType(view, R.id.quiz_downloading_tv, "field 'quizDownloadingTv'", TextView.class);
        // Only a click target: the activity gets no field for it, and the description names just
        // the method.
        View viewComment = Utils.findRequiredView(view, R.id.comment, "method 'onClickCommentBoxFragment'");
        this.viewComment = viewComment;
        viewComment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCommentBoxFragment();
            }
        });

        View viewLikeContainer = Utils.findRequiredView(view, R.id.like_container, "method 'onLikeClick'");
        this.viewLikeContainer = viewLikeContainer;
        viewLikeContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLikeClick();
            }
        });

        View viewShareLink = Utils.findRequiredView(view, R.id.share_link, "method 'onClickShare'");
        this.viewShareLink = viewShareLink;
        viewShareLink.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare();
            }
        });

    }

    @Override
    public void unbind() {
        // Copied to a local and checked first, so a second call finds null and returns before it
        // reaches the listener fields, which the first call left null and which would otherwise
        // throw.
        YouTubeVideoListPlayerActivityRevamp target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        // Nulling the activity fields stops the activity from holding views after this point;
        // activity code that reads them later sees null.
        target.like = null;
        target.likeCommentCount = null;
        target.readCount = null;
        target.likeCommentDivider = null;
        target.divider = null;
        target.dummyView = null;
        target.lcsContainer = null;
        target.tv_title = null;
        target.tv_subtitle = null;
        target.favourite = null;
        target.lay_attempt = null;
        target.testStateTv = null;
        target.lay_pdf = null;
        target.frameLayout = null;
        target.mainLayout = null;
        target.progressBar = null;
        target.iconsGroup = null;
        target.quizProgressBar = null;
        target.imgTest = null;
        target.quizProgressLayout = null;
        target.quizDownloadingTv = null;
        // Each listener is an anonymous class that holds the target and this binding, so removing
        // it cuts the link from the view back to the activity.
        viewLikeCommentCount.setOnClickListener(null);
        viewLikeCommentCount = null;
        viewComment.setOnClickListener(null);
        viewComment = null;
        viewFavourite.setOnClickListener(null);
        viewFavourite = null;
        viewLikeContainer.setOnClickListener(null);
        viewLikeContainer = null;
        viewShareLink.setOnClickListener(null);
        viewShareLink = null;
    }

}
