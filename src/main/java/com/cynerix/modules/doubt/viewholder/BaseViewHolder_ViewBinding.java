/*
 * Binds BaseViewHolder's header. It finds the avatar, name and time views and stores them in the
 * holder, then attaches debounced listeners so the avatar calls onClickAvatar and the over_flow
 * view calls openOverlowFragment. The two clickable views are kept so unbind can detach them, and
 * a second unbind throws because target1 is already null.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseViewHolder_ViewBinding implements Unbinder {
  public View target1;

  public View target2;

  public BaseViewHolder_ViewBinding(final BaseViewHolder target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.user_avatar, "field 'userPic' and method 'onClickAvatar'");
    // castView throws if the view under user_avatar is not a SimpleDraweeView.
    target.userPic = Utils.castView(view, R.id.user_avatar, "field 'userPic'", SimpleDraweeView.class);
    target1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar();
      }
    });
    target.userName = Utils.findRequiredViewAsType(source, R.id.user__name, "field 'userName'", TextView.class);
    target.timeStatus = Utils.findRequiredViewAsType(source, R.id.time_status, "field 'timeStatus'", TextView.class);
    // over_flow is needed only for its click, so no holder field receives it.
    view = Utils.findRequiredView(source, R.id.over_flow, "method 'openOverlowFragment'");
    target2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOverlowFragment();
      }
    });
  }

  @Override
  public void unbind() {
    if (target1 == null) throw new IllegalStateException("Bindings already cleared.");

    target1.setOnClickListener(null);
    target1 = null;
    target2.setOnClickListener(null);
    target2 = null;
  }
}
