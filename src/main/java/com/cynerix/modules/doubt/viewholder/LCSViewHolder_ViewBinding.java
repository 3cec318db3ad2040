/*
 * Finds the views LCSViewHolder uses after the base binding has run and assigns each to its field.
 * It wires five click targets: the count label to onClickLcCount, the comment box to
 * onClickCommentBox, share to onClickShare, the like icon to onClickLike, and the comment
 * container to onClickComment. Those five views are also kept in this binding's fields. Every
 * lookup is required, so the layout must contain all of these ids or construction fails.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class LCSViewHolder_ViewBinding extends BaseViewHolder_ViewBinding {
  public View viewLikeCommentCount;

  public View viewComment;

  public View viewShareLink;

  public View viewLike;

  public View viewCommentContainer;

  public LCSViewHolder_ViewBinding(final LCSViewHolder target, View source) {
    // The parent binding runs first, so views bound there are set before this section's views.
    super(target, source);

    View view;
    // The failure text names both the field and the handler, so a missing id points to what
    // depends on it.
    view = Utils.findRequiredView(source, R.id.like_comment_count, "field 'likeCommentCounts' and method 'onClickLcCount'");
    target.likeCommentCounts = Utils.castView(view, R.id.like_comment_count, "field 'likeCommentCounts'", TextView.class);
    viewLikeCommentCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickLcCount();
      }
    });
    target.readCounts = Utils.findRequiredViewAsType(source, R.id.read_count, "field 'readCounts'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.commentTxt = Utils.findRequiredViewAsType(source, R.id.comment_txt, "field 'commentTxt'", TextView.class);
    target.commentThumb = Utils.findRequiredViewAsType(source, R.id.comment_thumb, "field 'commentThumb'", SimpleDraweeView.class);
    target.userThumb = Utils.findRequiredViewAsType(source, R.id.user_thumb, "field 'userThumb'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.comment, "field 'commentBox' and method 'onClickCommentBox'");
    target.commentBox = Utils.castView(view, R.id.comment, "field 'commentBox'", TextView.class);
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCommentBox();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_link, "field 'share' and method 'onClickShare'");
    target.share = view;
    viewShareLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickShare();
      }
    });
    // likeContainer is bound without a listener; taps on the like icon itself trigger onClickLike.
    target.likeContainer = Utils.findRequiredView(source, R.id.like_container, "field 'likeContainer'");
    view = Utils.findRequiredView(source, R.id.like, "field 'like' and method 'onClickLike'");
    target.like = Utils.castView(view, R.id.like, "field 'like'", ImageView.class);
    viewLike = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickLike();
      }
    });
    // A tap anywhere on the comment container opens the comments at the previewed comment.
    view = Utils.findRequiredView(source, R.id.comment_container, "field 'commentContainer' and method 'onClickComment'");
    target.commentContainer = view;
    viewCommentContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickComment();
      }
    });
    // lcsContainer gets no listener; bindData only shows or hides it.
    target.lcsContainer = Utils.findRequiredView(source, R.id.like_comment_share, "field 'lcsContainer'");
    target.bestAnswerIcon = Utils.findRequiredView(source, R.id.best_answer_icon, "field 'bestAnswerIcon'");
    target.bestAnswerTxt = Utils.findRequiredView(source, R.id.best_answer_txt, "field 'bestAnswerTxt'");
  }
}
