package com.cynerix.modules.doubt.viewholder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.utils.TimeLineUtils;

import shared.core.modules.doubt.listener.DoubtActionListener;
import shared.core.modules.doubt.viewholder.PendingPostViewHolder;

/**
 * Row whose only action opens the user-blocked fragment, with the argument 5 passed as is.
 */
public class BlockedViewHolder extends PendingPostViewHolder {
    public BlockedViewHolder(BaseActivity activity, View itemView, DoubtActionListener listener) {
        super(activity, itemView, listener);
        ButterKnife.bind(this, itemView);
    }

    @OnClick
    public void onClickBlockedView() {
        TimeLineUtils.openUserBlockedFragment(activity, 5);
    }
}
