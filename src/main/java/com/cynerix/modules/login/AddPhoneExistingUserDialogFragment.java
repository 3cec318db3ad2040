/*
 * Asks an already signed-in user for a mobile number in a dialog that can't be cancelled, and
 * hands a valid number to the host activity. The host must implement both ExistingUserListener and
 * MobileNumberListener. Submit hides the keyboard and validates the field, then either shows an
 * inline error or forwards the number; Skip tells the host and closes the dialog. From creation
 * until onDestroy the dialog stays subscribed to the two OTP events, and it closes itself when
 * either arrives while it is showing. A text watcher clears the field error as soon as the typed
 * number becomes valid.
 */
package com.cynerix.modules.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;

public class AddPhoneExistingUserDialogFragment extends BaseDialogFragment implements View.OnClickListener, EventDispatcher.EventListener {

    /**
     * Number to prefill, read from the arguments in onCreate; it is null when the factory was
     * given null or no arguments exist.
     */
    private String mobileNumber;
    /**
     * Stores the number under the key that onCreate reads. The cancelable flag set here is
     * replaced by setCancelable(false) in onCreate, which runs later, so back presses and outside
     * taps don't dismiss the dialog.
     */
    public static AddPhoneExistingUserDialogFragment newInstance(String mobileNumber) {
        Bundle args = new Bundle();
        args.putString("in_mobile_no", mobileNumber);
        AddPhoneExistingUserDialogFragment fragment = new AddPhoneExistingUserDialogFragment();
        fragment.setCancelable(true);
        fragment.setArguments(args);
        return fragment;
    }

    private final String[] otpEvents = new String[]{
            "otp_verify_complete",
            "otp_send_complete",
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails at creation rather than at the first click, because skip() and requestOtp() cast
        // the host to these listeners.
        if (!(getActivity() instanceof ExistingUserListener) || !(getActivity() instanceof MobileNumberListener)) {
            throw new IllegalStateException("Please implement " + ExistingUserListener.class.getSimpleName()
                    + " and " + MobileNumberListener.class.getSimpleName() + " on Calling activity");
        }

        Bundle args = getArguments();
        if(args != null) {
            mobileNumber = args.getString("in_mobile_no");
        }
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialogAskPhoneNumber);
        // Registered for both OTP events here. onDestroy() below unregisters with the same array, so keep
        // the two in step.
        MainApp.getInstance().getEventDispatcher().register(this, otpEvents);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_mobile_number_existing_user;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {

        findView(R.id.submit).setOnClickListener(this);
        findView(R.id.skip).setOnClickListener(this);
        TextView tvUserName = (TextView) findView(R.id.user_name);
        tvUserName.setText(Utils.getFormattedString(R.string.hi_user_name,
                new Object[]{Utils.formatName(MainApp.getInstance().getUserName())}));

        EditText editText = (EditText) findView(R.id.editText_mobile_number);
        // Only a non-empty number is prefilled. The watcher is attached afterwards, so the prefill
        // does not trigger it.
        if (!TextUtils.isEmpty(mobileNumber))
            editText.setText(mobileNumber);

        editText.addTextChangedListener(mobileNumberWatcher);
    }

    @Override
    public void onClick(View v) {
        // Clears any earlier error first, so after Submit an error appears only if the current
        // text is still invalid.
        clearMobileError();
        switch (v.getId()) {

            case R.id.submit:
                submit();
                break;

            case R.id.skip:
                skip();
                break;
        }
    }

    private void skip() {
        ((ExistingUserListener) getHostActivity()).onSkipped();
        dismiss();
    }

    private void submit() {
        Utils.hideKeyboard((Activity) getHostActivity());
        String mobile = readValidMobileNumber();
        // On invalid input readValidMobileNumber has already shown the error, so nothing is sent.
        if (mobile == null) return;
        // Sends the number with isEdit set to false; from this dialog the third argument to the
        // host is always true.
        requestOtp(mobile, false);
    }

    private void requestOtp(String mobile, boolean isEdit) {
        ((MobileNumberListener) getHostActivity()).onMobileNumberSubmitted(mobile, isEdit, true);
    }

    private void clearMobileError() {
        Utils.clearErrors(getView(), new int[]{
                R.id.editText_mobile_number_layout,
        });
    }

    /**
     * Returns the raw, untrimmed text when Utils.isValidMobileNumber accepts it. Otherwise it
     * shows the error on the field's layout and returns null.
     */
    private String readValidMobileNumber() {
        EditText editText = (EditText) findView(R.id.editText_mobile_number);
        String mobileNumber = editText.getText().toString();
        if (!Utils.isValidMobileNumber(mobileNumber)) {
            Utils.showError(getView(), R.id.editText_mobile_number_layout, R.string.please_enter_valid_mobile_number);
            return null;
        }

        return mobileNumber;
    }

    @Override
    public void onEvent(String event, Object data) {
        // Reacts only to the two OTP events, and only while the dialog is showing and the fragment is added.
        // Any other event or state is ignored.
        if (!("otp_verify_complete".equals(event)
                || "otp_send_complete".equals(event))
                || getDialog() == null || !getDialog().isShowing()
                || !isAdded()) return;

        // Dismissal is posted to the app handler instead of running inside the dispatcher
        // callback; only an IllegalArgumentException thrown while posting is caught and logged.
        try {
            MainApp.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } catch (IllegalArgumentException ex) {
            Logger.error("OnBoarding", "Error dismissing");
        }
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, otpEvents);
        super.onDestroy();
    }

    /**
     * Only ever clears the error. Empty or whitespace-only text returns early and invalid text
     * leaves the field as it is, so new errors appear only through Submit.
     */
    private final TextWatcher mobileNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String number = s.toString().trim();

            if (TextUtils.isEmpty(number)) return;

            if (Utils.isValidMobileNumber(number)) {
                clearMobileError();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public int getTitleResId() {
        return R.string.AC_OnBoarding;
    }

    public interface ExistingUserListener {
        void onSkipped();
    }
}
