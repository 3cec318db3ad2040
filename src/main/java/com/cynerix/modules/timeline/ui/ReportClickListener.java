/*
 * Handles a tap on the report action in a comment's popup. The checks run in order: no network
 * shows an error toast, a post whose user id matches the current user's is deleted, and an already
 * reported post shows a toast. Otherwise the report opens, either right away or, while the compose
 * box has focus, through a ReportDelayedTask chain. The popup is dismissed on every path.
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

public class ReportClickListener implements View.OnClickListener {

    public final CommentFragment fragment;
    public final PostData data;
    public final PopupWindow window;

    public ReportClickListener(CommentFragment fragment, PostData data, PopupWindow window) {
        this.fragment = fragment;
        this.data = data;
        this.window = window;
    }

    @Override
    public void onClick(View v) {

        // Order matters: being offline wins over ownership, and ownership wins over the reported
        // flag, so own posts are deleted and never reported. The ownership match ignores case and
        // needs a non-null current user id.
        if (!Utils.isNetworkAvailable()) {
            ToastHelper.show(fragment.getHostActivity(), fragment.getHostActivity().getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
        } else if (MainApp.getInstance().getUserId().equalsIgnoreCase(data.getUserId())) {
            CommentFragment.deleteCommentFor(fragment, data);
        } else {
            // This branch dismisses the popup itself and returns early, so the shared dismiss
            // below is skipped.
            if (data.isReported()) {
                ToastHelper.show(fragment.getHostActivity(), fragment.getHostActivity().getResources().getString(R.string.you_already_reported), ToastType.SUCCESS);
                window.dismiss();
                return ;
            }
            //Close the keyboard first and report once it has settled
            if (CommentFragment.isComposeFocused(fragment)) {
                // The report opens about 550 ms after the click: 50 ms here plus 500 ms after
                // the keyboard is hidden. The popup is dismissed at once below.
                MainApp.getInstance().getHandler().postDelayed(new ReportDelayedTask(this), (long) (50));
            }
            else {
                CommentFragment.openReportFor(fragment, data);
            }
        }
        // Every path except the already-reported one reaches this dismiss.
        window.dismiss();
    }
}
