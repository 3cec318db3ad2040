/*
 * Shows a registration dialog that collects a six-digit OTP for the number or email passed in
 * through newInstance. onCreate reads the arguments, requires a host activity that implements
 * LoginOtpListener, and registers with the app event dispatcher. onBindView then builds the
 * Compose UI and starts the SMS Retriever. Sending and verifying go through the host activity, and
 * the results come back as dispatcher events to onEvent, which passes payloads to OtpViewModel.
 * EnterOtpDialog reads OtpViewModel while it recomposes and submits automatically once six
 * characters are present. Closing through unregisterAndDismiss or onDestroy removes the dispatcher
 * registration.
 */
package com.cynerix.modules.login.register

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.cynerix.analytics.Analytics
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseDialogFragment
import com.cynerix.modules.login.JetpackForLogin
import com.cynerix.utils.AppLogger
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.cynerix.utils.AppFonts
import kotlinx.coroutines.delay
import com.cynerix.modules.login.LoginOtpListener
import com.cynerix.modules.login.OtpViewModel
import com.cynerix.modules.login.model.OtpSendResult
import com.cynerix.utils.MessageHelper

/**
 * Implements View.OnClickListener only with an empty onClick, so all interaction comes from the
 * Compose callbacks and the dispatcher events.
 */
class VerifyPhoneOnRegistrationOTPDialogFragment : BaseDialogFragment(), View.OnClickListener,
    EventDispatcher.EventListener {
    /**
     * The same array is passed to register in onCreate and to unregister in both teardown paths. A
     * new event type added here also needs a branch in onEvent, because the when there has no else
     * and silently drops unmatched types.
     */
    private val eventTypes = arrayOf(
        "otp_verify_complete",
        "otp_verify_failed",
        "otp_send_complete",
        "otp_send_failed",
        "otp_sms_read",
        "otp_sms_failed"
    )
    /**
     * Shown and hidden opposite to the progress container; the safe calls make those toggles do
     * nothing while this is null.
     */
    private var otpView: View? = null
    private var mobileNo: String? = null
    /**
     * Starts from the arguments, may be replaced by storeSendResult after a resend, and is the
     * value submitOtp passes to verifyOtp.
     */
    private var uuid: String? = null
    private var senderList: Array<String>? = null
    private var template: String? = null

    private val noOpRunnable = Runnable { noOp() }

    /**
     * Both are created in onCreate and read by the composables, so any access before onCreate
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var otpViewModel: OtpViewModel
    private lateinit var jetpackForLogin: JetpackForLogin

    private fun hideProgress() {
        // Returns early when not resumed, so an event arriving while paused leaves the progress
        // container as it was.
        if (!isResumed) return
        val progressBarContainer = findViewById(R.id.progressBarContainer)
        progressBarContainer.visibility = View.GONE
        otpView?.visibility = View.VISIBLE
    }

    private fun unregisterAndDismiss() {
        val dispatcher = MainApp.getInstance().getEventDispatcher()
        // Unregisters before dismissing so that no event reaches this instance after the user
        // closes it.
        dispatcher.unregister(this, *eventTypes)
        dismiss()
    }

    private fun resendOtp() {
        // The network check comes first, so when offline no retriever is started, no analytics
        // event is logged and the progress message does not appear.
        if (checkNoInternet()) return
        // Restarts the SMS Retriever before requesting a new code, so the SMS for the resend can
        // still be picked up.
        startSmsRetriever()
        Analytics.logEvent("onboarding_mobileNum_verificationPopup_resendOTPBtnClicked")
        showProgressMessage(R.string.sending_otp, false)
        val activity = getBaseActivity()
        if (activity is LoginOtpListener) {
            activity.sendOtp(mobileNo, true, true)
        }
    }

    /**
     * Runs on the main handler, posted from onEvent. A payload that is not an OtpSendResult only
     * hides the progress UI.
     */
    private fun handleOtpSendComplete(`object`: Any?) {
        hideProgress()
        if (`object` is OtpSendResult) {
            storeSendResult(`object`)
        }
    }

    /**
     * Handles both "otp_verify_failed" and "otp_send_failed". A non-empty String payload becomes
     * the view model error message and sets loading to true. An empty string or a payload of any
     * other type only hides progress.
     */
    private fun handleOtpSmsRead(`object`: Any?) {
        hideProgress()
        if (`object` is String) {
            if (`object`.isNotEmpty()) {
                otpViewModel.setErrorMessage(`object`)
                otpViewModel.setLoading(true)
            }
        }
    }

    private fun showTimeoutToast() {
        // The toast is posted through the main handler, so the fragment may be detached when it
        // runs; the activity null check skips the toast in that case.
        if (activity != null) Toast.makeText(
            activity, "Time out, please resend",
            Toast.LENGTH_LONG
        ).show()
    }

    private fun noOp() {}

    private fun showProgressMessage(resId: Int, isSubmit: Boolean) {
        if (!isResumed) return
        // The cast assumes the layout's progressBar_message view is a TextView; any other view
        // type throws ClassCastException here.
        val text = findViewById(R.id.progressBar_message) as TextView
        text.setText(resId)
        val progressBarContainer = findViewById(R.id.progressBarContainer)
        progressBarContainer.visibility = View.VISIBLE
        otpView?.visibility = View.GONE
    }

    private fun storeSendResult(result: OtpSendResult?) {
        // A null result is ignored and the earlier sender list, template and uuid stay in place.
        if (result == null) return
        senderList = result.senderList
        template = result.template
        uuid = result.uuid
    }

    /**
     * Shows a message and returns true when there is no internet connection.
     */
    fun checkNoInternet(): Boolean {
        // A true result makes resendOtp and submitOtp return before contacting the host activity.
        if (!Utils.isNetworkAvailable()) {
            val context = getSafeContext()
            val message = resources.getString(R.string.internet_is_not_connected_sad_smiley)
            MessageHelper.show(context, message)
            return true
        }
        return false
    }

    /**
     * Called directly from onEvent and not posted. EnterOtpDialog copies a non-empty view model
     * OTP into its field on its next recomposition, which can then trigger the automatic submit.
     */
    fun applyOtpFromSms(otp: String?) {
        if (otp != null) {
            otpViewModel.setOtp(otp)
        }
    }

    fun onSmsFailed() {
        // Loading is cleared on the thread that delivered the event, while the toast is posted to
        // the main handler.
        otpViewModel.setLoading(false)
        MainApp.getInstance().getMainHandler().post { showTimeoutToast() }
    }

    /**
     * Performs work on the given data when an event occurs.
     *
     * @param type   name of the event
     * @param object further information about what happened
     */
    override fun onEvent(type: String, `object`: Any?) {
        // Send completion and both failure events are posted to the main handler. "otp_sms_read",
        // "otp_verify_complete" and "otp_sms_failed" are handled on the thread that dispatched
        // them.
        when (type) {
            "otp_send_complete" -> MainApp.getInstance().getMainHandler().post { handleOtpSendComplete(`object`) }
            "otp_sms_read" -> {
                if (`object` is String) {
                    applyOtpFromSms(`object`)
                }
            }
            "otp_verify_complete" -> {
                // When the dialog is not showing or the fragment is not resumed, a verify-complete
                // event leaves the dialog as it is. An IllegalArgumentException from dismiss is
                // logged and not rethrown.
                if (dialog?.isShowing == true && isResumed) {
                    try {
                        dismiss()
                    } catch (e: IllegalArgumentException) {
                        AppLogger.e("OnBoarding", "Error dismissing")
                    }
                }
            }
            "otp_verify_failed" -> MainApp.getInstance().getMainHandler().post { handleOtpSmsRead(`object`) }
            "otp_send_failed" -> MainApp.getInstance().getMainHandler().post { handleOtpSmsRead(`object`) }
            "otp_sms_failed" -> onSmsFailed()
        }
    }

    override fun getScreenNameResId(): Int {
        return R.string.AC_OnBoarding
    }

    /**
     * Each run of this function creates new, unremembered state objects. A recomposition at this
     * level therefore resets the typed OTP to the passed value and reopens the dialog.
     */
    @SuppressLint("UnrememberedMutableState")
    @Composable
    fun showEnterOTPUI(
        mobileNumber: String, otp: String, isvalid: Boolean
    ) {
        EnterOtpDialog(
            mobileNumber = mobileNumber,
            otpEntered = mutableStateOf(otp),
            open = mutableStateOf(isvalid)
        )
    }

    fun startSmsRetriever() {
        // Uses the application context. The returned task is not observed here, so a failure to
        // start produces no message.
        val client = SmsRetriever.getClient(MainApp.getInstance())
        client.startSmsRetriever()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_fragment_enter_otp_mobile_registeration
    }

    /**
     * Passes the current uuid, which after a resend is the one stored from the latest
     * OtpSendResult.
     */
    fun submitOtp(otp: String) {
        if (checkNoInternet()) return
        val activity = getBaseActivity()
        if (activity is LoginOtpListener) {
            activity.verifyOtp(mobileNo, uuid, otp, true)
        }
    }

    override fun onBindView(rootView: View, savedInstanceState: Bundle?) {
        val otpViewCompose: ComposeView =
            rootView.findViewById<View>(R.id.opt_verification_dialog_compose) as ComposeView
        otpViewCompose.setContent {
            // When no mobile number came in the arguments, the Compose view stays empty, but the
            // SMS Retriever is still started.
            if (mobileNo != null) {
                showEnterOTPUI(mobileNo!!, "", true)
            }
        }
        startSmsRetriever()
    }

    override fun onClick(v: View) {}

    @Composable
    fun EnterOtpDialog(
        mobileNumber: String,
        otpEntered: MutableState<String>,
        open: MutableState<Boolean>
    ) {

        // Runs on every recomposition, so a non-empty OTP in the view model, such as one read from
        // SMS, replaces whatever the user has typed.
        if (otpViewModel.getOtp() != "") {
            otpEntered.value = otpViewModel.getOtp()

        }
        // Six characters submit without a button press. This check runs once each time the value
        // changes, not on every recomposition.
        LaunchedEffect(otpEntered.value) {
            // Keyed on the text, so each new value is checked once. For example, "12345" does
            // nothing and "123456" submits; setting the same six digits again does not resubmit
            // because the key has not changed.
            if (otpEntered.value.length == 6) {
                submitOtp(otpEntered.value)
            }
        }

        // The countdown starts at 60 and is remembered, so it survives recompositions of this
        // composable.
        var timer = remember { mutableStateOf(60) }
        var restartTimer = remember { mutableStateOf(false) }

        // Counts the resend timer down once a second; flipping restartTimer starts it again
        LaunchedEffect(restartTimer.value) {
            // The counter is decremented before each one-second delay. Starting at 60, the screen
            // shows 59 at once, reaches 0 after about 59 seconds, and the loop exits after one
            // more delay.
            while (timer.value > 0) {
                timer.value--
                delay(1000L)
            }
        }

        // Both close paths set this to false before dismissing, so the content disappears even
        // before the dismiss completes.
        if (open.value) {
            Surface(modifier = Modifier.wrapContentSize()) {

                Box(
                    modifier = Modifier.wrapContentSize(), contentAlignment = Alignment.Center
                ) {

                    Column(
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        if (otpViewModel.isOtpError()) jetpackForLogin.errorMessageUi(error = stringResource(
                            R.string.otp_error
                        )
                        )
                        Text(
                            text = stringResource(R.string.enter_otp),
                            modifier = Modifier.padding(top = dimensionResource(R.dimen.dimen_40dp)),
                            style = TextStyle(
                                color = colorResource(id = R.color.signUp),
                                fontSize = 18.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = AppFonts.semiBold()
                            )
                        )
                        Row(
                            modifier = Modifier.padding(horizontal = 57.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // For example, the number 98765 produces the prompt string, a space,
                            // "98765" and then " ?".
                            val numberPart =
                                "${stringResource(R.string.please_enter_the_otp_sent_to)} $mobileNumber ?"
                            // A value containing "@" is treated as an email and gets a fixed "
                            // Edit Email" label; any other value gets the edit_number resource
                            // with a leading space.
                            val physicianPart =
                                if (mobileNumber.contains("@")) " Edit Email" else " ${resources.getString(
                                    R.string.edit_number
                                )}"
                            val annotatedText = buildAnnotatedString {
                                withStyle(style = SpanStyle(
                                    color = colorResource(id = R.color.signUp_subtitle),
                                    fontSize = 14.sp,
                                    fontFamily = AppFonts.fontFamily()
                                )
                                ) {
                                    append(numberPart)
                                }
                                withStyle(style = SpanStyle(
                                    color = colorResource(id = R.color.active),
                                    fontSize = 14.sp,
                                    fontFamily = AppFonts.fontFamily()
                                )
                                ) {
                                    append(physicianPart)
                                }
                                // The range is found by searching the joined text. For example,
                                // with a 30-character numberPart and " Edit Email" (11
                                // characters), the range is 30 to 41. onClick below ignores the
                                // offset, so a tap anywhere on the text closes the dialog.
                                addStringAnnotation(
                                    tag = "edit",
                                    annotation = "",
                                    start = "$numberPart$physicianPart".indexOf(physicianPart),
                                    end = "$numberPart$physicianPart".indexOf(physicianPart) + physicianPart.length
                                )
                            }
                            ClickableText(
                                text = annotatedText,
                                onClick = { offset ->
                                    open.value = false
                                    unregisterAndDismiss()
                                },
                                modifier = Modifier.padding(top = dimensionResource(R.dimen.dp12)),
                                style = TextStyle(textAlign = TextAlign.Center)
                            )
                        }
                        Box(modifier = Modifier.padding(top = dimensionResource(R.dimen.dp25))) {
                            jetpackForLogin.PinView(
                                pinText = otpEntered.value, onPinTextChange = { it ->
                                    if (it.length <= 6) {
                                        otpEntered.value = it
                                        otpViewModel.setLoading(false)
                                    }
                                },
                                digitCount = 6
                            )
                        }


                        Text(
                            text = stringResource(R.string.did_not_receive_otp),
                            modifier = Modifier.padding(top = dimensionResource(R.dimen.dimen_40dp)),
                            maxLines = 1,
                            style = TextStyle(
                                color = colorResource(id = R.color.caption),
                                fontSize = 15.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = AppFonts.fontFamily()
                            )
                        )
                        // Clickable only after the countdown reaches 0. Flipping restartTimer
                        // changes the countdown effect's key, which relaunches it from the reset
                        // value of 60. The view model OTP is cleared before the local field so
                        // that the copy at the top of EnterOtpDialog does not restore the old
                        // code. The cleared local field gives the submit effect an empty key, so
                        // it does not submit.
                        Button(
                            onClick = {
                                timer.value = 60
                                restartTimer.value = !restartTimer.value
                                otpViewModel.setOtp("")
                                otpEntered.value = ""
                                otpViewModel.setLoading(false)
                                resendOtp()

                            },
                            modifier = Modifier.padding(
                                top = dimensionResource(R.dimen.dp12),
                                bottom = dimensionResource(R.dimen.height_30)
                            ),
                            enabled = timer.value == 0,
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = if (timer.value > 0) colorResource(R.color.resend_bg) else colorResource(
                                    id = R.color.active
                                )
                            )
                        ) {
                            Text(
                                text = if (timer.value == 0) resources.getString(R.string.resend_otp_1) else resources.getString(R.string.resend_otp) + " " + timer.value + "s",
                                modifier = Modifier.padding(
                                    horizontal = dimensionResource(R.dimen.dp10),
                                    vertical = dimensionResource(R.dimen.dimen_5dp)
                                ),
                                style = TextStyle(
                                    color = colorResource(id = R.color.white),
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight(500),
                                    fontFamily = AppFonts.fontFamily()
                                )
                            )
                        }
                    }
                    Image(
                        painter = painterResource(id = R.drawable.ic_cross),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(dimensionResource(R.dimen.dp21))
                            .align(Alignment.TopEnd)
                            .pointerInput("") {
                                detectTapGestures(onTap = {
                                    open.value = false
                                    unregisterAndDismiss()
                                })
                            })

                }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The keys must match the ones written by newInstance. Missing keys leave the fields null.
        arguments?.let {
            mobileNo = it.getString("in_mobile_no")
            uuid = it.getString("in_uuid")
            senderList = it.getStringArray("in_send_list")
            template = it.getString("in_template")
        }
        otpViewModel = OtpViewModel()
        jetpackForLogin = JetpackForLogin()
        // Registration calls are made through the host activity, so a host that does not implement
        // LoginOtpListener fails fast here.
        if (activity !is LoginOtpListener) {
            throw IllegalStateException("Please implement LoginOtpListener on Calling activity")
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomAlertDialog)
        // Replaces the true set in createFragment, so back presses and outside touches do not
        // close the dialog. Only the close icon, the edit link or a completed verification dismiss
        // it.
        isCancelable = false
        val dispatcher = MainApp.getInstance().getEventDispatcher()
        dispatcher.register(this, *eventTypes)
        val appSignatureHelper = AppSignatureHelper(activity)
        // Indexing with [0] throws if getAppSignatures returns an empty list, which would abort
        // onCreate.
        val signature = appSignatureHelper.getAppSignatures()[0]
    }

    override fun onDestroy() {
        // Also covers teardown that does not go through unregisterAndDismiss, such as the host
        // activity finishing.
        val dispatcher = MainApp.getInstance().getEventDispatcher()
        dispatcher.unregister(this, *eventTypes)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The cancelable flag set here is overridden when onCreate runs.
         */
        private fun createFragment(bundle: Bundle): VerifyPhoneOnRegistrationOTPDialogFragment {
            val fragment = VerifyPhoneOnRegistrationOTPDialogFragment()
            fragment.isCancelable = true
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Null values are stored as null. A null mobileNo leaves the Compose content empty in
         * onBindView.
         */
        fun newInstance(
            mobileNo: String?,
            uuid: String?,
            senderList: Array<String>?,
            template: String?
        ): VerifyPhoneOnRegistrationOTPDialogFragment {
            val args = Bundle()
            args.putString("in_mobile_no", mobileNo)
            args.putString("in_uuid", uuid)
            args.putStringArray("in_send_list", senderList)
            args.putString("in_template", template)
            return createFragment(args)
        }
    }
}
