/*
 * Renders a row whose only action is a tap, which opens the user-blocked screen through
 * TimeLineUtils.showUserBlockedFragment with the host activity and the value 5. The ButterKnife
 * binding in the constructor wires that tap to onClickBlockedView.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.utils.TimeLineUtils;

import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.modules.doubt.viewholder.PendingPostViewHolder;

public class BlockedViewHolder extends PendingPostViewHolder {
    public BlockedViewHolder(BaseActivity activity, View itemView, DoubtActionListener listener) {
        super(activity, itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    @OnClick
    public void onClickBlockedView() {
        TimeLineUtils.showUserBlockedFragment(activity, 5);
    }
}
