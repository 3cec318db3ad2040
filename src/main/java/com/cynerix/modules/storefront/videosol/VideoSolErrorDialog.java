/*
 * Shows a video-solution error dialog with a retry button that outside taps can't close.
 * showDialog creates it with an analytics category and shows it under one fixed tag. It skips
 * showing when a fragment with that tag exists or the manager's state is saved. Retry calls the
 * hosting activity's OnRetryListener and dismisses when a network is connected; otherwise it shows
 * the progress bar for three seconds and stays open. Pressing back records an exit request, and
 * onDismiss then finishes the hosting activity.
 */
package com.cynerix.modules.storefront.videosol;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.core.widget.ContentLoadingProgressBar;
import android.view.KeyEvent;
import android.view.View;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.Utils;

/**
 * Show Video sol error dialog after multiple retry
 */
public class VideoSolErrorDialog extends BaseDialogFragment implements View.OnClickListener {

    public interface OnRetryListener {
        void onRetry();
    }

    private ContentLoadingProgressBar progressBar;
    /**
     * Set by the back key and read in onDismiss to decide whether the activity finishes too.
     */
    private boolean exitRequested = false;
    /**
     * Assigned in initViews only if the hosting activity implements OnRetryListener; retry calls
     * it directly when online, so the host is expected to implement it.
     */
    private OnRetryListener listener = null;
    private int analyticsCategory = R.string.AC_None;

    @Override
    public int getAnalyticsCategory() {
        return analyticsCategory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Keeps AC_None when the argument is missing.
            analyticsCategory = args.getInt("_analytic_category", analyticsCategory);
        }
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        if(getBaseActivity() instanceof OnRetryListener) {
            listener = (OnRetryListener) getBaseActivity();
        }
        findView(R.id.retry).setOnClickListener(this);
        progressBar = (ContentLoadingProgressBar) findView(R.id.progressBar);
        Dialog dialog = getDialog();
        if(dialog != null) {
            // Outside taps can't close the dialog, which leaves retry and back as the ways out.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK) {
                        exitRequested = true;
                    }
                    // Returning false leaves the back key to the dialog's own handling; if that
                    // dismisses it, onDismiss sees exitRequested set.
                    return false;
                }
            });
        }
    }

    public static void showDialog(Context parent, FragmentManager fragmentManager, int analyticCat ) {
        Bundle bundle = new Bundle();
        bundle.putInt("_analytic_category", analyticCat);
        VideoSolErrorDialog videoSolErrorDialog = new VideoSolErrorDialog();
        videoSolErrorDialog.setArguments(bundle);
        // The tag check keeps a second copy from stacking, and the isStateSaved check avoids
        // show() after onSaveInstanceState, where the commit would throw IllegalStateException.
        if (fragmentManager.findFragmentByTag("ERROR_DIALOG_TAG") == null && !fragmentManager.isStateSaved()) {
            videoSolErrorDialog.show(fragmentManager, "ERROR_DIALOG_TAG");
        }
    }


    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.retry) {
            if(Utils.isNetworkConnected(getBaseActivity())) {
                listener.onRetry();
                dismiss();
            } else {
                if(progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Nothing is retried after the 3000 ms delay; the bar is just hidden and the
                // dialog waits for another tap.
                MainApp.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, 3000L);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismiss through retry leaves exitRequested false, so only a back-key exit also closes
        // the screen.
        if(getBaseActivity() != null && exitRequested) {
            getBaseActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.error_video_sol_dialog;
    }
}
