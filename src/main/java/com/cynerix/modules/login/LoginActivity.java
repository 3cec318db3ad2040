/*
 * Runs the sign-in screen, which offers Google, Facebook and email sign-in, plus email and mobile
 * OTP steps that dialog fragments drive by calling this activity's public methods. Social sign-in
 * collects a profile from the provider and sends it to the register endpoint. Email login and
 * registration post JSON the same way. Every register or login answer reaches this activity's own
 * onResponse, which stores the user in shared preferences and opens HomeActivity.
 * requestInProgress is set before each request is queued and cleared in each listener. OTP
 * outcomes are announced to other screens under the topics otp_send_complete, otp_send_failed,
 * otp_verify_complete and otp_verify_failed.
 */
package com.cynerix.modules.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import com.google.android.material.snackbar.Snackbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.Apis;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.login.model.MobileVerifyData;
import com.cynerix.modules.login.model.OtpSendResult;
import com.cynerix.modules.login.model.ResponseMobileVerify;
import com.cynerix.modules.login.model.TagOTP;
import com.cynerix.modules.login.register.VerifyPhoneOnRegistrationOTPDialogFragment;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the response listener for every login and registration request, as the Google client's
 * connection-failure listener and as the LoginOtpListener that mobile OTP dialogs call back into.
 */
public class LoginActivity extends BaseActivity
        implements View.OnClickListener, CPResponseListener<LoginActivity.RegisterResponse>,
        GoogleApiClient.OnConnectionFailedListener, LoginOtpListener {

    /**
     * The Facebook SDK widget that holds the read permissions and callback; the app's own
     * facebookSignInButton triggers it through performClick in retryFacebookSignIn.
     */
    private LoginButton facebookLoginButton;
    private Button googleSignInButton;
    private Button facebookSignInButton;
    /**
     * Built only when Play services are available and left null otherwise; startGoogleSignIn
     * checks availability again before using it.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Must receive onActivityResult, or the Facebook callback registered in onCreate never fires.
     */
    private CallbackManager callbackManager;
    private ProgressBar progressBar;
    /**
     * Set just before a request is queued and reset to false in both the success and error branch
     * of every listener, including the retry path in onErrorResponse.
     */
    private boolean requestInProgress;
    /**
     * True only while the Google sign-in intent launched with request code 10001 is open.
     */
    private boolean googleSignInInProgress;
    /**
     * Handles the email OTP send request built in sendOtpForEmailId; both outcomes hide the
     * progress dialog and publish an event so an open dialog can react.
     */
    private CPResponseListener<ResponseMetadata> otpSendListener = new CPResponseListener<ResponseMetadata>() {
        @Override
        public void onResponse(CPRequest<ResponseMetadata> request, ResponseMetadata response) {
            onOtpSendComplete(request, response);
        }

        @Override
        public void onErrorResponse(CPRequest<ResponseMetadata> request, VolleyError error) {
            requestInProgress = false;
            dismissProgressDialog();
            Utils.showClientError(LoginActivity.this, error);
            MainApp.getInstance().getPubSub().publish("otp_send_failed", error);
        }

        public void onOtpSendComplete(CPRequest<ResponseMetadata> request, ResponseMetadata response) {
            requestInProgress = false;
            dismissProgressDialog();
            MainApp.getInstance().getPubSub().publish("otp_send_complete", null);
            // The tag is the TagOTP set in sendOtpForEmailId; it carries the email and the resend
            // flag.
            TagOTP tag = (TagOTP) request.getTag();
            // On a resend the OTP entry dialog is assumed to be open already, so only the event is
            // published and no second dialog is shown.
            if (null != tag && !tag.isResend) {
                EmailEnterOTPDialogFragment otpDialogFragment = EmailEnterOTPDialogFragment.getNewInstance(tag.emailId);
                otpDialogFragment.show(getSupportFragmentManager(), "EmailEnterOTPDialogFragment");
            }
        }
    };
    /**
     * Handles the email OTP check from verifyOtpForEmailId; on success it moves the user on to
     * choosing a password.
     */
    private CPResponseListener<ResponseMetadata> otpVerifyListener = new CPResponseListener<ResponseMetadata>() {
        @Override
        public void onResponse(CPRequest<ResponseMetadata> request, ResponseMetadata response) {
            onOtpVerifyComplete(request, response);
        }

        @Override
        public void onErrorResponse(CPRequest<ResponseMetadata> request, VolleyError error) {
            requestInProgress = false;
            dismissProgressDialog();
            Utils.showClientError(LoginActivity.this, error);
            MainApp.getInstance().getPubSub().publish("otp_verify_failed", error);
        }

        public void onOtpVerifyComplete(CPRequest<ResponseMetadata> request, ResponseMetadata responseMetadata) {
            requestInProgress = false;
            dismissProgressDialog();
            MainApp.getInstance().getPubSub().publish("otp_verify_complete", null);
            // The tag from verifyOtpForEmailId carries both the email and the OTP, so the password
            // dialog receives both values.
            TagOTP tag = (TagOTP) request.getTag();
            if (null != tag) {
                EmailEnterPasswordDialogFragment enterPasswordDialogFragment = EmailEnterPasswordDialogFragment.getNewInstance(tag.emailId, tag.otp);
                enterPasswordDialogFragment.show(getSupportFragmentManager(), "EmailEnterOTPDialogFragment");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        Utils.setStatusbarColor(this, R.color.colorAccent);

        // Email login and privacy policy
        TextView emailLoginTV = (TextView) findViewById(R.id.btn_log_in_using_email);
        emailLoginTV.setOnClickListener(this);
        TextView privacyPolicyTV = (TextView) findViewById(R.id.privacy_policy);
        // Html.fromHtml renders the markup in the string resource, such as the underline, instead
        // of showing it as raw text.
        privacyPolicyTV.setText(Html.fromHtml(Utils.getString(R.string.terms_and_privacy_policy_underline)));
        privacyPolicyTV.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Created before registerCallback further down uses it, and before onActivityResult can
        // forward results to it.
        callbackManager = CallbackManager.Factory.create();

        // Debug builds only: a long press on the title switches between staging and production;
        // returning false leaves the event unconsumed.
        if (AppConfig.getInstance().isDebug()) {
            findViewById(R.id.login_text).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Utils.switchBetweenStagingAndProd(LoginActivity.this);
                    return false;
                }
            });
        }

        // Setup google sign in
        googleSignInButton = (Button) findViewById(R.id.btn_google_sign_in);
        googleSignInButton.setOnClickListener(this);

        facebookSignInButton = (Button) findViewById(R.id.btn_fb_sign_in);
        facebookSignInButton.setOnClickListener(this);

        // Google sign-in is set up only with Play services present; it asks for email, account id
        // and an ID token, and the token is later sent as providerToken.
        if (Utils.isGooglePlayServiceAvailable()) {
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestId()
                    .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .build();
            googleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                    .build();
        }

        // Setup facebook sign in
        facebookLoginButton = (LoginButton) findViewById(R.id.login_button_fb);

        // Callback registration
        facebookLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        // Success runs a Graph "me" request for id, name and email and passes the JSON to
        // handleFacebookProfile; the access token is captured for that callback because the result
        // object is out of scope by then.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                handleFacebookProfile(object, accessToken);
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // A cancel hides the spinner and shows no error or retry.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException e) {
                showFacebookSignInError();
            }
        });

        setTitle(Utils.getString(R.string.title_activity_login));

    }

    /**
     * Returns whether the app reports a logged-in user; if so it opens home and finishes, so Back
     * does not return here. onResponse calls it after the preferences are committed.
     */
    private boolean openHomeIfLoggedIn() {
        boolean logged = MainApp.getInstance().isLoggedIn();
        if (logged) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
        return logged;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to Facebook first, because its login flow returns through its own
        // request codes; Google's result is recognised by 10001 below.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code used by startGoogleSignIn; any result other than RESULT_OK, a
        // cancel included, shows the retry snackbar.
        if (requestCode == 10001) {
            googleSignInInProgress = false;
            if (resultCode == RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignInResult(result);
            } else {
                showGoogleSignInError();
            }
        }
    }

    /**
     * A successful result becomes a register call with provider "g", the ID token and the Google
     * account id. When a photo exists, "?sz=200" is appended to its URL to ask for a 200-pixel
     * image; otherwise the picture stays null.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount gsa = result.getSignInAccount();
            String photoUrl = null;
            if (gsa.getPhotoUrl() != null) {
                photoUrl = gsa.getPhotoUrl().toString();
                photoUrl += "?sz=200";
            }
            registerSocialUser(gsa.getDisplayName(), gsa.getEmail(), photoUrl, "g", gsa.getIdToken(), gsa.getId());
        } else {
            showGoogleSignInError();
        }
    }

    /**
     * The Graph JSON must contain "id": a missing id, or a null object from a failed Graph call,
     * throws inside the try, shows the Facebook error and stops there. name and email are optional
     * and become null when absent. The picture URL is built from the id at 200x200, and the
     * provider is "f" with the access token string.
     */
    private void handleFacebookProfile(JSONObject object, AccessToken token) {
        String profileUrl = null;
        String name = null;
        String email = null;
        String userId = null;
        try {
            userId = object.getString("id");
            profileUrl = "https://graph.facebook.com/" + userId + "/picture?width=200&height=200";

            name = object.has("name") ? object.getString("name") : null;
            email = object.has("email") ? object.getString("email") : null;

        } catch (Exception e) {
            e.printStackTrace();
            showFacebookSignInError();
            return;
        }
        registerSocialUser(name, email, profileUrl, "f", token.getToken(), userId);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks connectivity on every return to the screen, and shows the offline UI in the
        // coordinator layout.
        Utils.checkAndShowInternetNotConnectedUI(this, findViewById(R.id.coordinatorLayout));
    }

    /**
     * -1 is the "no action" value that showSnackbarWithAction checks for.
     */
    private void showSnackbar(int msg) {
        showSnackbarWithAction(msg, -1, null);
    }

    private void showSnackbarWithAction(int msg, int actionId, View.OnClickListener onClickListener) {
        Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinatorLayout), msg, Snackbar.LENGTH_LONG);
        // An action is attached only when both a real action text and a listener are given.
        if (actionId != -1 && onClickListener != null) {
            snackbar.setAction(actionId, onClickListener);
        }
        snackbar.show();
    }

    /**
     * Hides the spinner and offers Retry, which reruns the whole Google flow, previous sign-out
     * included.
     */
    private void showGoogleSignInError() {
        progressBar.setVisibility(View.GONE);
        showSnackbarWithAction(R.string.error_in_google_sign_in, R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGoogleSignIn();
            }
        });
    }

    private void showFacebookSignInError() {
        progressBar.setVisibility(View.GONE);
        showSnackbarWithAction(R.string.error_in_fb_sign_in, R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retryFacebookSignIn();
            }
        });
    }

    /**
     * Sends the email as a GET parameter. The TagOTP records whether this is a resend, so
     * otpSendListener knows whether to open the OTP dialog. The progress dialog is non-cancelable
     * and stays up until a listener branch dismisses it.
     */
    public void sendOtpForEmailId(final String emailId, boolean resend) {
        showProgressDialog(R.string.otp_sending, false);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("emailId", emailId);
        CPGsonRequest request = new CPGsonRequest<ResponseMetadata>(getApplicationContext(), Request.Method.GET, Apis.OTPSend.URL, otpSendListener, ResponseMetadata.class, map);
        request.setTag(new TagOTP(emailId, resend));
        requestInProgress = true;
        CPVolleyManager.addToQueue(request);
    }

    /**
     * Posts the email and OTP as JSON. The tag keeps both values so that, on success,
     * otpVerifyListener can hand them to the password dialog.
     */
    public void verifyOtpForEmailId(final String emailId, final String otp) {
        showProgressDialog(R.string.otp_verifying, false);
        JSONObject json = new JSONObject();
        try {
            json.put("email", emailId);
            json.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CPGsonRequest gsonRequest = new CPGsonRequest(getApplicationContext(),
                Apis.OTPSend.Verify.URL,
                json.toString(),
                otpVerifyListener,
                ResponseMetadata.class);
        gsonRequest.setTag(new TagOTP(emailId, otp));

        requestInProgress = true;
        CPVolleyManager.addToQueue(gsonRequest);
    }

    /**
     * The password goes out under "sec" exactly as passed in. The tag has no picture, so a
     * successful login stores a null profile picture.
     */
    public void loginUserFromServer(String email, String providerName, String encryptedPassword) {
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("providerName", providerName); // This comes from the part selected ( email/f/g )
            json.put("sec", encryptedPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // providerName in the tag is only used for the login analytics event in onResponse.
        LoginTag tag = new LoginTag(null, providerName);
        sendRegisterRequest(Apis.Login.URL, R.string.pd_login_with_adda247, json, tag);
    }

    /**
     * Final step of email registration: it sends the OTP with the new password, and the provider
     * is fixed to "email".
     */
    public void registerUserToServerWithOTP(String email, String password, String otp) {
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
            json.put("sec", password);
            json.put("providerName", "email");
            json.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginTag tag = new LoginTag(null, "email");
        sendRegisterRequest(Apis.Register.URL, R.string.pd_registering_with_adda247, json, tag);
    }

    /**
     * Registers with an explicit name and provider, using the same endpoint and response handling
     * as the social and OTP flows.
     */
    public void registerUserToServer(String name, String email, String password, String providerName) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("email", email);
            json.put("providerName", providerName);
            json.put("sec", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginTag tag = new LoginTag(null, providerName);
        sendRegisterRequest(Apis.Register.URL, R.string.pd_registering_with_adda247, json, tag);
    }

    /**
     * Common exit for Google and Facebook profiles. When the provider gives no email, the device
     * account email is used instead. If there is none either, the user is signed out of both
     * providers, asked to try another method, and nothing is sent.
     */
    private void registerSocialUser(String name, String email, String imageUrl, String providerName, String providerToken
            , String userId) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);

            if (null == email) {
                // Without a provider e-mail, fall back to the device account and drop the provider data
                email = Utils.getUserEmail();
                if (null == email) {
                    showSnackbar(R.string.try_different_login_method);
                    LoginManager.getInstance().logOut();
                    signOutGoogle();
                    return;
                }
                // The chained assignment nulls the token, user id and provider together, so the
                // server gets a plain email registration; the tag built below then carries a null
                // provider name.
                providerToken = userId = providerName = null;
            }
            json.put("email", email);
            json.put("providerToken", providerToken); // Token (generated from google sign in and fb sign in)
            json.put("providerName", providerName); // This comes from the part selected ( email/f/g )
            json.put("providerUserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The picture URL survives the fallback above and is stored on success.
        LoginTag tag = new LoginTag(imageUrl, providerName);
        sendRegisterRequest(Apis.Register.URL, R.string.pd_registering_with_adda247, json, tag);
    }

    /**
     * Every login and registration request goes through here with this activity as listener and
     * RegisterResponse as the parsed type. The tag is how onResponse gets the picture and provider
     * of the attempt it is answering.
     */
    private void sendRegisterRequest(String url, @StringRes int messageId, JSONObject jsonObject, Object tag) {
        showProgressDialog(messageId, false);
        CPGsonRequest gsonRequest = new CPGsonRequest(getApplicationContext(), url, jsonObject.toString(), this, RegisterResponse.class);
        gsonRequest.setTag(tag);
        requestInProgress = true;
        CPVolleyManager.addToQueue(gsonRequest);
    }

    /**
     * Success needs a response, userInfo and a non-null id; anything less is handed to
     * onErrorResponse. The fields are written with commit, which writes synchronously, before the
     * session flag is set and home opens. For example, id 42 is stored as the long 42 under
     * "cpuserid".
     */
    @Override
    public void onResponse(CPRequest<RegisterResponse> request, RegisterResponse response) {
        requestInProgress = false;
        dismissProgressDialog();
        if (null != response && null != response.userInfo && null != response.userInfo.id) {
            SharedPreferences.Editor editor = MainApp.getInstance().getSharedPref().edit();
            editor.putLong("cpuserid", response.userInfo.id);
            editor.putString("cpusername", response.userInfo.name);
            editor.putString("cpuseremail", response.userInfo.email);
            editor.putInt("cpuserstatus", response.userInfo.status);
            editor.putString("cptoken", response.jwtToken);

            // Every tag set by sendRegisterRequest here is a LoginTag; the instanceof check also
            // rules out a null tag.
            if (null != request.getTag() && request.getTag() instanceof LoginTag) {
                LoginTag loginTag = (LoginTag) request.getTag();
                editor.putString("cpuserprofilepic", loginTag.profilePicUrl);

                AnalyticsHelper.logEventLogin(response.userInfo.email, loginTag.providerName);
            }
            editor.commit();
            // A new sign-in starts this device's session again (a single-session sign-out ended it).
            com.cynerix.app.DeviceSessionManager.INSTANCE.setSessionActive(true);
            openHomeIfLoggedIn();
            // finish in openHomeIfLoggedIn does not stop this method, so the analytics client id
            // is still set afterwards.
            AnalyticsHelper.setClientId(response.userInfo.email);
        } else {
            // An empty VolleyError routes a malformed success through the same cleanup and error
            // UI as a failure.
            onErrorResponse(request, new VolleyError());
        }
    }

    /**
     * Signs out of both social providers so the next attempt starts fresh. When
     * Utils.showClientError returns false, a Retry snackbar re-queues the same request object, tag
     * included.
     */
    @Override
    public void onErrorResponse(final CPRequest<RegisterResponse> request, VolleyError error) {
        requestInProgress = false;
        dismissProgressDialog();
        LoginManager.getInstance().logOut();
        signOutGoogle();
        if (!Utils.showClientError(this, error)) {
            //handle retry to be handled by user.
            showSnackbarWithAction(R.string.check_your_internet_connection, R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestInProgress = true;
                    CPVolleyManager.addToQueue(request);
                }
            });
        }
    }

    /**
     * With no resolution available, Play services' own error dialog is shown, with request code 0;
     * otherwise the generic Google retry snackbar appears.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (!connectionResult.hasResolution()) {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this, 0);
            errorDialog.show();
        } else {
            showGoogleSignInError();
        }
    }

    /**
     * Logs out of Facebook first so the SDK asks again instead of reusing a session, then clicks
     * the SDK button with the spinner visible.
     */
    private void retryFacebookSignIn() {
        clearFacebookSession();

        if (null != facebookSignInButton) {
            progressBar.setVisibility(View.VISIBLE);
            facebookLoginButton.performClick();
        }
    }

    private void clearFacebookSession() {
        progressBar.setVisibility(View.GONE);
        LoginManager.getInstance().logOut();
    }

    /**
     * Shows the Play services update alert and stops if the services are missing. Otherwise it
     * signs out any earlier Google account and then launches the sign-in intent, whose result
     * returns to onActivityResult under 10001.
     */
    public void startGoogleSignIn() {
        if (!Utils.isGooglePlayServiceAvailable()) {
            Utils.showPlayServicesUpdateAlert(this);
            return;
        }
        signOutGoogle();
        progressBar.setVisibility(View.VISIBLE);
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        googleSignInInProgress = true;
        startActivityForResult(signInIntent, 10001);
    }

    /** True from sending a login, registration or OTP request until its answer arrives. */
    public boolean isRequestInProgress() {
        return requestInProgress;
    }

    /** True from starting Google sign-in until its result comes back. */
    public boolean isGoogleSignInInProgress() {
        return googleSignInInProgress;
    }

    /**
     * Sends an OTP to the mobile number. On success "otp_send_complete" is posted with the
     * OtpSendResult and, unless this is a resend, the OTP dialog opens; on failure
     * "otp_send_failed" is posted with the message.
     */
    public void verifyMobile(final String mobile, final boolean isResendCall, final boolean shouldShowFeedback) {
        // shouldShowFeedback only controls the progress dialog and the client error message; the
        // events are posted either way.
        if (shouldShowFeedback) {
            showProgressDialog(R.string.otp_sending, false);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phone", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInProgress = true;
        CPVolleyManager.addToQueue(new CPGsonRequest<ResponseMobileVerify>(getApplicationContext(), Apis.MobileOTP.URL,
                json.toString(), new CPResponseListener<ResponseMobileVerify>() {
            @Override
            public void onResponse(CPRequest<ResponseMobileVerify> request, ResponseMobileVerify response) {
                requestInProgress = false;
                dismissProgressDialog();
                // A null response, a failure flag or missing data all count as failure; the server
                // message is posted, or null when there is no response.
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    MainApp.getInstance().getEventDispatcher().post("otp_send_failed", response == null ? null : response.responseMessage);
                    return;
                }
                MobileVerifyData data = response.getData();
                MainApp.getInstance().getEventDispatcher().post("otp_send_complete",
                        new OtpSendResult(data.getUuid(), data.getSenderList(), data.getTemplate()));
                // The dialog is shown only on a first send and only while the activity is still
                // active, since the answer can arrive after the screen has gone.
                if (!isResendCall && isActivityActive()) {
                    showDialogFragment(VerifyPhoneOnRegistrationOTPDialogFragment.Companion.newInstance(mobile,
                            data.getUuid(), data.getSenderList(), data.getTemplate()), "otpDialog");
                }
            }

            @Override
            public void onErrorResponse(CPRequest<ResponseMobileVerify> request, VolleyError error) {
                requestInProgress = false;
                dismissProgressDialog();
                if (shouldShowFeedback) {
                    Utils.showClientError(LoginActivity.this, error);
                }
                // Posts the Volley error message, which may be null.
                MainApp.getInstance().getEventDispatcher().post("otp_send_failed", error.getMessage());
            }
        }, ResponseMobileVerify.class));
    }

    /**
     * LoginOtpListener entry point; it maps straight onto verifyMobile.
     */
    @Override
    public void sendOtp(String phone, boolean onResend, boolean shouldShowFeedback) {
        verifyMobile(phone, onResend, shouldShowFeedback);
    }

    /**
     * Checks the OTP sent to the mobile number; on success the number is saved as verified and
     * "otp_verify_complete" is posted, else "otp_verify_failed" with the message.
     */
    @Override
    public void verifyOtp(final String phone, String uuid, String otp, final boolean shouldShowFeedback) {
        // As in verifyMobile, the flag only decides whether a progress dialog is shown.
        if (shouldShowFeedback) {
            showProgressDialog(R.string.otp_verifying, false);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("uuid", uuid);
            json.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInProgress = true;
        CPVolleyManager.addToQueue(new CPGsonRequest<ResponseMetadata>(getApplicationContext(), Apis.MobileOTP.Verify.URL,
                json.toString(), new CPResponseListener<ResponseMetadata>() {
            @Override
            public void onResponse(CPRequest<ResponseMetadata> request, ResponseMetadata response) {
                requestInProgress = false;
                dismissProgressDialog();
                if (response != null && response.isSuccess()) {
                    // The phone and its verified state are saved before the completion event is
                    // posted, so listeners read the new values.
                    MainApp.getInstance().setUserMobile(phone);
                    MainApp.getInstance().setMobileVerified(true);
                    MainApp.getInstance().getEventDispatcher().post("otp_verify_complete", null);
                } else {
                    MainApp.getInstance().getEventDispatcher().post("otp_verify_failed", response == null ? null : response.responseMessage);
                }
            }

            @Override
            public void onErrorResponse(CPRequest<ResponseMetadata> request, VolleyError error) {
                requestInProgress = false;
                dismissProgressDialog();
                MainApp.getInstance().getEventDispatcher().post("otp_verify_failed", error.getMessage());
            }
        }, ResponseMetadata.class));
    }

    /**
     * Hides the spinner and asks Google to sign out with an empty callback. Any exception is
     * ignored so that error and retry paths carry on.
     */
    private void signOutGoogle() {
        try {
            progressBar.setVisibility(View.GONE);
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Routes the four clickable views; the Facebook button goes through retryFacebookSignIn so
     * each tap starts from a logged-out session.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_google_sign_in:
                startGoogleSignIn();
                break;
            case R.id.btn_fb_sign_in:
                retryFacebookSignIn();
                break;
            case R.id.btn_log_in_using_email:
                showEmailLoginDialog();
                break;
            case R.id.privacy_policy:
                openTermsPage();
                break;
        }
    }

    /**
     * Opens the terms page in the in-app WebViewActivity, passing its title and URL as extras.
     */
    private void openTermsPage() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("intent_webpage_title", Utils.getString(R.string.terms_and_privacy_policy));
        intent.putExtra("intent_webpage_url", "https://webapp.example/terms.html");
        startActivity(intent);
    }

    /**
     * Public inner classes.
     */
    public static class RegisterResponse extends ResponseMetadata {
        @SerializedName("jwtToken")
        public String jwtToken;
        @SerializedName("userInfo")
        public UserInfo userInfo;

        @Override
        public String toString() {
            return "RegisterResponse{" +
                    "userInfo=" + userInfo +
                    ", jwtToken='" + jwtToken + '\'' +
                    '}';
        }
    }

    /**
     * id is a boxed Long, so a reply without it parses to null and onResponse rejects it; status
     * is an int and stays 0 when absent.
     */
    public static class UserInfo {
        @SerializedName("id")
        public Long id;
        @SerializedName("name")
        public String name;
        @SerializedName("email")
        public String email;
        @SerializedName("status")
        public int status;

        @Override
        public String toString() {
            return "UserInfo{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", email='" + email + '\'' +
                    ", status=" + status +
                    '}';
        }
    }

    /**
     * Opens the email registration dialog; it is shown through the support fragment manager with
     * its own tag.
     */
    public void showRegisterDialog() {
        EmailRegistrationDialogFragment registrationDialogFragment = EmailRegistrationDialogFragment.getNewInstance();
        registrationDialogFragment.show(getSupportFragmentManager(), "emailRegistrationDialogFragment");
    }

    /**
     * Opened by the "log in using email" link in onClick.
     */
    public void showEmailLoginDialog() {
        EmailLoginDialogFragment loginDialogFragment = EmailLoginDialogFragment.getNewInstance();
        loginDialogFragment.show(getSupportFragmentManager(), "emailLoginDialogFragment");
    }

    /**
     * Request tag for login and register calls. It carries the picture URL to store and the
     * provider name for analytics into onResponse; either may be null.
     */
    private static class LoginTag {
        public String profilePicUrl;
        public String providerName;

        public LoginTag(String profilePicUrl, String providerName) {
            this.profilePicUrl = profilePicUrl;
            this.providerName = providerName;
        }
    }
}
