/*
 * Connects the fragment to views in its layout. The constructor looks up each required id under
 * the source view, stores views in the fragment's fields, and attaches debounced click listeners
 * to four views that call fragment methods. Unlike the activity's binding, here the whole
 * like_comment_share container calls onClickCommentFragment, not the count text. unbind clears the
 * fields and detaches the listeners, and the private target field lets only the first call do any
 * work.
 */
package com.cynerix.modules.youtubevideos.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YoutubeVideosListPlayerFragment_ViewBinding implements Unbinder {

    /**
     * The four views that got click listeners are kept so unbind can detach them; comment,
     * like_container and share_link have no fragment field, so only this binding refers to them.
     */
    public View viewLcsContainer;

    public View viewComment;

    public View viewLikeContainer;

    public View viewShareLink;

    private YoutubeVideosListPlayerFragment target;

    public YoutubeVideosListPlayerFragment_ViewBinding(YoutubeVideosListPlayerFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", ImageView.class);
        // Bound as a plain field here; no click handler is attached to the count.
        target.likeCommentCount = Utils.findRequiredViewAsType(source, R.id.like_comment_count, "field 'likeCommentCount'", TextView.class);
        target.readCount = Utils.findRequiredViewAsType(source, R.id.read_count, "field 'readCount'", TextView.class);
        target.likeCommentDivider = Utils.findRequiredView(source, R.id.bottom_divider, "field 'likeCommentDivider'");
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.dummyView = Utils.findRequiredView(source, R.id.dummy_view, "field 'dummyView'");
        // Looked up once and used twice: it is stored as lcsContainer and made the click target
        // for onClickCommentFragment, and DebouncingOnClickListener drops rapid repeat clicks.
        View viewLcsContainer = Utils.findRequiredView(source, R.id.like_comment_share, "field 'lcsContainer' and method 'onClickCommentFragment'");
        target.lcsContainer = viewLcsContainer;
        this.viewLcsContainer = viewLcsContainer;
        viewLcsContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCommentFragment();
            }
        });
        View viewComment = Utils.findRequiredView(source, R.id.comment, "method 'onClickCommentBoxFragment'");
        this.viewComment = viewComment;
        viewComment.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCommentBoxFragment();
            }
        });
        View viewLikeContainer = Utils.findRequiredView(source, R.id.like_container, "method 'onLikeClick'");
        this.viewLikeContainer = viewLikeContainer;
        viewLikeContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLikeClick();
            }
        });
        View viewShareLink = Utils.findRequiredView(source, R.id.share_link, "method 'onClickShare'");
        this.viewShareLink = viewShareLink;
        viewShareLink.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShare();
            }
        });
    }

    /** Lets go of the clicks bound above (the fragment's views are going). */
    @Override
    public void unbind() {
        YoutubeVideosListPlayerFragment target = this.target;
        // A repeat call returns here, before it can dereference the listener fields that the first
        // call left null.
        if (target == null) return;
        this.target = null;
        target.mRecyclerView = null;
        target.like = null;
        target.likeCommentCount = null;
        target.readCount = null;
        target.likeCommentDivider = null;
        target.divider = null;
        target.dummyView = null;
        target.lcsContainer = null;
        // Removing each listener breaks the link from the view to the fragment, since the
        // anonymous listener holds the target.
        viewLcsContainer.setOnClickListener(null);
        viewLcsContainer = null;
        viewComment.setOnClickListener(null);
        viewComment = null;
        viewLikeContainer.setOnClickListener(null);
        viewLikeContainer = null;
        viewShareLink.setOnClickListener(null);
        viewShareLink = null;
    }
}
