/*
 * Presents a paid-content error as a dialog titled by error code, with a retry button and a "send
 * report" button that emails diagnostics. Listeners for the two online-activation events are
 * registered in onCreate and removed in onDestroy. Retry starts ActivationReporter and shows
 * progress, and the outcome comes back through onEvent, which updates views on the UI thread and
 * dismisses the dialog. Dismissal finishes the host activity unless a success event found the
 * content already activated. Codes 463 and 465 change the retry button and its behaviour.
 */
package com.cynerix.modules.paidcontent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.core.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.paidcontent.model.DeviceFingerprint;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.modules.paidcontent.model.PaidContentUserData;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

/**
 * Dialog showing a paid content error with retry and report options.
 */
public class PaidContentErrorDialogFragment extends BaseDialogFragment implements View.OnClickListener,
                                                                                  EventDispatcher.EventListener {

    /**
     * Called on an activation failure event whose result is not -1, just before the dialog is
     * dismissed.
     */
    public interface ErrorDialogCallback {
        void retry();
    }

    /**
     * The same array is passed to register and unregister, so both calls cover the identical pair
     * of events.
     */
    private final String[] activationEvents = { "ONLINE_ACTIVATION_SUCCESS",
            "ONLINE_ACTIVATION_FAILURE"
    };
    private ErrorDialogCallback listener;
    private int errorCode;
    private String contentUid;
    private ContentLoadingProgressBar progressBar;
    /**
     * Starts true and is cleared only on the success path when the current uid is already
     * activated.
     */
    private boolean finishOnDismiss = true;

    /**
     * The uid and code travel in the arguments bundle, so a recreated fragment still has them;
     * setupViews reads them back.
     */
    public static PaidContentErrorDialogFragment newInstance(String contentUid, int errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_PAID_CONTENT_UID", contentUid);
        bundle.putInt("INTENT_PAID_CONTENT_ERROR", errorCode);
        PaidContentErrorDialogFragment dialogFragment = new PaidContentErrorDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
        // Events can arrive before or after the views exist, which is why onEvent checks
        // attachment and null-checks the progress bar.
        MainApp.getInstance().getEventDispatcher().register(this, activationEvents);
    }

    @Override
    public int getTitleRes() {
        return R.string.AC_VideoCourse;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        progressBar = (ContentLoadingProgressBar) findView(R.id.progressBar);
        findView(R.id.sendReport).setOnClickListener(this);
        findView(R.id.retry).setOnClickListener(this);
        TextView title = (TextView) findView(R.id.pcErrorDialogTitle);
        TextView desc = (TextView) findView(R.id.pcErrorDialogDesc);

        // Without arguments errorCode stays 0 and contentUid null, giving the title "Error 0" and
        // making bindErrorViews fall back to the current uid.
        if (this.getArguments() != null) {
            errorCode = getArguments().getInt("INTENT_PAID_CONTENT_ERROR");
            contentUid = getArguments().getString("INTENT_PAID_CONTENT_UID");
        }
        if (getDialog() != null) {
            // Outside taps cannot dismiss the dialog, and a dismissal would otherwise finish the
            // host activity.
            getDialog().setCanceledOnTouchOutside(false);
        }
        bindErrorViews(title, desc);
    }

    private void bindErrorViews(TextView title, TextView desc) {
        title.setText(buildErrorTitle(errorCode));
        // The fallback overwrites the field, so the report subject and body later use the same uid
        // as the description.
        if (TextUtils.isEmpty(contentUid)) {
            contentUid = PaidContentManager.getCurrentUid();
        }
        desc.setText(buildErrorDescription(errorCode, contentUid));

        // For 463 the retry button is relabelled and retry() opens the rating flow instead of
        // re-running activation. For 465 the button is hidden entirely.
        if (errorCode == 463) {
            TextView retry = (TextView) findView(R.id.retry);
            retry.setText("UPDATE APP");
        }

        if (errorCode == 465) {
            TextView retry = (TextView) findView(R.id.retry);
            retry.setVisibility(View.GONE);
        }
    }

    private String buildErrorDescription(int errorCode, String contentUid) {
        // Every code except 463 gets the general description, formatted with the uid and a contact
        // number.
        if (errorCode != 463) {
            return Utils.getFormattedString(R.string.pc_error_dialog_desc, contentUid,
                    "+91 - 55555 01234");
        } else {
            return Utils.getString(R.string.pc_error_dialog_desc_app_update);
        }
    }

    /**
     * Examples: 463 gives "App Update", 468 gives "Validity Expired", and 465 falls to the default
     * "Error 465".
     */
    private String buildErrorTitle(int errorCode) {
        switch (errorCode) {
            case 463:
                return "App Update";
            case 468:
                return "Validity Expired";
            default:
                return "Error " + String.valueOf(errorCode);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.retry:
                retry();
                break;
            case R.id.sendReport:
                sendErrorReport();
                break;
        }
    }

    private void sendErrorReport() {
        // The subject carries the code and uid, and the body is the diagnostic text from
        // buildErrorReport; both are passed to Utils.sendEmail with a fixed support recipient.
        String subject = Utils.getFormattedString(R.string.pc_error_subject, String.valueOf(errorCode),
                contentUid);
        String errorReport = buildErrorReport();
        Utils.sendEmail(getHostActivity(), Utils.getString(R.string.paid_content_feedback),
                "feedback@support.example", subject, errorReport, null);
    }

    /**
     * For 463, opens the rating flow and stops without showing progress. For 465, stops if access
     * is still invalid; otherwise it finishes the host and goes on to start activation. Every
     * other code shows progress and starts ActivationReporter.
     */
    private void retry() {
        if(errorCode == 463){
            Utils.rateUs(getHostActivity());
            return;
        }else if(errorCode == 465){
            if(!PaidContentManager.isAccessValid())
                return;
            if(getHostActivity() != null)
                getHostActivity().finish();
        }

        if(progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }

        ActivationReporter.start(getHostActivity());
    }

    @Override
    public void onEvent(final String type, final Object result) {
        // Events arriving after the fragment detaches are dropped; each branch repeats the check
        // before touching the host activity.
        if (getContext() == null || !isAdded())
            return;

        if ("ONLINE_ACTIVATION_SUCCESS".equals(type)) {
            if (getContext() == null || !isAdded())
                return;
            // View updates and dismiss are posted to the UI thread.
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressBar != null){
                        progressBar.setVisibility(View.GONE);
                    }
                    // Not yet activated: opens the activation screen and dismisses with
                    // finishOnDismiss still true, so the host finishes. Already activated: the
                    // flag is cleared so the host stays open.
                    if(!PaidContentManager.isActivated(PaidContentManager.getCurrentUid())){
                        Intent intent = new Intent(getHostActivity(), PaidContentActivationActivity.class);
                        Utils.launchActivity(getHostActivity(), intent, -1);
                    }else{
                        finishOnDismiss = false;
                    }
                    dismiss();
                }
            });
        }

        if ("ONLINE_ACTIVATION_FAILURE".equals(type)) {
            if (getContext() == null || !isAdded())
                return;
            getHostActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(progressBar != null){
                        progressBar.setVisibility(View.GONE);
                    }
                    // -1 means the activation failed for lack of a connection
                    if(result instanceof Integer && (int)result == -1){
                        ToastHelper.show((Context) getActivity(), R.string.no_internet_connections,
                                ToastType.ERROR);
                        return;
                    }

                    // Any other failure result notifies the callback and dismisses only while the
                    // dialog is added and visible; the host then finishes on dismissal.
                    if(listener != null){
                        listener.retry();
                    }
                    if (isAdded() && isVisible()) dismiss();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Hides progress and unregisters before super.onDestroy so no further events reach this
        // fragment.
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        MainApp.getInstance().getEventDispatcher().unregister(this, activationEvents);
        super.onDestroy();
    }

    /**
     * Builds "KEY - value" lines, e.g. "EC - 468" then "UID - <uid>" then "CT - <millis>".
     * Fingerprint, user details and manifest version are appended only when non-null, and user
     * details are looked up by contentUid. A prompt line ends the text for the user to write
     * below.
     */
    private String buildErrorReport() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Error Detail Info :- " + "\n");
        stringBuilder.append("EC - ").append(errorCode).append("\n");
        stringBuilder.append("UID - ").append(contentUid).append("\n");
        stringBuilder.append("CT - ").append(System.currentTimeMillis()).append("\n");
        DeviceFingerprint deviceFingerprint = PaidContentManager.getDeviceFingerprint();
        if(deviceFingerprint != null){
            stringBuilder.append("FP - ").append(deviceFingerprint.getFingerprint()).append("\n");
        }
        PaidContentUserData userData = PaidContentManager.getUserData(contentUid);
        if(userData != null){
            stringBuilder.append("Name - ").append(userData.getName()).append("\n");
            stringBuilder.append("Email - ").append(userData.getEmail()).append("\n");
            stringBuilder.append("Mobile - ").append(userData.getMobile()).append("\n");
        }

        PaidContentManifest manifest = PaidContentManager.getManifest();

        if(manifest != null){
            stringBuilder.append("ManV - ").append(manifest.getVersion()).append("\n");
        }
        stringBuilder.append("AppV - 2\n");
        stringBuilder.append("\n Write Message Below :- " + "\n ");
        return stringBuilder.toString();
    }

    /**
     * The callback is a plain field, not an argument, so after the system recreates the fragment
     * it is null unless set again.
     */
    public void setListener(ErrorDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The host is finished on every dismissal unless there is no host or the success path
        // cleared finishOnDismiss.
        if(getHostActivity() == null || !finishOnDismiss)
            return;

        getHostActivity().finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_error_paid_content;
    }
}
