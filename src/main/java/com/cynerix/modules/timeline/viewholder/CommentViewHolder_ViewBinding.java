/*
 * Looks up each view of a comment row in the given root, assigns it to the matching field of a
 * CommentViewHolder, and wires click handlers that forward into the holder's methods. All of the
 * work happens in the constructor, and every lookup is required, so a layout missing any of the
 * listed ids makes construction throw. Views that received a listener are also kept in this
 * object's fields so that unbind can detach those listeners later. Views bound without a listener
 * are assigned to the holder only and are not tracked here.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * The thirteen view fields hold exactly the views that got a click listener in the constructor;
   * they exist so unbind can clear those listeners, and each is null after unbind.
   */
  public View viewLikeCount;

  public View viewReplyUserName;

  public View viewReplyCommentTxt;

  public View viewReplyCount;

  public View viewTimeStatus;

  public View viewCommentThumb;

  public View viewUserThumb;

  public View viewReplyUserThumb;

  public View viewLikeIcon;

  public View viewOverflowIcon;

  public View viewBestAnswerIcon;

  public View viewUndoButton;

  public View viewReply;

  /**
   * Builds every binding in one pass over source; target must be the holder whose fields and
   * handlers are named in each description string, and those strings appear in the exception
   * message when an id is missing or a view is not of the class it is cast to.
   */
  public CommentViewHolder_ViewBinding(final CommentViewHolder target, View source) {
    View view;
    // The local view variable is reused for each view that needs both a field and a listener: it
    // is found once, cast for the field, saved for unbind, then given a listener.
    view = Utils.findRequiredView(source, R.id.like_count, "field 'likeCount' and method 'onClickLike'");
    target.likeCount = Utils.castView(view, R.id.like_count, "field 'likeCount'", TextView.class);
    viewLikeCount = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The like count text and the like icon share onClickLike, and both pass the tapped view
        // through as its argument.
        target.onClickLike(p0);
      }
    });
    // Fields with no handler, such as userName and commentTxt, are found and cast in one
    // findRequiredViewAsType call and are not tracked for unbind.
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reply_user_name, "field 'reply_user_name' and method 'onClickReplyItem'");
    target.reply_user_name = Utils.castView(view, R.id.reply_user_name, "field 'reply_user_name'", TextView.class);
    viewReplyUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Reply user name, reply text and reply user thumbnail all call onClickReplyItem with no
        // argument, so the holder gets the same call whichever of them was tapped.
        target.onClickReplyItem();
      }
    });
    target.commentTxt = Utils.findRequiredViewAsType(source, R.id.comment_txt, "field 'commentTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reply_comment_txt, "field 'reply_comment_txt' and method 'onClickReplyItem'");
    target.reply_comment_txt = Utils.castView(view, R.id.reply_comment_txt, "field 'reply_comment_txt'", TextView.class);
    viewReplyCommentTxt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReplyItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_count, "field 'reply_count' and method 'onClickReplyMoreItem'");
    target.reply_count = Utils.castView(view, R.id.reply_count, "field 'reply_count'", TextView.class);
    viewReplyCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReplyMoreItem();
      }
    });
    // The time status text and the overflow icon both lead to the same onClickOverFlow handler.
    view = Utils.findRequiredView(source, R.id.time_status, "field 'time' and method 'onClickOverFlow'");
    target.time = Utils.castView(view, R.id.time_status, "field 'time'", TextView.class);
    viewTimeStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOverFlow();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_thumb, "field 'commentThumb' and method 'onImageClick'");
    target.commentThumb = Utils.castView(view, R.id.comment_thumb, "field 'commentThumb'", SimpleDraweeView.class);
    viewCommentThumb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_thumb, "field 'userThumb' and method 'onHeaderClick'");
    target.userThumb = Utils.castView(view, R.id.user_thumb, "field 'userThumb'", SimpleDraweeView.class);
    viewUserThumb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_user_thumb, "field 'reply_user_thumb' and method 'onClickReplyItem'");
    target.reply_user_thumb = Utils.castView(view, R.id.reply_user_thumb, "field 'reply_user_thumb'", SimpleDraweeView.class);
    viewReplyUserThumb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReplyItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.like_icon, "field 'like' and method 'onClickLike'");
    target.like = Utils.castView(view, R.id.like_icon, "field 'like'", ImageView.class);
    viewLikeIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLike(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.overflow_icon, "field 'overflow' and method 'onClickOverFlow'");
    target.overflow = Utils.castView(view, R.id.overflow_icon, "field 'overflow'", ImageView.class);
    viewOverflowIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOverFlow();
      }
    });
    // dummy, topBestAnswer, bestAnswerTxt, verticleLine and topDivider are bound as plain View,
    // with no cast and no listener.
    target.dummy = Utils.findRequiredView(source, R.id.dummy_view, "field 'dummy'");
    view = Utils.findRequiredView(source, R.id.best_answer_icon, "field 'bestAnswer' and method 'onClickBestAnswer'");
    // bestAnswer, undoButton and reply are likewise stored uncast, unlike the text and image views
    // above, yet each still gets a listener.
    target.bestAnswer = view;
    viewBestAnswerIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBestAnswer();
      }
    });
    target.topBestAnswer = Utils.findRequiredView(source, R.id.top_best_answer_icon, "field 'topBestAnswer'");
    target.bestAnswerTxt = Utils.findRequiredView(source, R.id.best_answer_txt, "field 'bestAnswerTxt'");
    view = Utils.findRequiredView(source, R.id.undo_button, "field 'undoButton' and method 'onClickUndo'");
    target.undoButton = view;
    viewUndoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUndo();
      }
    });
    target.verticleLine = Utils.findRequiredView(source, R.id.verticle_line, "field 'verticleLine'");
    view = Utils.findRequiredView(source, R.id.reply, "field 'reply' and method 'onClickReplyIcon'");
    target.reply = view;
    viewReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReplyIcon();
      }
    });
    target.topDivider = Utils.findRequiredView(source, R.id.top_divider, "field 'topDivider'");
  }

  @Override
  public void unbind() {
    viewLikeCount.setOnClickListener(null);
    viewLikeCount = null;
    viewReplyUserName.setOnClickListener(null);
    viewReplyUserName = null;
    viewReplyCommentTxt.setOnClickListener(null);
    viewReplyCommentTxt = null;
    viewReplyCount.setOnClickListener(null);
    viewReplyCount = null;
    viewTimeStatus.setOnClickListener(null);
    viewTimeStatus = null;
    viewCommentThumb.setOnClickListener(null);
    viewCommentThumb = null;
    viewUserThumb.setOnClickListener(null);
    viewUserThumb = null;
    viewReplyUserThumb.setOnClickListener(null);
    viewReplyUserThumb = null;
    viewLikeIcon.setOnClickListener(null);
    viewLikeIcon = null;
    viewOverflowIcon.setOnClickListener(null);
    viewOverflowIcon = null;
    viewBestAnswerIcon.setOnClickListener(null);
    viewBestAnswerIcon = null;
    viewUndoButton.setOnClickListener(null);
    viewUndoButton = null;
    viewReply.setOnClickListener(null);
    viewReply = null;
  }
}
