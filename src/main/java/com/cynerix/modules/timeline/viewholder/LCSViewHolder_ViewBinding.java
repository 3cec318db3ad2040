/*
 * Wires the like-comment-share row of an LCSViewHolder: each view is looked up by id in the item
 * layout, cast to the holder field's type and stored there. The clickable views get debounced
 * listeners that call the holder's tap handlers, and those four views are also kept in this
 * object's fields. Every lookup is a required one, so a missing or wrongly typed view fails the
 * binding, and the message names the field and method involved.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LCSViewHolder_ViewBinding extends BaseViewHolder_ViewBinding {
  public View likeCommentCountView;

  public View commentView;

  public View commentContainerView;

  public View likeContainerView;

  /**
   * The base binding runs first, then this row's views are bound onto the same target.
   */
  public LCSViewHolder_ViewBinding(final LCSViewHolder target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.like_comment_count, "field 'likeCommentCounts' and method 'onClickLcCount'");
    target.likeCommentCounts = Utils.castView(view, R.id.like_comment_count, "field 'likeCommentCounts'", TextView.class);
    likeCommentCountView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so rapid repeat taps call onClickLcCount once; the same holds for the
    // other listeners below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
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
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCommentBox();
      }
    });
    // share gets no listener here; LiveVideoViewHolder_ViewBinding attaches its tap to
    // onClickShareLink.
    target.share = Utils.findRequiredView(source, R.id.share_link, "field 'share'");
    view = Utils.findRequiredView(source, R.id.like_container, "field 'likeContainer' and method 'onClickLike'");
    target.likeContainer = view;
    likeContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLike();
      }
    });
    target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.comment_container, "field 'commentContainer' and method 'onClickComment'");
    target.commentContainer = view;
    commentContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComment();
      }
    });
    target.lcsContainer = Utils.findRequiredView(source, R.id.like_comment_share, "field 'lcsContainer'");
  }
}
