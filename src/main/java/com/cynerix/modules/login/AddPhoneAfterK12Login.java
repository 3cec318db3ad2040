/*
 * Activity shown after login that either greets a newly registered user with a Continue button or
 * asks for a mobile number and verifies it by OTP. Tapping Verify validates the number and calls
 * sendOtp, which posts the phone and the stored email to the API and, on success, opens an OTP
 * dialog. verifyOtp and sendOtp are this screen's LoginOtpListener callbacks. A successful
 * verification stores the number in MainApp and moves on to HomeActivity, carrying over any
 * intent_uri extra. Each request outcome is also broadcast on the app EventDispatcher, which this
 * screen joins in onCreate and leaves in onDestroy.
 */
package com.cynerix.modules.login;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.flutter_embed.CustomFlutterActivity;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.login.model.MobileVerifyData;
import com.cynerix.modules.login.model.ResponseMobileVerify;
import com.cynerix.modules.login.register.VerifyPhoneOnRegistrationOTPDialogFragment;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import com.cynerix.analytics.Analytics;
import com.cynerix.feature.myContent.data.MyContentApiService;
import com.cynerix.utils.MessageHelper;
import com.cynerix.modules.login.model.OtpSendResult;

import javax.inject.Inject;

public class AddPhoneAfterK12Login extends BaseActivity implements LoginOtpListener, EventDispatcher.EventListener {

    /**
     * Event names this screen listens for; the same array is passed to register in onCreate and to
     * unregister in onDestroy, so both calls cover the same set.
     */
    private final String[] featureUpdateTasks = new String[]{
            "app_feature_update_task",
    };
    private TextInputLayout mobileInputLayout;
    private TextView mobileNumberText;
    private EditText mobileNumberInput;
    private TextView changeCategoryText;
    private TextView descriptionText;
    private Button verifyButton;
    /**
     * Set only in onVerifyClicked, from the input text at the moment of the tap.
     */
    private String mobileNumber;
    /**
     * Holds the latest verifyOtp subscription so onDestroy can dispose it and its callbacks stop
     * reaching a destroyed activity.
     */
    private Disposable verifyOtpDisposable;
    /**
     * Filled by the app component in onCreate; sendOtp and verifyOtp both dereference it, so
     * injection must run before either is called.
     */
    @Inject
    MyContentApiService userApi;
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity reaches the started state.
     */
    ActivityResultLauncher<IntentSenderRequest> intentSenderLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), AddPhoneAfterK12Login::handleIntentSenderResult);

    private static void handleIntentSenderResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            result.getData();
        }
    }

    /**
     * Starts a new-engine Flutter screen at the exam and language selection route, then finishes
     * this activity, so pressing back does not return here.
     */
    private void openExamAndLanguageSelection() {
        final Intent intent = CustomFlutterActivity.Companion.withNewEngine().initialRoute("/examAndLanguageSelection").build(this);
        Utils.launchActivity(getActivityContext(), intent, -1);
        finish();
    }

    /**
     * A valid number goes to sendOtp with onResend false, which is the case that opens the OTP
     * dialog on success; an invalid one only shows an error on the input layout and sends nothing.
     */
    private void onVerifyClicked() {
        Analytics.logEvent("onboarding_mobileNum_verificationPopup_continueBtn_clicked");
        Utils.hideKeyboard(this);

        mobileNumber = mobileNumberInput.getText().toString();

        if (Utils.isValidMobileNumber(mobileNumber)) {
            requestOtp(mobileNumber, false);
        } else {
            Utils.showInputError(this, R.id.editTextMobile_layout, R.string.please_enter_valid_mobile_number);
        }
    }

    private void proceedToHome() {
        openHomeWithIntentUri();
    }

    /**
     * Always passes shouldShowFeedback true, so the user sees the progress dialog and error
     * toasts.
     */
    private void requestOtp(String mobileNumber, boolean state) {
        sendOtp(mobileNumber, state, true);
    }

    private void requestPhoneHint() throws IntentSender.SendIntentException {
    }

    /**
     * Only the app feature update task is handled; runOnUiThread makes handleAppFeatureUpdate run
     * on the main thread whatever thread posted the event.
     */
    @Override
    public void onEvent(String taskName, Object object) {
        if ("app_feature_update_task".equals(taskName)) {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            handleAppFeatureUpdate();
                        }
                    }
            );
        }
    }

    /**
     * Sends phone, uuid and otp as a JSON body on an IO thread and handles the reply on the main
     * thread. The progress dialog appears only when shouldShowFeedback is true, but
     * hideProgressDialog is called on each outcome.
     */
    @Override
    public void verifyOtp(final String phone, String uuid, String otp, final boolean shouldShowFeedback) {
        if (shouldShowFeedback)
            showProgressDialog(R.string.please_wait, false);

        final JsonObject paramObject = new JsonObject();
        paramObject.addProperty("phone", phone);
        paramObject.addProperty("uuid", uuid);
        paramObject.addProperty("otp", otp);

        verifyOtpDisposable = userApi
                .verifyMobileOtp(paramObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseMetadata>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(final ResponseMetadata responseMetadata) {
                        if (responseMetadata != null) {
                            if (responseMetadata.isSuccess()) {

                                // Listeners are told first; then the number and the verified flag
                                // are stored in MainApp and as a user attribute before
                                // proceedToHome finishes this screen.
                                MainApp.getInstance().getEventDispatcher().post("otp_verify_complete", null);
                                MainApp.getInstance().setUserMobile(phone);
                                MainApp.getInstance().setMobileVerified(true);
                                MainApp.getInstance().setUserAttribute("USER_ATTRIBUTE_USER_MOBILE", phone);
                                Analytics.setUserProperty("is_mobile_verified", "mobile_verified");
                                proceedToHome();
                            } else {
                                if (shouldShowFeedback)
                                    ToastHelper.show(getActivityContext(), responseMetadata.responseMessage, ToastType.ERROR);

                                MainApp.getInstance().getEventDispatcher().post("otp_verify_failed", responseMetadata.responseMessage);
                                Analytics.setUserProperty("is_mobile_verified", "mobile_unverified");

                            }
                        }
                        // Runs for success and failure alike; on success, finish has already been
                        // called, but that does not stop this line from running.
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e1) {
                        if (shouldShowFeedback)
                            MessageHelper.Companion.showMessage(getApplicationContext(), e1.getMessage());
                        hideProgressDialog();
                        Analytics.setUserProperty("is_mobile_verified", "mobile_unverified");
                        Analytics.logVerificationEvent("email", "fail",
                                "otp_verify_failed",
                                "login", "onboarding_screen");
                        MainApp.getInstance().getEventDispatcher().post("otp_verify_failed", e1.getMessage());
                    }
                });
    }

    /**
     * Copies intent_uri only when the launching intent carries it, so otherwise HomeActivity
     * receives no such key; finish then removes this screen from the back stack.
     */
    public void openHomeWithIntentUri() {
        Uri uri = (Uri) getIntent().getParcelableExtra("intent_uri");
        Intent intent = new Intent(this, HomeActivity.class);
        if (uri != null) {
            intent.putExtra("intent_uri", uri);
        }
        Utils.launchActivity(this, intent, -1);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phone_after_k12_login);

        // Injection and listener registration come before any view setup, so userApi is ready
        // before a button can be tapped.
        MainApp.getInstance().getAppComponent().inject(this);
        MainApp.getInstance().getEventDispatcher().register(this, featureUpdateTasks);

        verifyButton = (Button) findViewById(R.id.btnVerify);
        descriptionText = (TextView) findViewById(R.id.description_txt);
        mobileNumberText = (TextView) findViewById(R.id.tvMobileNumber);
        mobileNumberInput = (EditText) findViewById(R.id.editText_number);
        mobileInputLayout = (TextInputLayout) findViewById(R.id.editTextMobile_layout);
        changeCategoryText = (TextView) findViewById(R.id.textview_change_exam_category);

        // An empty or null stored name becomes "User", so the greeting always has a name to
        // format.
        String userName = MainApp.getInstance().getUserName();
        if (TextUtils.isEmpty(userName)) {
            userName = "User";
        }
        // The formatted display name is tried first, then the raw category id, then an empty
        // string, so the greeting shows nothing rather than "null" when no category is selected.
        String categoryDisplayName = ExamDataProvider.getInstance().getSelectedCategoryDisplayName();
        String examCategory;
        if (categoryDisplayName != null) {
            examCategory = Utils.formatDisplayName(categoryDisplayName);
        } else {
            examCategory = ExamDataProvider.getInstance().getSelectedCategoryId();
        }
        if (examCategory == null) {
            examCategory = "";
        }
        // Requires the launching intent to carry extras; if the "registered" key is absent,
        // getBoolean returns false and the phone form is shown.
        boolean isFirst = getIntent().getExtras().getBoolean("registered");
        // Registered users skip the phone form: its views are hidden, the greeting also names the
        // exam category, and the button only continues to home.
        if (isFirst) {
            descriptionText.setVisibility(View.GONE);
            mobileNumberText.setVisibility(View.GONE);
            mobileNumberInput.setVisibility(View.GONE);
            mobileInputLayout.setVisibility(View.GONE);

            TextView userNameText = (TextView) findViewById(R.id.user_name);
            userNameText.setText(getString(R.string.hi_user_name2, Utils.formatUserName(userName), examCategory));

            verifyButton.setText(R.string.continue_english);
            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This path passes intent_uri on to HomeActivity and finishes this screen.
                    proceedToHome();
                }
            });
        } else {
            // Otherwise the form is shown and the button runs onVerifyClicked, which starts the
            // OTP flow.
            descriptionText.setVisibility(View.VISIBLE);
            mobileNumberText.setVisibility(View.VISIBLE);
            mobileNumberInput.setVisibility(View.VISIBLE);
            mobileInputLayout.setVisibility(View.VISIBLE);

            TextView userNameText = (TextView) findViewById(R.id.user_name);
            userNameText.setText(getString(R.string.hi_user_name, Utils.formatUserName(userName)));

            verifyButton.setText(R.string.verify);
            try {
                requestPhoneHint();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }

            verifyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVerifyClicked();
                }
            });
        }

        // In both branches this link leads to exam and language selection and closes this screen.
        changeCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExamAndLanguageSelection();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregisters with the same array used in onCreate, then disposes a pending verify request
        // so its callbacks no longer run.
        MainApp.getInstance().getEventDispatcher().unregister(this, featureUpdateTasks);
        if (verifyOtpDisposable != null) {
            verifyOtpDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * The request carries the phone plus the stored email. On success, the reply's uuid, sender
     * list and template are broadcast and handed to the OTP dialog.
     */
    @Override
    public void sendOtp(final String phone, final boolean onResend, final boolean shouldShowFeedback) {
        if (shouldShowFeedback)
            showProgressDialog(R.string.please_wait, false);

        final JsonObject paramObject = new JsonObject();
        paramObject.addProperty("phone", phone);
        paramObject.addProperty("email", MainApp.getInstance().getUserEmail());

        userApi
                .sendMobileOtp(paramObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseMobileVerify>() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(final ResponseMobileVerify responseMobileVerify) {
                        if (responseMobileVerify != null) {
                            if (responseMobileVerify.isSuccess()) {
                                final MobileVerifyData data = responseMobileVerify.getData();
                                final String uuid = data.getUuid();

                                // Posted for first sends and resends alike, so listeners receive
                                // the new uuid even when no dialog is opened.
                                MainApp.getInstance().getEventDispatcher().post("otp_send_complete", new OtpSendResult(data.getUuid(), data.getSenderList(), data.getTemplate()));

                                // Only a first send opens the dialog, and only while the activity
                                // is active, so a resend or a reply arriving after the user has
                                // left does not open one.
                                if (!onResend) {
                                    if (isActivityActive()) {
                                        // Login state picks between the after-login and the
                                        // on-registration dialog; both receive the same phone,
                                        // uuid, senders and template under the tag "otpDialog".
                                        if (MainApp.getInstance().isLoggedIn()) {
                                            showDialogFragment(VerifyPhoneAfterLoginOTPDialogFragment.Companion.newInstance(phone, uuid, data.getSenderList(), data.getTemplate()), "otpDialog");
                                        } else {
                                            showDialogFragment(VerifyPhoneOnRegistrationOTPDialogFragment.Companion.newInstance(phone, uuid, data.getSenderList(), data.getTemplate()), "otpDialog");
                                        }
                                    }
                                }

                            } else {
                                if (shouldShowFeedback)
                                    ToastHelper.show(getActivityContext(), responseMobileVerify.responseMessage, ToastType.ERROR);

                                MainApp.getInstance().getEventDispatcher().post("otp_send_failed", responseMobileVerify.responseMessage);
                            }
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e1) {
                        hideProgressDialog();
                        if (shouldShowFeedback)
                            ToastHelper.show(getApplicationContext(), e1.getMessage(), ToastType.DEFAULT);
                        MainApp.getInstance().getEventDispatcher().post("otp_send_failed", e1.getMessage());
                    }
                });
    }
}
