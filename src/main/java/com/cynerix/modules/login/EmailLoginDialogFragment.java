/*
 * An email-and-password sign-in dialog with links to forgotten password and registration. Login
 * checks the email format and a non-empty password, then calls LoginActivity.loginUserFromServer
 * with the "email" type. Forgot password asks the host to send an OTP to the entered address, and
 * when "otp_send_complete" arrives through PubSub the dialog dismisses itself. Register dismisses
 * this dialog and asks the host to show registration. Each action reaches the host only when it is
 * a LoginActivity.
 */
package com.cynerix.modules.login;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.Logger;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

public class EmailLoginDialogFragment extends BaseDialogFragment implements View.OnClickListener, PubSub.Listener {

    /**
     * Subscribed in onCreate and unsubscribed in onDestroy; only the complete event is handled.
     */
    private String[] eventNames = {"otp_send_complete", "otp_send_failed"};


    /**
     * Needs no input, so the arguments Bundle is empty.
     */
    public static EmailLoginDialogFragment getNewInstance() {

        Bundle args = new Bundle();

        EmailLoginDialogFragment fragment = new EmailLoginDialogFragment();
        fragment.setCancelable(true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.getInstance().getPubSub().addListeners(this, eventNames);

        if (getArguments() != null) {

        }
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialogLogin);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_email_login;
    }

    @Override
    protected void onBindView(View inflatedView, Bundle savedInstanceState) {
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.forgot).setOnClickListener(this);
        // All three views share this fragment as their listener, and onClick tells them apart by
        // id.
        findViewById(R.id.register).setOnClickListener(this);

        ((TextView) findViewById(R.id.register)).setText(Html.fromHtml(Utils.getString(R.string.new_to_adda247_register)));

    }

    @Override
    public void onClick(View v) {
        // Clears the email and password errors on any click, including register and forgot.
        clearErrors();
        switch (v.getId()) {

            case R.id.forgot:
                forgotPassword();
                break;

            case R.id.register:
                openRegister();
                break;

            case R.id.login:
                login();
                break;

        }
    }


    /**
     * Dismisses this dialog and hides the keyboard before asking the host to open registration.
     */
    private void openRegister() {
        if (getFragmentActivity() instanceof LoginActivity) {
            dismiss();
            Utils.hideSoftKeyboard(getFragmentActivity());
            ((LoginActivity) getFragmentActivity()).showRegisterDialog();
        }
    }

    private void login() {
        // The keyboard is hidden before validation, so it closes even when a field fails.
        Utils.hideSoftKeyboard(getFragmentActivity());

        String email = validateEmail();
        if (email == null) {
            return;
        }

        String password = validatePassword();
        if (password == null) {
            return;
        }

        if (getFragmentActivity() instanceof LoginActivity) {
            Utils.hideSoftKeyboard(getFragmentActivity());
            ((LoginActivity) getFragmentActivity()).loginUserFromServer(email, "email", password);
        }
    }

    private void forgotPassword() {
        // An empty field gets its own message before the format check: "" shows
        // please_enter_register_email_id, and "abc" shows please_enter_vaild_email_id.
        String email = ((EditText) findViewById(R.id.editText_email)).getText().toString();
        if (TextUtils.isEmpty(email)) {
            Utils.setTextInputLayoutError(getView(), R.id.editText_email_layout, R.string.please_enter_register_email_id);
            return;
        }

        email = validateEmail();
        if (email == null) {
            return;
        }

        // Passes false as the second argument, while resending from the OTP dialog passes true.
        if (getFragmentActivity() instanceof LoginActivity) {
            ((LoginActivity) getFragmentActivity()).sendOtpForEmailId(email, false);
        }


    }

    private void clearErrors() {
        Utils.removeTextInputLayoutError(getView(), R.id.editText_email_layout, R.id.editText_password_layout);
    }


    /**
     * The format check is done by Utils.isValidEmail; on failure it sets the error and returns
     * null, and callers stop when they get null.
     */
    private String validateEmail() {
        String email = ((EditText) findViewById(R.id.editText_email)).getText().toString();
        if (!Utils.isValidEmail(email)) {
            Utils.setTextInputLayoutError(getView(), R.id.editText_email_layout, R.string.please_enter_vaild_email_id);
            return null;
        }
        return email;
    }


    private String validatePassword() {
        String password = ((EditText) findViewById(R.id.editText_password)).getText().toString();
        if (TextUtils.isEmpty(password)) {
            Utils.setTextInputLayoutError(getView(), R.id.editText_password_layout, R.string.please_enter_password);
            return null;
        }
        return password;
    }

    @Override
    public void onEventReceived(String eventName, Object data) {
        if ("otp_send_complete".equals(eventName)) {
            // Dismisses only while the dialog is showing and the fragment is resumed, and logs an
            // IllegalArgumentException from dismiss instead of rethrowing it.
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
        MainApp.getInstance().getPubSub().removeListeners(this, eventNames);
        super.onDestroy();
    }
}
