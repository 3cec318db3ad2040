/*
 * A dialog where the user enters the six-character OTP sent to an email address. The email comes
 * in through the arguments and is shown in the header. A counter built from the current length and
 * 6 updates on every keystroke, and once the trimmed text reaches six characters the host
 * LoginActivity is asked to verify it. Resend asks the host to send the OTP again with the flag
 * set to true. The fragment listens for PubSub events from onCreate to onDestroy and dismisses
 * itself when "otp_verify_complete" arrives.
 */
package com.cynerix.modules.login;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.Logger;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

public class EmailEnterOTPDialogFragment extends BaseDialogFragment implements View.OnClickListener, PubSub.Listener {

    /**
     * The same array is used to add the listeners in onCreate and remove them in onDestroy; only
     * the complete event is acted on.
     */
    private String[] eventNames = {"otp_verify_complete", "otp_verify_failed"};

    private String email;

    /**
     * The email travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static EmailEnterOTPDialogFragment getNewInstance(String email) {

        Bundle args = new Bundle();
        args.putString("in_email_id", email);

        EmailEnterOTPDialogFragment fragment = new EmailEnterOTPDialogFragment();
        fragment.setCancelable(true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.getInstance().getPubSub().addListeners(this, eventNames);

        if (getArguments() != null) {
            email = getArguments().getString("in_email_id");
        }
        // setStyle has to be called here, before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_enter_otp;
    }

    @Override
    protected void onBindView(View inflatedView, Bundle savedInstanceState) {
        findViewById(R.id.resend_otp).setOnClickListener(this);

        if (!TextUtils.isEmpty(email)) {
            ((TextView) findViewById(R.id.textView_email)).setText(email);
        }
        ((TextView) findViewById(R.id.otp_count)).setText(Utils.getString(R.string.otp_count, 0, 6));

        ((EditText) findViewById(R.id.editText_otp)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit, so each change that leaves six or more trimmed characters calls
            // verification again; typing a seventh digit, for example, sends a second request with
            // all seven.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only leading and trailing spaces are trimmed; " 1234 " counts as 4, while inner
                // spaces still count.
                String otp = s.toString().trim();
                int length = 0;
                if (!TextUtils.isEmpty(otp)) {
                    length = otp.length();
                }

                ((TextView) findViewById(R.id.otp_count)).setText(Utils.getString(R.string.otp_count, length, 6));

                // verify as soon as all six OTP characters are entered
                if (length >= 6 && getFragmentActivity() instanceof LoginActivity) {
                    ((LoginActivity) getFragmentActivity()).verifyOtpForEmailId(email, otp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resend_otp:
                resendOtp();
                break;

        }
    }

    private void resendOtp() {
        // Does nothing when the host activity is not a LoginActivity.
        if (getFragmentActivity() instanceof LoginActivity) {
            ((LoginActivity) getFragmentActivity()).sendOtpForEmailId(email, true);
        }
    }

    @Override
    public void onEventReceived(String eventName, Object data) {
        if ("otp_verify_complete".equals(eventName)) {
            // Dismisses only while the dialog is showing and the fragment is resumed; an
            // IllegalArgumentException thrown by dismiss is logged, not rethrown.
            if (getDialog() != null && getDialog().isShowing() && isResumed()) {
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                    Logger.e("EmailLoginDF", "Error dismissing");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before super.onDestroy, so no event reaches a destroyed fragment.
        MainApp.getInstance().getPubSub().removeListeners(this, eventNames);
        super.onDestroy();
    }
}
