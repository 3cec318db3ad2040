/*
 * Binds the referral card's card view, message and close button onto an InviteCardViewHolder after
 * the base binding, and routes close-button clicks to its onclick handler.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class InviteCardViewHolder_ViewBinding extends BaseViewHolder_ViewBinding {

  public View viewImgCross;

  public InviteCardViewHolder_ViewBinding(final InviteCardViewHolder target, View source) {
    super(target, source);

    target.refer_view = Utils.findRequiredView(source, R.id.refer_view, "field 'refer_view'");
    target.msg = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'msg'", TextView.class);
    // Only the close button gets a listener here, so only it is kept in viewImgCross; the card
    // view's listener is set later, in bindInviteCard.
    View view = Utils.findRequiredView(source, R.id.imgCross, "field 'imgCross' and method 'onclick'");
    target.imgCross = view;
    viewImgCross = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick();
      }
    });
  }
}
