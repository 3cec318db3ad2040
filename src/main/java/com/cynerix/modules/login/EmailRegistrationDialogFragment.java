/*
 * A registration dialog that collects a full name, email, password and its confirmation. The
 * fields are checked in that order, stopping at the first failure; when all pass, the details go
 * to LoginActivity.registerUserToServer with the "email" type. The login link dismisses this
 * dialog and asks the host to show the email login dialog. The fragment has no PubSub listeners
 * and does not dismiss itself after submitting.
 */
package com.cynerix.modules.login;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.Utils;

public class EmailRegistrationDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Needs no input, so the arguments Bundle is empty.
     */
    public static EmailRegistrationDialogFragment getNewInstance() {

        Bundle args = new Bundle();

        EmailRegistrationDialogFragment fragment = new EmailRegistrationDialogFragment();
        fragment.setCancelable(true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialogLogin);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_email_registration;
    }

    @Override
    protected void onBindView(View inflatedView, Bundle savedInstanceState) {
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        ((TextView) findViewById(R.id.login)).setText(Html.fromHtml(Utils.getString(R.string.login_using_email_with_underline)));

    }


    /**
     * Clears all four field errors so each click starts fresh.
     */
    private void clearErrors() {
        Utils.removeTextInputLayoutError(getView(), R.id.editText_fullName_layout, R.id.editText_email_layout,
                R.id.editText_password_layout, R.id.editText_confirm_password_layout);
    }


    @Override
    public void onClick(View v) {
        clearErrors();
        // Hides the keyboard for both buttons before the click is handled.
        Utils.hideSoftKeyboard(getFragmentActivity());
        switch (v.getId()) {
            case R.id.register:
                submitRegistration();
                break;

            case R.id.login:
                openLogin();
                break;

        }
    }

    /**
     * Dismisses first, then asks the host to show the login dialog; does nothing when the host is
     * not a LoginActivity.
     */
    private void openLogin() {
        if (getFragmentActivity() instanceof LoginActivity) {
            dismiss();
            Utils.hideSoftKeyboard(getFragmentActivity());
            ((LoginActivity) getFragmentActivity()).showEmailLoginDialog();
        }
    }

    /**
     * The checks run in field order and the first failure shows its error and returns; an empty
     * name together with a bad email shows only the name error.
     */
    private void submitRegistration() {


        // The name is not trimmed, so a name made only of spaces passes TextUtils.isEmpty.
        String fullName = ((EditText) findViewById(R.id.editText_fullName)).getText().toString();
        if (TextUtils.isEmpty(fullName)) {
            Utils.setTextInputLayoutError(getView(), R.id.editText_fullName_layout, R.string.please_enter_name);
            return;
        }

        String email = validateEmail();
        if (email == null) {
            return;
        }

        // The password is only checked for being non-empty.
        String password = ((EditText) findViewById(R.id.editText_password)).getText().toString();
        if (TextUtils.isEmpty(password)) {
            Utils.setTextInputLayoutError(getView(), R.id.editText_password_layout, R.string.please_enter_password);
            return;
        }

        String confirmPassword = ((EditText) findViewById(R.id.editText_confirm_password)).getText().toString();
        // Uses an exact equals, so "abc" and "abc " count as a mismatch.
        if (TextUtils.isEmpty(confirmPassword)) {
            Utils.setTextInputLayoutError(getView(), R.id.editText_confirm_password_layout, R.string.please_enter_confirm_password);
            return;
        } else if (!password.equals(confirmPassword)) {
            Utils.setTextInputLayoutError(getView(), R.id.editText_confirm_password_layout, R.string.passwords_do_not_match);
            return;
        }

        // Nothing is sent when the host activity is not a LoginActivity.
        if (getFragmentActivity() instanceof LoginActivity) {
            ((LoginActivity) getFragmentActivity()).registerUserToServer(fullName, email, password, "email");
        }


    }

    /**
     * Returns the email text, or sets the error and returns null when Utils.isValidEmail rejects
     * it.
     */
    private String validateEmail() {
        String email = ((EditText) findViewById(R.id.editText_email)).getText().toString();
        if (!Utils.isValidEmail(email)) {
            Utils.setTextInputLayoutError(getView(), R.id.editText_email_layout, R.string.please_enter_vaild_email_id);
            return null;
        }
        return email;
    }
}
