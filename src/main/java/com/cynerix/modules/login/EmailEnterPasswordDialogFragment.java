/*
 * The last step of OTP-based email registration. It receives the email and OTP through its
 * arguments, asks for a password twice, and on the login button passes all three to
 * LoginActivity.registerUserToServerWithOTP. Validation errors appear on the TextInputLayouts and
 * are cleared at the start of every click. It listens for the login events through PubSub from
 * onCreate to onDestroy and dismisses itself on "otp_login_complete".
 */
package com.cynerix.modules.login;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;

public class EmailEnterPasswordDialogFragment extends BaseDialogFragment implements View.OnClickListener, PubSub.Listener {

    /**
     * onEventReceived acts only on the complete event; after a failure the dialog stays open for
     * another try.
     */
    private String[] eventNames = {"otp_login_complete", "otp_login_failed"};

    private String email, otp;

    public static EmailEnterPasswordDialogFragment getNewInstance(String email, String otp) {

        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putString("in_ex_id", email);
        args.putString("in_otp", otp);

        EmailEnterPasswordDialogFragment fragment = new EmailEnterPasswordDialogFragment();
        fragment.setCancelable(true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp.getInstance().getPubSub().addListeners(this, eventNames);

        if (getArguments() != null) {
            email = getArguments().getString("in_ex_id");
            otp = getArguments().getString("in_otp");
        }
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_enter_password;
    }

    @Override
    protected void onBindView(View inflatedView, Bundle savedInstanceState) {
        findViewById(R.id.login).setOnClickListener(this);

        if (!TextUtils.isEmpty(email)) {
            ((TextView) findViewById(R.id.textView_email)).setText(email);
        }
    }

    /**
     * Clears both password fields so errors from an earlier attempt do not remain.
     */
    private void clearErrors() {
        Utils.removeTextInputLayoutError(getView(), R.id.editText_password_layout, R.id.editText_confirm_password_layout);
    }

    @Override
    public void onClick(View v) {
        // Because this runs before the switch, every click starts with no error showing.
        clearErrors();
        switch (v.getId()) {
            case R.id.login:
                submitRegistration();
                break;

        }
    }

    /**
     * Only checks that the field is not empty; it sets an error and returns null when it is.
     */
    private String validatePassword() {
        String password = ((EditText) findViewById(R.id.editText_password)).getText().toString();
        if (TextUtils.isEmpty(password)) {
            Utils.setTextInputLayoutError(getView(), R.id.editText_password_layout, R.string.please_enter_password);
            return null;
        }
        return password;
    }

    /**
     * password must not be null; submitRegistration calls this only after validatePassword has
     * succeeded. For example, "abc" against "abd" shows the mismatch error.
     */
    private String validateConfirmPassword(String password) {
        String confirmPassword = ((EditText) findViewById(R.id.editText_confirm_passowrd)).getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {

            Utils.setTextInputLayoutError(getView(), R.id.editText_confirm_password_layout, R.string.please_enter_confirm_password);
            return null;
        } else if (!password.equals(confirmPassword)) {

            Utils.setTextInputLayoutError(getView(), R.id.editText_confirm_password_layout, R.string.passwords_do_not_match);
            return null;
        }

        return confirmPassword;
    }

    /**
     * Stops at the first field that fails, so only one error shows at a time.
     */
    private void submitRegistration() {
        String password = validatePassword();
        if (password == null) {
            return;
        }

        String confirmPassword = validateConfirmPassword(password);
        if (confirmPassword == null) {
            return;
        }

        // The OTP from the arguments is passed along unchanged.
        if (getFragmentActivity() instanceof LoginActivity) {
            ((LoginActivity) getFragmentActivity()).registerUserToServerWithOTP(email, password, otp);
        }
    }


    @Override
    public void onEventReceived(String eventName, Object data) {
        if ("otp_login_complete".equals(eventName)) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getPubSub().removeListeners(this, eventNames);
        super.onDestroy();
    }
}
