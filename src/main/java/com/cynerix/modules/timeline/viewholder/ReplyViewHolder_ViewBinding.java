package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import f.b.b;
import f.b.c_2;

/**
 * Fills the holder's fields and click handlers from the given source view.
 */
public class ReplyViewHolder_ViewBinding implements Unbinder {
  public View commentThumbView;

  public View userThumbView;

  public View likeIconView;

  public ReplyViewHolder_ViewBinding(final ReplyViewHolder holder, View source) {
    holder.likeReplyCount = c_2.c(source, R.id.like_reply_count, "field 'likeReplyCount'", TextView.class);
    holder.userName = c_2.c(source, R.id.user_name, "field 'userName'", TextView.class);
    holder.commentTxt = c_2.c(source, R.id.comment_txt, "field 'commentTxt'", TextView.class);
    holder.time = c_2.c(source, R.id.time_status, "field 'time'", TextView.class);
    // comment_thumb is both a field and a click target; clicking it opens the full image.
    View view = c_2.a(source, R.id.comment_thumb, "field 'commentThumb' and method 'onImageClick'");
    holder.commentThumb = c_2.a(view, R.id.comment_thumb, "field 'commentThumb'", SimpleDraweeView.class);
    commentThumbView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View clickedView) {
        holder.onImageClick();
      }
    });
    // user_thumb is both a field and a click target; clicking it opens the author's image.
    view = c_2.a(source, R.id.user_thumb, "field 'userThumb' and method 'onHeaderClick'");
    holder.userThumb = c_2.a(view, R.id.user_thumb, "field 'userThumb'", SimpleDraweeView.class);
    userThumbView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View clickedView) {
        holder.onHeaderClick();
      }
    });
    // The clicked view is passed to onClickLike, which forwards it to the action listener.
    view = c_2.a(source, R.id.like_icon, "field 'like' and method 'onClickLike'");
    holder.like = c_2.a(view, R.id.like_icon, "field 'like'", ImageView.class);
    likeIconView = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View clickedView) {
        holder.onClickLike(clickedView);
      }
    });
    // These four are typed only as View, so no view class is given.
    holder.topBestAnswer = c_2.a(source, R.id.top_best_answer_icon, "field 'topBestAnswer'");
    holder.bestAnswerTxt = c_2.a(source, R.id.best_answer_txt, "field 'bestAnswerTxt'");
    holder.verticleLine = c_2.a(source, R.id.verticle_line, "field 'verticleLine'");
    holder.bestMarkViewBackground = c_2.a(source, R.id.best_mark_view, "field 'bestMarkViewBackground'");
  }

  /**
   * Does nothing: listeners and holder fields remain set after unbind.
   */
  @Override
  public void unbind() {
  }
}
