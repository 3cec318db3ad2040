/*
 * Shows a cancelable full-screen dialog where the user types a mobile number to register. A text
 * watcher on the mobile field keeps the register button visible only while the trimmed text passes
 * Utils.isValidMobileNumber. Tapping register reads the field again, validates it, and passes the
 * number to LoginActivity.verifyMobile. The back view and the system back key both run one
 * animated close that hides the keyboard and notifies the host. The login view dismisses the
 * dialog and asks a LoginFlowListener host to open login, and every click first clears the mobile
 * error and hides the keyboard.
 */
package com.cynerix.modules.login.register;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.login.LoginActivity;
import com.cynerix.modules.login.LoginFlowListener;
import com.cynerix.utils.Utils;

public class RegistrationPhoneVerificationDialogFragment extends BaseDialogFragment
        implements View.OnClickListener {

    /**
     * Hidden until the watcher sees a valid number; the watcher writes to it, so onViewCreated
     * must assign it before any text can change.
     */
    private TextView registerButton;

    /**
     * Builds the dialog with an empty argument bundle and marks it cancelable; nothing is read
     * back from the arguments in this class.
     */
    public static RegistrationPhoneVerificationDialogFragment newInstance() {

        Bundle args = new Bundle();

        RegistrationPhoneVerificationDialogFragment fragment = new RegistrationPhoneVerificationDialogFragment();
        fragment.setCancelable(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 = no-title dialog style
        setStyle(1,
                R.style.AppThemeDialogFullScreenShadowBackground);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_registration_mobile_verification;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The button starts GONE so an empty field never offers submit; its clicks, like those of
        // back and login, are routed through this fragment's onClick.
        registerButton = (TextView) findView(R.id.register);
        registerButton.setVisibility(View.GONE);
        registerButton.setOnClickListener(this);

        findView(R.id.back).setOnClickListener(this);
        findView(R.id.login).setOnClickListener(this);
        EditText conatcEditText = (EditText) findView(R.id.editText_mobile);
        // Attached only after registerButton is assigned, because the watcher toggles that field
        // on every edit.
        conatcEditText.addTextChangedListener(mobileWatcher);

    }

    /**
     * Only onTextChanged does work; the other two callbacks are left empty.
     */
    private final TextWatcher mobileWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Trimming makes input of only spaces count as empty, so the button is hidden at once
            // without calling the validator.
            String mobile = s.toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                registerButton.setVisibility(View.GONE);
                return;
            }
            if (Utils.isValidMobileNumber(mobile)) {
                registerButton.setVisibility(View.VISIBLE);

            } else {
                registerButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void clearMobileError() {
        // The error sits on the layout wrapper around the field, so the wrapper id is cleared
        // rather than the EditText id.
        Utils.clearErrors(getView(), new int[]{R.id.editText_mobile_layout});
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, so the status bar colour is set again after returning
        // from another screen.
        getBaseActivity().setStatusBarColor(Utils.getColor(getBaseActivity(),
                R.color.statusbarColor));
    }

    @Override
    public void onClick(View v) {
        // Clearing first means an old validation message never outlives the next tap, whichever
        // view was pressed.
        clearMobileError();
        int id = v.getId();
        Utils.hideKeyboard((Activity) getBaseActivity());
        switch (id) {


            case R.id.register:
                submitMobile();

                break;

            case R.id.back:
                dismissWithAnimation();
                break;

            case R.id.login:

                goToLogin();

                break;


        }

    }

    /**
     * Acts only when the host implements LoginFlowListener; with any other host the tap has no
     * effect beyond what onClick already did. The dialog is dismissed before openLogin(false) is
     * called.
     */
    private void goToLogin() {
        if (getBaseActivity() instanceof LoginFlowListener) {
            dismiss();
            Utils.hideKeyboard((Activity) getBaseActivity());
            ((LoginFlowListener) getBaseActivity()).openLogin(false);
        }
    }


    /**
     * The host is told the dialog closed right away, before the animation runs. dismiss() is
     * deferred to onAnimationEnd so the view stays on screen until the slide-out finishes.
     */
    private void dismissWithAnimation() {

        Utils.hideKeyboard((Activity) getBaseActivity());

        getBaseActivity().onDialogClosed();

        final Animation slideDown = AnimationUtils.loadAnimation(getAppContext(),
                R.anim.slide_up_fade_out);
        slideDown.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                dismiss();
            }
        });

        getView().startAnimation(slideDown);

    }


    /**
     * A null result means validation failed and getValidMobile has already shown the error, so
     * this returns without any further feedback.
     */
    private void submitMobile() {

        String mobile = getValidMobile();
        if (mobile == null) {
            return;
        }

        proceedWithMobile(mobile, false);

    }

    /**
     * Unlike the watcher, this checks the raw, untrimmed text, and the value it returns is exactly
     * what was typed.
     */
    private String getValidMobile() {

        String mobile = ((EditText) findView(R.id.editText_mobile))
                .getText().toString();
        if (!Utils.isValidMobileNumber(mobile)) {

            Utils.showInputError(getView(), R.id.editText_mobile_layout,
                    R.string.please_enter_valid_mobile_number);
            return null;
        }
        return mobile;
    }

    /**
     * Public so it can be called from outside with isResendCall; the third argument is always true
     * from here. The cast requires the host to be a LoginActivity.
     */
    public void proceedWithMobile(String mobile, boolean isResendCall) {
        ((LoginActivity) getBaseActivity()).verifyMobile(mobile, isResendCall,true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The keyboard stays hidden when the dialog opens, and the window resizes above the
        // keyboard once it appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    /**
     * Returns true to consume the back press and runs the same animated close as the back view.
     */
    @Override
    public boolean onBackPressed() {
        dismissWithAnimation();
        return true;
    }

    public int getAnalyticsCode() {
        return R.string.AC_OnBoarding;
    }


}
