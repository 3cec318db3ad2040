/*
 * Shows a confirmation whose message formats the phone number held by MainApp into a string
 * resource; tapping the back view closes it.
 */
package com.cynerix.modules.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.utils.Utils;

/**
 * Confirmation dialog. Only the back view gets this listener, so onClick calls dismiss() without
 * checking the view.
 */
public class AddPhoneNumberSuccessDialogFragment extends BaseDialogFragment implements View.OnClickListener{

    /**
     * The arguments are an empty bundle. The dialog takes no input and stays cancelable, because
     * onCreate does not change that flag.
     */
    public static AddPhoneNumberSuccessDialogFragment newInstance() {
        Bundle args = new Bundle();
        AddPhoneNumberSuccessDialogFragment fragment = new AddPhoneNumberSuccessDialogFragment();
        fragment.setCancelable(true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies AppThemeDialog; this is done in onCreate, before the
        // dialog itself is built.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialog);
    }

    public int getTitleResId() {
        return R.string.AC_OnBoarding;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_add_phone_number_success;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        findView(R.id.back).setOnClickListener(this);
        // The message reflects whatever number MainApp holds when the view is built; a later
        // change does not update the text.
        final TextView title = (TextView) findView(R.id.message);
        String msg = Utils.getFormattedString(R.string.we_have_sent_an_sms_with_a_coupon_codeto,
                new Object[]{MainApp.getInstance().getPhoneNumber()});
        title.setText(msg);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
