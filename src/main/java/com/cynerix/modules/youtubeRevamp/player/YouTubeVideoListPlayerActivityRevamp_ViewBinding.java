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

import f.b.b;
import f.b.c_2;

/**
 * Wires the activity's views and click handlers from the given root view. Every id looked up here
 * has to exist in the layout the activity uses.
 */
public class YouTubeVideoListPlayerActivityRevamp_ViewBinding implements Unbinder {

    public YouTubeVideoListPlayerActivityRevamp target;

    public View viewLikeCommentCount;

    public View viewComment;

    public View viewFavourite;

    public View viewLikeContainer;

    public View viewShareLink;


    public YouTubeVideoListPlayerActivityRevamp_ViewBinding(YouTubeVideoListPlayerActivityRevamp target, View view) {
        this.target = target;

        target.like = c_2.c(view, R.id.like, "field 'like'", ImageView.class);
        // This one view is both stored on the activity and made clickable, so its description
        // names the field and the method together.
        View viewLikeCommentCount = c_2.a(view, R.id.like_comment_count, "field 'likeCommentCount' and method 'onClickCommentFragment'");
        target.likeCommentCount = c_2.a(viewLikeCommentCount, R.id.like_comment_count, "field 'likeCommentCount'", TextView.class);
        // Kept on the binding as well as on the activity, so the binding holds its own reference
        // to each view it made clickable.
        this.viewLikeCommentCount = viewLikeCommentCount;
        // The listener holds the activity, so the activity stays reachable for as long as this
        // view keeps the listener.
        viewLikeCommentCount.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClickCommentFragment();
            }
        });

        target.readCount = c_2.c(view, R.id.read_count, "field 'readCount'", TextView.class);
        target.likeCommentDivider = c_2.a(view, R.id.bottom_divider, "field 'likeCommentDivider'");
        target.divider = c_2.a(view, R.id.divider, "field 'divider'");
        target.dummyView = c_2.a(view, R.id.dummy_view, "field 'dummyView'");
        target.lcsContainer = c_2.a(view, R.id.like_comment_share, "field 'lcsContainer'");
        target.tv_title = c_2.c(view, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_subtitle = c_2.c(view, R.id.tv_subtitle, "field 'tv_subtitle'", TextView.class);
        View viewFavourite = c_2.a(view, R.id.favourite, "field 'favourite' and method 'onBookmarkClicked'");
        target.favourite = viewFavourite;
        this.viewFavourite = viewFavourite;
        viewFavourite.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onBookmarkClicked();
            }
        });

        target.lay_attempt = c_2.a(view, R.id.lay_attempt, "field 'lay_attempt'");
        target.testStateTv = c_2.c(view, R.id.test_state_tv, "field 'testStateTv'", TextView.class);
        target.lay_pdf = c_2.a(view, R.id.lay_pdf, "field 'lay_pdf'");
        target.frameLayout = c_2.c(view, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.mainLayout = c_2.c(view, R.id.main_layout, "field 'mainLayout'", LinearLayout.class);
        target.progressBar = c_2.c(view, R.id.progressBar, "field 'progressBar'", ContentLoadingProgressBar.class);
        target.iconsGroup = c_2.c(view, R.id.icons_view, "field 'iconsGroup'", ViewGroup.class);
        target.quizProgressBar = c_2.c(view, R.id.quiz_progress_bar, "field 'quizProgressBar'", ContentLoadingProgressBar.class);
        target.imgTest = c_2.c(view, R.id.img_test, "field 'imgTest'", ImageView.class);
        target.quizProgressLayout = c_2.c(view, R.id.quiz_progress_layout, "field 'quizProgressLayout'", ViewGroup.class);
        target.quizDownloadingTv = c_2.c(view, R.id.quiz_downloading_tv, "field 'quizDownloadingTv'", TextView.class);
        // Comment, like container and share link are bound only for their clicks. The activity
        // gets no field for them, so the binding's fields are the only references held to them
        // here.
        View viewComment = c_2.a(view, R.id.comment, "method 'onClickCommentBoxFragment'");
        this.viewComment = viewComment;
        viewComment.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClickCommentBoxFragment();
            }
        });

        View viewLikeContainer = c_2.a(view, R.id.like_container, "method 'onLikeClick'");
        this.viewLikeContainer = viewLikeContainer;
        viewLikeContainer.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onLikeClick();
            }
        });

        View viewShareLink = c_2.a(view, R.id.share_link, "method 'onClickShare'");
        this.viewShareLink = viewShareLink;
        viewShareLink.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClickShare();
            }
        });

    }

}
