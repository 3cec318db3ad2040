package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynerix.modules.basecomponent.BaseDialogFragment;

/**
 * A dialog whose topView, bottomView and tv fields are filled by TimeLineFTUEFragment_ViewBinding.
 */
public class TimeLineFTUEFragment extends BaseDialogFragment {
    @BindView
    public LinearLayout bottomView;
    @BindView
    public View topView;
    @BindView
    public TextView tv;

    @OnClick
    public void onExploreClick() {
        throw null;
    }

    @OnClick
    public void onTopViewClick() {
        throw null;
    }
}
