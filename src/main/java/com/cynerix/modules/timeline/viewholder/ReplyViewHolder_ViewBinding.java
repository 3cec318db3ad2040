/*
 * Connects ReplyViewHolder to its layout on its own, implementing Unbinder with no parent binding.
 * Each field is found by id. The comment image, avatar and like icon are each found once, cast to
 * their field type and kept in a field here. Each also gets a debounced listener that calls
 * onImageClick, onHeaderClick or onClickLike. The decoration views are bound as plain View with no
 * cast. unbind is empty, so fields and listeners are left in place.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ReplyViewHolder_ViewBinding implements Unbinder {
  public View commentThumbView;

  public View userThumbView;

  public View likeIconView;

  public ReplyViewHolder_ViewBinding(final ReplyViewHolder holder, View source) {
    holder.likeReplyCount = Utils.findRequiredViewAsType(source, R.id.like_reply_count, "field 'likeReplyCount'", TextView.class);
    holder.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    holder.commentTxt = Utils.findRequiredViewAsType(source, R.id.comment_txt, "field 'commentTxt'", TextView.class);
    holder.time = Utils.findRequiredViewAsType(source, R.id.time_status, "field 'time'", TextView.class);
    // The description names both the field and the handler, so a missing id reports both in the
    // exception.
    View view = Utils.findRequiredView(source, R.id.comment_thumb, "field 'commentThumb' and method 'onImageClick'");
    // castView throws if the found view is not a SimpleDraweeView.
    holder.commentThumb = Utils.castView(view, R.id.comment_thumb, "field 'commentThumb'", SimpleDraweeView.class);
    commentThumbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        holder.onImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_thumb, "field 'userThumb' and method 'onHeaderClick'");
    holder.userThumb = Utils.castView(view, R.id.user_thumb, "field 'userThumb'", SimpleDraweeView.class);
    userThumbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        holder.onHeaderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.like_icon, "field 'like' and method 'onClickLike'");
    holder.like = Utils.castView(view, R.id.like_icon, "field 'like'", ImageView.class);
    likeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed on, and onClickLike hands it to the comment listener.
        holder.onClickLike(clickedView);
      }
    });
    holder.topBestAnswer = Utils.findRequiredView(source, R.id.top_best_answer_icon, "field 'topBestAnswer'");
    holder.bestAnswerTxt = Utils.findRequiredView(source, R.id.best_answer_txt, "field 'bestAnswerTxt'");
    holder.verticleLine = Utils.findRequiredView(source, R.id.verticle_line, "field 'verticleLine'");
    holder.bestMarkViewBackground = Utils.findRequiredView(source, R.id.best_mark_view, "field 'bestMarkViewBackground'");
  }

  @Override
  public void unbind() {
  }
}
