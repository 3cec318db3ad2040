/*
 * Declares a dialog fragment whose bottom view, top view and settings text are bound by id, with
 * onExploreClick and onTopViewClick tied to clicks on the explore view and top_view through its
 * binding class.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;

public class TimeLineFTUEFragment extends BaseDialogFragment {
    @BindView(R.id.bottom_view)
    public LinearLayout bottomView;
    @BindView(R.id.top_view)
    public View topView;
    @BindView(R.id.settings_txt)
    public TextView tv;

    @OnClick(R.id.explore)
    public void onExploreClick() {
        throw null;
    }

    @OnClick(R.id.top_view)
    public void onTopViewClick() {
        throw null;
    }
}
