package com.cynerix.modules.youtubevideos.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import f.b.b;
import f.b.c_2;

/**
 * Binds the same views as the player activity binding, with one difference: here the whole
 * like-comment-share container opens the comment fragment.
 */
public class YoutubeVideosListPlayerFragment_ViewBinding implements Unbinder {

    public View viewLcsContainer;

    public View viewComment;

    public View viewLikeContainer;

    public View viewShareLink;

    public YoutubeVideosListPlayerFragment_ViewBinding(YoutubeVideosListPlayerFragment target, View source) {
        target.mRecyclerView = c_2.c(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.like = c_2.c(source, R.id.like, "field 'like'", ImageView.class);
        // Field only. In this layout the count text gets no click handler.
        target.likeCommentCount = c_2.c(source, R.id.like_comment_count, "field 'likeCommentCount'", TextView.class);
        target.readCount = c_2.c(source, R.id.read_count, "field 'readCount'", TextView.class);
        target.likeCommentDivider = c_2.a(source, R.id.bottom_divider, "field 'likeCommentDivider'");
        target.divider = c_2.a(source, R.id.divider, "field 'divider'");
        target.dummyView = c_2.a(source, R.id.dummy_view, "field 'dummyView'");
        View viewLcsContainer = c_2.a(source, R.id.like_comment_share, "field 'lcsContainer' and method 'onClickCommentFragment'");
        target.lcsContainer = viewLcsContainer;
        this.viewLcsContainer = viewLcsContainer;
        // The listener keeps the fragment reachable for as long as the container holds it.
        viewLcsContainer.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClickCommentFragment();
            }
        });
        // These three views are bound only for their clicks. The fragment keeps no field for them,
        // only the binding does.
        View viewComment = c_2.a(source, R.id.comment, "method 'onClickCommentBoxFragment'");
        this.viewComment = viewComment;
        viewComment.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClickCommentBoxFragment();
            }
        });
        View viewLikeContainer = c_2.a(source, R.id.like_container, "method 'onLikeClick'");
        this.viewLikeContainer = viewLikeContainer;
        viewLikeContainer.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onLikeClick();
            }
        });
        View viewShareLink = c_2.a(source, R.id.share_link, "method 'onClickShare'");
        this.viewShareLink = viewShareLink;
        viewShareLink.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClickShare();
            }
        });
    }
}
