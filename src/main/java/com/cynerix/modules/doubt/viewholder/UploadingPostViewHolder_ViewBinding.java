/*
 * Binds an uploading-post row's views into UploadingPostViewHolder and sends taps on the
 * cancel/retry icon to the holder's onClick. The constructor looks up each view by id in the row's
 * root view and fails if one is missing. unbind later removes the one click listener it set.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UploadingPostViewHolder_ViewBinding implements Unbinder {
  public View cancelRetryView;

  public UploadingPostViewHolder_ViewBinding(final UploadingPostViewHolder target, View source) {
    target.userPic = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userPic'", SimpleDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_retry, "field 'cancelRetry' and method 'onClick'");
    target.cancelRetry = Utils.castView(view, R.id.cancel_retry, "field 'cancelRetry'", ImageView.class);
    // Kept so unbind can remove the click listener. unbind does not clear the holder's view
    // fields.
    cancelRetryView = view;
    // ButterKnife's debouncing listener ignores further clicks until its pending re-enable has run
    // on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    cancelRetryView.setOnClickListener(null);
    cancelRetryView = null;
  }
}
