/*
 * Shows the title and validity period of the course from the card manifest, fills a name, email
 * and mobile form, and on "activate" checks the inputs, stores them and opens the activation
 * screen. Layout binding reads the manifest once and fills the form. Clicks run the checks, and
 * onResume sends the user home whenever access is no longer valid. If access is lost at submit
 * time, an error dialog with code 465 takes the place of the activation screen.
 */
package com.cynerix.modules.paidcontent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.paidcontent.model.PaidContentCourse;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.modules.paidcontent.model.PaidContentUserData;
import com.cynerix.modules.paidcontent.storage.PaidContentStorage;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;

/**
 * Fragment to display course details and collect user details for paid video courses.
 */
public class PaidContentEnterUserDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Captured from the manager when the view is bound; handed to the error dialog so its text and
     * report name this content.
     */
    private String contentUid;

    public static PaidContentEnterUserDetailsFragment newInstance() {
        return new PaidContentEnterUserDetailsFragment();
    }

    @Override
    protected void onBindView(View view, Bundle savedInstanceState) {
        // Registered before the manifest check, so the button still runs input validation even
        // when the not-found state is shown.
        findView(R.id.activate).setOnClickListener(this);
        contentUid = PaidContentManager.getCurrentUid();

        // The card's manifest: the form comes before the activation that opens the course.
        PaidContentManifest manifest = PaidContentStorage.readCardManifest();
        // With no manifest or course the method returns before pre-filling, so the form fields
        // stay empty.
        if (manifest == null || manifest.getCourse() == null) {
            showNotFoundError();
            return;
        }
        PaidContentCourse course = manifest.getCourse();
        TextView titleView = (TextView) findView(R.id.title);
        TextView desView = (TextView) findView(R.id.description);
        titleView.setText(course.getTitle());
        desView.setText(Utils.getFormattedString(R.string.paid_video_validity,
                course.getValidityDays()));
        fillSavedUserDetails();

    }

    /**
     * Stored per-uid details are used only when name, email and mobile are all non-empty;
     * otherwise only name and email come from the saved app profile and mobile stays blank.
     * Example: stored name and email with an empty mobile falls through to the profile branch.
     */
    private void fillSavedUserDetails() {
        EditText fullName = (EditText) findView(R.id.editText_fullName);
        EditText email = (EditText) findView(R.id.editText_email);
        EditText mobile = (EditText) findView(R.id.editText_mobile_number);
        PaidContentUserData userData = PaidContentManager.getUserData(PaidContentManager.getCurrentUid());
        if(userData != null && !TextUtils.isEmpty(userData.getName()) &&
                !TextUtils.isEmpty(userData.getEmail()) && !TextUtils.isEmpty(userData.getMobile())){
            fullName.setText(userData.getName());
            email.setText(userData.getEmail());
            mobile.setText(userData.getMobile());
        } else if (MainApp.getInstance().hasSavedProfile()) {
            fullName.setText(MainApp.getInstance().getUserName());
            email.setText(MainApp.getInstance().getUserEmail());
        }

    }

    private void showNotFoundError() {
        TextView titleView = (TextView) findView(R.id.title);
        TextView desView = (TextView) findView(R.id.description);
        titleView.setText(Utils.getString(R.string.please_enter_sd_card));
        // Reuses the validity template with the text " Not Found" in place of the day count.
        desView.setText(Utils.getFormattedString(R.string.paid_video_validity, " Not Found"));
        ToastHelper.show(getActivity(), Utils.getString(R.string.please_enter_sd_card),
                ToastType.ERROR);
    }

    /**
     * Clears all three layouts so each click shows only errors from the current validation pass.
     */
    private void clearInputErrors(){
        Utils.clearInputErrors(getView(),
                R.id.editText_fullName_layout,
                R.id.editText_email_layout,
                R.id.editText_mobile_number_layout);
    }

    @Override
    public void onResume() {
		super.onResume();
        // Runs on every resume, so access lost while the screen was in the background returns to
        // HomeActivity and ends this activity.
        if(!PaidContentManager.isAccessValid()) {
            Utils.launchActivity(getActivity(),
                    new Intent(getActivity(), HomeActivity.class)
                    , -1);
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View view) {
        clearInputErrors();
        Utils.hideKeyboard(getActivity());
        switch(view.getId()){
            case R.id.activate:
                submitDetails();
                break;
        }
    }

    /**
     * Checks run in the order name, email, mobile, and the first failure shows its error and
     * stops, so at most one field error is visible. Access is checked only after all three inputs
     * pass.
     */
    private void submitDetails() {
        String fullName = ((EditText) findView(R.id.editText_fullName)).getText().toString();

        if(TextUtils.isEmpty(fullName)){
            Utils.showInputError(getView(), R.id.editText_fullName_layout,
                    R.string.please_enter_name);
            return;
        }
        String email = validateEmail();
        if(email == null)
            return;
        String mobile = validateMobile();
        if(mobile == null)
            return;

        if(!PaidContentManager.isAccessValid()){
            // A dialog already showing under the same tag is dismissed first, so at most one error
            // dialog stays on screen.
            PaidContentErrorDialogFragment fragment = (PaidContentErrorDialogFragment)
                    getFragmentManager().findFragmentByTag("paidContentError");
            if(fragment != null && fragment.getDialog() != null
                    && fragment.getDialog().isShowing())
                fragment.dismiss();
            PaidContentErrorDialogFragment errorDialogFragment =
                    PaidContentErrorDialogFragment.newInstance(contentUid, 465);
            errorDialogFragment.show(getFragmentManager(), "paidContentError");
            return;
        }
        // The details are written onto the stored object for the current uid and saved before the
        // activation screen opens. The activity is then finished so Back does not return to the
        // form.
        String uid = PaidContentManager.getCurrentUid();
        PaidContentUserData userData = PaidContentManager.getUserData(uid);
        userData.setName(fullName);
        userData.setEmail(email);
        userData.setMobile(mobile);
        PaidContentManager.saveUserData(uid, userData);
        Intent intent = new Intent(getActivity(), PaidContentActivationActivity.class);
        Utils.launchActivity(getActivity(), intent, -1);
        getActivity().finish();
    }

    /**
     * Returns null to signal failure; on success it returns the raw field text without trimming.
     */
    private String validateEmail() {
        String email = ((EditText) findView(R.id.editText_email)).getText().toString();
        if (!Utils.isValidEmail(email)) {
            Utils.showInputError(getView(), R.id.editText_email_layout,
                    R.string.please_enter_vaild_email_id);
            return null;
        }
        return email;
    }

    /**
     * Same contract as validateEmail: null on failure, raw text otherwise.
     */
    private String validateMobile() {
        String mobile = ((EditText) findView(R.id.editText_mobile_number)).getText().toString();
        if (!Utils.isValidMobileNumber(mobile)) {
            Utils.showInputError(getView(), R.id.editText_mobile_number_layout,
                    R.string.please_enter_vaild_mobile_number);
            return null;
        }
        return mobile;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_paid_videos_enter_user_details;
    }

}
