/*
 * Shows a dialog where the user types a six-digit one-time code sent to a phone number or email,
 * drawn with Compose inside the ComposeView of the dialog layout. newInstance packs the number,
 * uuid, sender list and template into a Bundle that onCreate reads back, and the host activity
 * must implement LoginOtpListener, which does the actual sending and verifying. Results come back
 * as EventDispatcher events, registered in onCreate and unregistered in onDestroy, which update
 * the progress view, the stored send result or the otpViewModel error state. Text from SMS
 * Retriever also goes into otpViewModel, and the composable copies it into the entered code, which
 * sends a verify request once it reaches six characters.
 */
package com.cynerix.modules.login

import com.cynerix.analytics.Analytics
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseDialogFragment
import com.cynerix.utils.AppLogger
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.gms.tasks.Task
import com.cynerix.utils.AppFonts
import kotlinx.coroutines.delay
import com.cynerix.modules.login.model.OtpSendResult
import com.cynerix.utils.MessageHelper

/**
 * onClick is empty, so the View.OnClickListener side does nothing; all input is handled by the
 * Compose lambdas, and onEvent receives the dispatcher events.
 */
class VerifyPhoneAfterLoginOTPDialogFragment : BaseDialogFragment(), View.OnClickListener,
    EventDispatcher.EventListener {

    /**
     * Read from the arguments in onCreate and never changed afterwards; onBindView shows no
     * content while it is null.
     */
    private var mobileNumber: String? = null
    /**
     * Starts as the argument value and is replaced by storeOtpSendResult after a resend succeeds;
     * sendVerifyRequest needs it to be non-null.
     */
    private var uuid: String? = null
    private  var sendList: Array<String>? = null
    private var template: String? = null
    private var otpTextView: View? = null
    /**
     * Set in onAttach; while it is null, startSmsRetriever gets no client and silently starts
     * nothing.
     */
    private var attachedContext: Context? = null
    /**
     * Both lateinit values are created in onCreate, so EnterOtpDialog and the event handlers must
     * not run before it.
     */
    private lateinit var jetpackForLogin: JetpackForLogin
    private lateinit var otpViewModel: OtpViewModel
    /**
     * The same array is passed to register and unregister, so every subscribed type is also
     * removed in onDestroy.
     */
    private val eventTypes = arrayOf(
        "otp_verify_complete", "otp_verify_failed", "otp_send_complete", "otp_send_failed",
        "otp_sms_read", "otp_sms_failed"
    )
    /**
     * Implemented by the host activity when it wants the number back after the user closes the
     * dialog with the cross or the edit text.
     */
    interface OTPDialogActionListener {
        fun onDialogCancelled(phoneNumber: String?)
    }

    companion object {

        /**
         * Creates the dialog fragment with the given arguments
         */
        private fun createFragment(bundle: Bundle): VerifyPhoneAfterLoginOTPDialogFragment {
            val dialogFragment = VerifyPhoneAfterLoginOTPDialogFragment()
            // onCreate later sets isCancelable to false, and that later value is the one that
            // holds once the fragment is created.
            dialogFragment.isCancelable = true
            dialogFragment.arguments = bundle
            return dialogFragment
        }

        /**
         * create new instance method
         *
         * @param mobileNumber mobile number
         * @param uuid         present uuid
         * @param senderList   sender list
         * @param template     template
         * @return new instance
         */
        fun newInstance(
            mobileNumber: String?, uuid: String?, senderList: Array<String>?, template: String?
        ): VerifyPhoneAfterLoginOTPDialogFragment {
            // These keys must match the ones read in onCreate; null values are stored as-is and
            // come back as null.
            val bundle = Bundle()
            bundle.putString("in_mobile_no", mobileNumber)
            bundle.putString("in_uuid", uuid)
            bundle.putStringArray("in_send_list", senderList)
            bundle.putString("in_template", template)
            return createFragment(bundle)
        }
    }

    /**
     * Stops displaying otp progress
     */
    private fun hideProgress() {
        // Only touches the views while resumed, so a result that arrives after the dialog is
        // paused leaves the progress container as it was.
        if (isResumed) {
            findView(R.id.progressBarContainer).visibility = View.GONE
            otpTextView?.visibility = View.VISIBLE
        }
    }

    /**
     * Handles cross click to dismiss dialog
     */
    private fun onCrossClicked() {
        // Notifies the host first, then logs and dismisses, so the listener runs while the
        // fragment is still attached.
        val activity = getBaseActivity()
        if (activity is OTPDialogActionListener) {
            (activity as OTPDialogActionListener).onDialogCancelled(mobileNumber)
        }
        Analytics.logEvent("mobileNum_verificationPopup_crossBtnClicked")
        dismiss()
    }

    /**
     * Resends the OTP
     *
     */
    private fun resendOtp() {
        val loginActivity = getBaseActivity()
        // Returns while LoginActivity reports a request in flight; the resend button has already
        // cleared the code and restarted the timer before calling here, so those resets stay even
        // when no OTP is sent.
        if (loginActivity is LoginActivity) {
            if (loginActivity.isRequestInProgress()) {
                return
            }
        }
        // The retriever is restarted before the new code is requested, so an SMS that arrives
        // quickly can still be caught.
        startSmsRetriever()
        Analytics.logEvent("mobileNum_verificationPopup_resendOTPBtnClicked")
        // The progress stays visible until onSendComplete or onVerifyFailed (which also handles
        // otp_send_failed) hides it.
        showProgress(R.string.sending_otp, false)
        val activity = getBaseActivity()
        if (activity is LoginOtpListener) {
            (activity as LoginOtpListener).sendOtp(mobileNumber, true, false)
        }
    }

    /**
     * Shows timeout message and retry
     */
    private fun showTimeoutMessage() {
        // The Toast needs the activity, which is null once the fragment is detached.
        if (null != activity) {
            Toast.makeText(activity, "Time out, please resend", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Displays otp progress view
     *
     * @param message string resource of the progress message
     * @param isFullScreenProgress full screen progress flag
     */
    private fun showProgress(message: Int, isFullScreenProgress: Boolean) {
        if (isResumed) {
            // Casts without a check, so the layout must contain a TextView with this id.
            val progress = findView(R.id.progressBar_message) as TextView
            progress.setText(message)
            findView(R.id.progressBarContainer).visibility = View.VISIBLE
            otpTextView?.visibility = View.GONE
        }
    }

    /**
     * Starts sms retriever
     */
    private fun startSmsRetriever() {
        // Get an instance of SmsRetrieverClient, used to start listening for a matching
        // SMS message.
        val client: SmsRetrieverClient? =
            attachedContext?.let { SmsRetriever.getClient(it) }

        // Starts SmsRetriever.
        val task: Task<Void>? = client?.startSmsRetriever()

        // Listen for success/failure of the start Task.
        task?.addOnSuccessListener {
            // Success only means the retriever began listening; the code itself arrives later as
            // an otp_sms_read event. isAdded is checked first, so requireContext is never called
            // on a detached fragment.
            if(isAdded && requireContext() != null){
                Toast.makeText(requireContext(),"Fetching OTP",Toast.LENGTH_LONG).show()
            }
        }

        task?.addOnFailureListener {
            if(isAdded && requireContext() != null){
                Toast.makeText(requireContext(),"Error",Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Stores otp request to verify otp
     *
     * @param otpSendResult otp send request
     */
    private fun storeOtpSendResult(otpSendResult: OtpSendResult?) {
        // A null result keeps the previous uuid, sender list and template.
        if (null != otpSendResult) {
            sendList = otpSendResult.getSenderList()
            template = otpSendResult.getTemplate()
            uuid = otpSendResult.getUuid()
        }
    }

    /**
     * Method to check Internet connection
     *
     * @return true if not connected (a message is shown), false if connected
     */
    fun checkInternetConnected(): Boolean {

        // Returns true when offline, after showing the message, so callers return early on true.
        if (!Utils.isInternetConnected(getFragmentContext())) {
            val message = resources.getString(R.string.internet_is_not_connected_sad_smiley)
            MessageHelper.show(getFragmentContext(), message)
            return true
        }
        return false
    }

    /**
     * A null message is ignored; EnterOtpDialog moves a non-empty stored value into the entered
     * code when it next composes.
     */
    fun setOtpFromSms(message: String?) {
        if (null != message) {
            otpViewModel.setOtp(message)
        }
    }
    /**
     * Implement [EventDispatcher.EventListener#onEvent(String ,
     * Object)]
     *
     * @param eventType the received event type
     * @param data some data associated with the event
     */
    override fun onEvent(eventType: String, data: Any?) {
        // Send results and failures are posted to the main handler, so they run on the main thread
        // whatever thread dispatched them; verify completion and SMS events run on the dispatching
        // thread.
        when (eventType) {
            "otp_send_complete" -> MainApp.getInstance().getMainHandler().post { onSendComplete(data) }
            "otp_send_failed", "otp_verify_failed" -> MainApp.getInstance().getMainHandler().post {
                onVerifyFailed(
                    data
                )
            }
            "otp_verify_complete" -> run {
                val dialog = dialog
                // Dismisses only while showing and resumed; otherwise a completed verification
                // leaves the dialog open, and an IllegalArgumentException from dismiss is only
                // logged.
                if (dialog != null && dialog.isShowing && isResumed) {
                    try {
                        dismiss()
                    } catch (e: IllegalArgumentException) {
                        AppLogger.e("OnBoarding", "Error dismissing")
                    }
                }
            }
            "otp_sms_failed" -> onOtpSmsFailed()
            "otp_sms_read" -> if (data is String) {
                setOtpFromSms(data)
            }
        }
    }

    /**
     * Hides otp progress
     * Stores otp request object
     *
     * @param data otp request object
     */
    private fun onSendComplete(data: Any?) {
        // Progress is hidden even when data is not an OtpSendResult, in which case the stored
        // values stay unchanged.
        hideProgress()
        if (data is OtpSendResult) {
            storeOtpSendResult(data)
        }
    }

    /**
     * Hides otp progress
     * Shows verify failed error
     *
     * @param message Error message
     */
    private fun onVerifyFailed(message: Any?) {
        hideProgress()
        // An empty or non-String message keeps the previous error text, but the error flag is
        // raised in every case.
        if (message is String && message.length > 0) {
            otpViewModel.setErrorMessage(message)
        }
        otpViewModel.setOtpError(true)
    }

    /**
     * Clears the otp error
     * Show timeout error
     */
    fun onOtpSmsFailed() {
        // Clears the error flag right away and shows the timeout Toast later through the main
        // handler.
        otpViewModel.setOtpError(false)
        MainApp.getInstance().getMainHandler().post {
            showTimeoutMessage()
        }
    }

    @StringRes
    override fun getScreenNameResId(): Int{
        return R.string.AC_OnBoarding
    }

    @LayoutRes
    override fun getLayoutResId(): Int{
        return R.layout.dialog_fragment_enter_otp_mobile_registeration
    }

    fun sendVerifyRequest(otp: String?){
        // Offline requests stop here, after checkInternetConnected has already shown its message.
        if (checkInternetConnected()) {
            return
        }
        // Copied into locals so the null checks below smart-cast; a missing number, uuid or code
        // sends nothing and shows nothing.
        val mobile = mobileNumber
        val currentUuid = uuid
        // Verify OTP only if number, uuid and otp are present.
        if (null != mobile) {
            if (null != currentUuid) {
                if (null != otp) {
                    val activity = getBaseActivity()
                    if (activity is LoginOtpListener) {
                        (activity as LoginOtpListener).verifyOtp(mobile, currentUuid, otp, false)
                    }
                }
            }

        }
    }

    override fun onClick(v: View) {

    }

    @Composable
    fun EnterOtpDialog(
        mobileNumber: String,
        otpEntered : MutableState<String>,
        open: MutableState<Boolean>
    ){
        // Runs on each composition, so a code from the SMS overwrites whatever was typed; PinView
        // clears the stored value on input, so the typed text is not overwritten again.
        if(otpViewModel.getOtp() != ""){
            otpEntered.value = otpViewModel.getOtp()
        }

        // This runs once each time the entered value changes to six characters. sendVerifyRequest
        // returns without a request when offline or when the number, uuid or OTP is null.
        LaunchedEffect(otpEntered.value) {
            if(otpEntered.value.length == 6){
                sendVerifyRequest(otpEntered.value)
            }
        }

        // remember keeps the countdown across recompositions; 60 is the starting number of
        // seconds.
        val timer = remember {
            mutableStateOf(60)
        }
        val restartTimer = remember { mutableStateOf(false) }

        // Toggling restartTimer restarts this effect. The value drops before each delay, so 60
        // shows as 59 at once and reaches 0 after 59 seconds, when the resend button becomes
        // enabled.
        LaunchedEffect(restartTimer.value) {
            while (timer.value > 0){
                timer.value--
                delay(1000)
            }
        }

            // Setting open to false only removes the content; the dialog itself is closed by
            // onCrossClicked.
            if(open.value) {
                Surface(Modifier.fillMaxSize()){
                    Box(modifier = Modifier.fillMaxSize(),Alignment.Center){
                    Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {

                        // The error banner shows while otpViewModel reports an error; typing or
                        // resending clears it.
                        if(otpViewModel.isOtpError()) {
                            jetpackForLogin.errorMessageUi(
                                stringResource(
                                    id = R.string.otp_error
                                )
                            )
                        }

                        Text(
                            text = stringResource(R.string.enter_otp),
                            style = TextStyle(
                                color = colorResource(id = R.color.signUp),
                                fontSize = 18.sp,
                                fontWeight = FontWeight(700),
                                fontFamily = AppFonts.semiBold()),
                            modifier = Modifier
                                .padding(top = dimensionResource(id = R.dimen.dimen_40dp)))
                        Row(modifier = Modifier
                            .padding(horizontal = dimensionResource(id = R.dimen.dp54)),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // For a number the text reads as the prompt, the number and " ?";
                            // editKey is appended after it with a leading space.
                            val enterOtpText: String = stringResource(id = R.string.please_enter_the_otp_sent_to) + " " +
                                "$mobileNumber" + " ?"

                            var editKey = " "

                            // A value containing "@" is treated as an email and gets a fixed "Edit
                            // Email" label instead of the string resource.
                            if (mobileNumber.contains("@")) {
                                editKey += "Edit Email"
                            } else {
                                editKey += resources.getString(R.string.edit_number)
                            }

                            // revised has the same text as the annotated string, so the indexes
                            // below point at the editKey span inside it.
                            val revised = enterOtpText + editKey


                            val text = buildAnnotatedString {
                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(id = R.color.signUp_subtitle),
                                        fontSize = 14.sp,
                                        fontFamily = AppFonts.fontFamily()
                                    )
                                ) {
                                    append(enterOtpText)
                                }

                                withStyle(
                                    style = SpanStyle(
                                        color = colorResource(R.color.active),
                                        fontSize = 14.sp,
                                        fontFamily = AppFonts.fontFamily()
                                    )
                                ) {
                                    append(editKey)
                                }
                                addStringAnnotation(
                                    tag = "edit",
                                    annotation = "",
                                    start = revised.indexOf(editKey),
                                    end = revised.indexOf(editKey) + editKey.length
                                )
                            }
                            // onClick ignores the tapped offset and the "edit" annotation, so a
                            // tap anywhere in this text closes the dialog the same way as the
                            // cross.
                            ClickableText(
                                text = text,
                                style = TextStyle(textAlign = TextAlign.Center),
                                modifier = Modifier
                                    .padding(top = dimensionResource(id = R.dimen.dp12)),
                                onClick = {
                                    open.value = false
                                    onCrossClicked()
                                }
                            )
                        }

                        Box(
                            modifier = Modifier
                                .padding(top = dimensionResource(id = R.dimen.dp25))
                        ) {
                            jetpackForLogin.PinView(
                                otpEntered.value,
                                onPinTextChange = { value ->
                                    if (value.length <= 6) {
                                        otpEntered.value = value
                                        otpViewModel.setOtp("")
                                        otpViewModel.setOtpError(false)
                                    }
                                },
                                digitCount = 6)
                        }

                        Text(
                            text = stringResource(id = R.string.did_not_receive_otp),
                            style = TextStyle(
                                color = colorResource(R.color.caption),
                                fontSize = 15.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = AppFonts.fontFamily()),
                            maxLines = 1,
                            modifier = Modifier
                                .padding(top = dimensionResource(id = R.dimen.dp40)))

                        // Enabled only when the countdown reaches 0. It clears the entered and
                        // stored code and the error, resets the timer to 60 and flips restartTimer
                        // to start a new countdown before requesting a new code.
                        Button(onClick = {
                        //Logic for resend Otp
                            otpViewModel.setOtp("")
                            otpEntered.value = ""
                            otpViewModel.setOtpError(false)
                            timer.value = 60
                            restartTimer.value = !restartTimer.value
                            resendOtp()
                                         },
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = if (timer.value > 0) colorResource(id = R.color.resend_bg) else colorResource(
                                    id = R.color.active)
                            ),
                            modifier = Modifier
                                .padding(
                                    top = dimensionResource(id = R.dimen.dp12),
                                    bottom = dimensionResource(id = R.dimen.dimen_30dp)
                                ),
                            enabled = timer.value == 0) {
                            // While counting, the label shows the resend text with the remaining
                            // seconds, such as "45s"; at 0 it shows the other resend string.
                            Text(
                                text = if (timer.value == 0) resources.getString(R.string.resend_otp_1) else resources.getString(R.string.resend_otp) + " " + "${timer.value}s",
                                style = TextStyle(
                                        color = colorResource(id = R.color.white),
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight(500),
                                        fontFamily = AppFonts.fontFamily(),
                                ),
                                modifier = Modifier
                                    .padding(
                                        horizontal = dimensionResource(id = R.dimen.dp10),
                                        vertical = dimensionResource(id = R.dimen.dimen_5dp)
                                    )
                            )
                        }
                    }

                        // The cross icon sits at the top end of the Box, over the column, and
                        // closes the dialog the same way as the edit text.
                        Image(painter = painterResource(id = R.drawable.ic_cross),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(dimensionResource(id = R.dimen.dp21))
                                .align(Alignment.TopEnd)
                                .pointerInput("") {
                                    detectTapGestures(onTap = {
                                        open.value = false
                                        onCrossClicked()
                                    })
                                })

                    }
                }
            }

    }

    override fun onBindView(view: View, savedInstanceState: Bundle?) {
        val composeView = view.findViewById<ComposeView>(R.id.opt_verification_dialog_compose)
        // The dialog content appears only when a mobile number was passed, and the entered code
        // and open flag start as "" and true.
        composeView!!.setContent {
            mobileNumber?.let {
                EnterOtpDialog(
                    mobileNumber = it,
                    otpEntered = mutableStateOf(""),
                    open = mutableStateOf(true)
                )
            }
            }
            // Starts listening for the SMS once, when the view is bound; resendOtp starts it again
            // for each new code.
            startSmsRetriever()
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept so startSmsRetriever can build its client from this context.
        attachedContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the values that newInstance stored; without arguments all four stay null and no
        // content is shown.
        arguments?.let {
            mobileNumber = it.getString("in_mobile_no")
            uuid = it.getString("in_uuid")
            sendList = it.getStringArray("in_send_list")
            template = it.getString("in_template")
        }

        // Each fragment instance gets its own new OtpViewModel, so the stored code and error state
        // start empty.
        otpViewModel = OtpViewModel()
        jetpackForLogin = JetpackForLogin()

        // sendOtp and verifyOtp are routed through LoginOtpListener, so creation fails here
        // if the host activity does not implement it.
        if (activity !is LoginOtpListener) {
            // Thrown during creation, before the style is set or the events are registered.
            throw IllegalStateException("Please implement LoginOtpListener on Calling activity")
        }

        setStyle(STYLE_NO_TITLE, R.style.CustomAlertDialog)
        // Overrides the true set in createFragment, so back presses and outside taps do not close
        // the dialog; only the cross, the edit text or a completed verification do.
        isCancelable = false
        // Registers for all six event types; any event can arrive from this point until onDestroy
        // unregisters them.
        MainApp.getInstance().getEventDispatcher().register(this, *eventTypes)
    }

    override fun onDestroy() {
        // Unregisters before the parent's onDestroy runs, so no event reaches a destroyed fragment
        // through this dispatcher.
        MainApp.getInstance().getEventDispatcher().unregister(this, *eventTypes)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
