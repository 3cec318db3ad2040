/*
 * Handles a tap on the single item of a reply's popup menu, which ReplyFragment.showCommentMenu
 * builds. Offline, the tap only shows an error. On the user's own reply, with names compared
 * ignoring case, it deletes the reply; on anyone else's it reports it. An already-reported reply
 * gets a notice instead. While the fragment is composing, the report is deferred through
 * ReportDelayTask so the keyboard can close first.
 */
package com.cynerix.modules.timeline.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.timeline.model.PostData;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

import com.cynerix.utils.ToastHelper;

public class MenuClickListener implements View.OnClickListener {
    public final ReplyFragment fragment;
    public final PostData data;
    public final PopupWindow window;

    public MenuClickListener(final ReplyFragment fragment,final PostData data, PopupWindow popup) {
        this.fragment = fragment;
        this.data = data;
        this.window = popup;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if(!Utils.isNetworkAvailable()){
            ToastHelper.show(
                    fragment.getHostActivity(),fragment.getHostActivity()
                            .getResources().getString(R.string.no_internate_connection),
                    ToastType.ERROR);
        } else if (MainApp.getInstance().getUserName().equalsIgnoreCase(data.getUserName())) {
            ReplyFragment.deleteReplyFor(fragment,data);
        } else {
            if (data.isReported()) {

                ToastHelper.show(
                        fragment.getHostActivity(), fragment.getHostActivity()
                                .getResources().getString(R.string.you_already_reported),
                        ToastType.SUCCESS);
                window.dismiss();
                return;
            } else if (ReplyFragment.isComposing(fragment)) {
                // The 50 ms post lets the popup dismiss at the end run first; ReportDelayTask then
                // hides the keyboard and waits another 500 ms before the report screen opens.
                MainApp.getInstance().getHandler().postDelayed(new ReportDelayTask(this), 50);
            } else {
                ReplyFragment.openReportFor(fragment,data);
            }
        }
        window.dismiss();
    }
}
