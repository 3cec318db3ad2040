/*
 * Shows a full-screen registration dialog where the user enters a name, an email, a password and
 * its confirmation, checks them locally, and passes the values to the host activity through
 * RegistrationRequests. onCreate reads the mobile number and uuid from the arguments, and the
 * JSON, access token and token from companion fields that newInstance sets. onBindView then
 * composes the form. Sign Up validates the fields in Compose state and calls submitRegistration,
 * which picks the mobile-number route or the token route. Failure events from the event bus set a
 * retry flag in OtpViewModel, which shows a timed overlay, and the back button opens a quit
 * confirmation.
 */
package com.cynerix.modules.login.register

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseDialogFragment
import com.cynerix.modules.login.JetpackForLogin
import com.cynerix.modules.login.LoginActivity
import com.cynerix.modules.login.LoginFlowUI
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.facebook.AccessToken
import com.cynerix.utils.AppFonts
import kotlinx.coroutines.delay
import org.json.JSONObject
import com.cynerix.modules.login.OtpViewModel
import java.util.ArrayList

/**
 * The host activity must implement RegistrationRequests, or onCreate throws. The fragment listens
 * for eventNames from onCreate until onDestroy.
 */
class RegistrationUserDetailsDialogFragment : BaseDialogFragment(),
    View.OnClickListener, EventDispatcher.EventListener {
    /**
     * Set in onCreate and called inside AlmostThere to draw the retry overlay, so composition must
     * not start before onCreate has run.
     */
    private lateinit var jetpackForLogin: JetpackForLogin


    /**
     * Read from the in_mobile_no argument. When it is null, submitRegistration takes the token
     * route instead of registerUser.
     */
    private var mobileNumber: String? = null
    private var accessToken: AccessToken? = null
    private var uuid: String? = null
    private var hintView: TextView? = null
    /**
     * jsonData, token and accessToken are copied from the companion fields in onCreate and are
     * used only by registerUserWithToken.
     */
    private var jsonData: JSONObject? = null
    private var token: String? = null
    /**
     * Holds the retry flag and the mobile number. retryOtp writes them from event-bus callbacks,
     * and AlmostThere reads them for its timer and overlay.
     */
    private lateinit var otpViewModel: OtpViewModel
    /**
     * The same array is passed to register in onCreate and to unregister in onDestroy, and onEvent
     * matches these names ignoring case.
     */
    private val eventNames = arrayOf("login_r_failed", "otp_send_failed")
    private val pendingViewIds = ArrayList<Int>()
    /**
     * Clears the error state that Utils.clearErrors tracks for the listed view ids on the root
     * view, then empties the list so those ids are not cleared again.
     */
    private fun clearPendingErrors() {
        Utils.clearErrors(view, pendingViewIds)
        pendingViewIds.clear()
    }



    /**
     * Clears pending errors on every change to the watched text. The before and after callbacks
     * are left empty.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clearPendingErrors()
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Title resource handed to BaseDialogFragment.
     */
    override fun getTitleRes(): Int {
        return R.string.AC_OnBoarding
    }




    /**
     * The layout must contain alomost_there_composeview, because onBindView looks it up with a
     * non-null assertion.
     */
    override fun getLayoutResId(): Int {
        return R.layout.dialog_fragment_email_registration
    }

    /**
     * Tells the host activity that the details screen is showing, if it is a LoginFlowUI, then
     * fills the ComposeView with the Compose form.
     */
    override fun onBindView(rootView: View, savedInstanceState: Bundle?) {
        (getBaseActivity() as? LoginFlowUI)?.onRegistrationDetailsShown()
        rootView.findViewById<ComposeView>(R.id.alomost_there_composeview)!!.setContent {

            // Every field starts empty. email is passed as "" rather than null, so the email field
            // and its validation are active on this screen.
            showAlmostThereUI("", "", false, "", false, "")
        }
    }


    /**
     * Wraps each initial value in a state holder and hands the holders to AlmostThere, which reads
     * and writes them. A null email yields a null holder, and AlmostThere then hides the email
     * field and skips its check.
     */
    @SuppressLint("UnrememberedMutableState")
    @Composable
    fun showAlmostThereUI(
        fullName: String,
        password: String,
        pass_vis: Boolean,
        confirm_pass: String,
        confirm_pass_vis: Boolean,
        email: String?,
    ) {

        AlmostThere(
            fullName = mutableStateOf(fullName),
            password = mutableStateOf(password),
            pass_visiblity = mutableStateOf(pass_vis),
            confirmPass = mutableStateOf(confirm_pass),
            confirmPass_visibilty = mutableStateOf(confirm_pass_vis),
            email = email?.let { mutableStateOf(it) }
        )

    }


    /**
     * Builds the whole form in one Box: a back arrow at top start, a column of labelled fields
     * with error texts, a Sign Up button pinned to the bottom, and an overlay that fades in while
     * the OTP retry flag is set. The field values live in the holders passed in, while the error
     * flags are remembered here.
     */
    @Composable
    fun AlmostThere(

        fullName: MutableState<String>,
        password: MutableState<String>,
        pass_visiblity: MutableState<Boolean>,
        confirmPass: MutableState<String>,
        confirmPass_visibilty: MutableState<Boolean>,
        email: MutableState<String>?
    ) {

        val focusManager = LocalFocusManager.current
        val keyboardController = LocalSoftwareKeyboardController.current

        // Each flag is remembered across recompositions and controls the error text under its
        // field. Typing in a field clears that field's flag.
        val emailError = remember { mutableStateOf(false) }

        val fullNameError = remember { mutableStateOf(false) }
        val empty_nameError = remember { mutableStateOf(false) }
        val emptypassworderror = remember { mutableStateOf(false) }
        val passworderror = remember { mutableStateOf(false) }
        val confirmPasserror = remember { mutableStateOf(false) }


        // Starts at 4 when a retry is pending, otherwise at 0. It is a plain local, so each
        // recomposition recomputes it from the flag.
        var timer = if (otpViewModel.isOtpRetry()) 4 else 0


        // Start the timer
        LaunchedEffect(otpViewModel.isOtpRetry()) {

            // Keyed on the retry flag. With the flag true, the loop counts 4, 3, 2, 1 with a
            // one-second delay after each step, about 4 seconds in total, before reaching the
            // reset below.
            if (otpViewModel.isOtpRetry()) {
                while (timer > 0) {

                    timer--
                    delay(1000L) // Delay for 1 second

                }
            }


            // After the countdown, or at once when no retry was pending, timer is 0. The flag is
            // then cleared, which hides the overlay through AnimatedVisibility.
            if (timer == 0) {
                timer = 4
                otpViewModel.setOtpRetry(false) // Set otpRetry to false when timer reaches 0
            }
        }

        // Used by the last field's Done key: it drops focus and hides the soft keyboard.
        val onDone: () -> Unit = {
            focusManager.clearFocus()
            keyboardController?.hide()
        }
        // Used by the Next key on the email and password fields to move focus to the field below.
        val onNext: () -> Unit = {
            focusManager.moveFocus(FocusDirection.Down)
        }

        // Accepts only ASCII letters and whitespace, including the empty string, so the name field
        // can be cleared completely.
        val regex = remember { Regex("[a-zA-Z\\s]*") }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = colorResource(id = R.color.white))
        )
        {


            Image(
                painter = painterResource(id = R.drawable.ic_back_for_jetpack),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 16.dp, top = 20.dp)
                    .pointerInput("") {
                        // Tapping the arrow goes through onBackPressed, so it shows the same quit
                        // confirmation as the system back button.
                        detectTapGestures(onTap = { onBackClicked() })
                    }
            )


            // Signup Button
            Button(
                onClick = {
                    val name = fullName.value.trim()
                    fullNameError.value = false
                    empty_nameError.value = name.isEmpty()
                    emailError.value =
                        email != null && (email.value.isEmpty() || !Utils.isValidEmail(email.value))
                    passworderror.value = false
                    emptypassworderror.value = password.value.isEmpty()
                    confirmPasserror.value = password.value != confirmPass.value
                    if (!empty_nameError.value && !emailError.value &&
                        !emptypassworderror.value && !confirmPasserror.value
                    ) {
                        // Reached only when all four checks pass. Example: name "  " trims to "",
                        // which sets empty_nameError and skips submission. Password "abc" with
                        // confirmation "abd" sets confirmPasserror. A null email holder never sets
                        // emailError, and an empty string is sent instead.
                        submitRegistration(name, password.value, email?.value.orEmpty())
                    }
                }, modifier = Modifier
                    .padding(start = 16.dp, end = 16.dp, bottom = 40.dp)
                    .fillMaxWidth()
                    .height(48.dp)
                    .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(6.dp), // Rounded corners
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = colorResource(id = R.color.active), // Background color
                )
            ) {
                Text(
                    text = "Sign Up",
                    color = colorResource(id = R.color.white),
                    fontSize = 16.sp,
                    fontFamily = AppFonts.semiBold()
                )
            }


            Column(
                modifier = Modifier
                    .padding(start = 16.dp, top = 60.dp, end = 16.dp)
            ) {

                Text(
                    text = stringResource(id = R.string.almost_there),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(700),
                    fontFamily = AppFonts.semiBold()
                )

                Text(
                    modifier = Modifier.padding(top = 10.dp),
                    text = stringResource(id = R.string.please_enter_below_details_to_complete_your_profile),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = AppFonts.fontFamily(),
                    color = colorResource(id = R.color.signUp_subtitle),

                    )

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 34.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(id = R.string.full_name),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = AppFonts.fontFamily(),
                        color = colorResource(id = R.color.mobileText)
                    )
                }


                Spacer(modifier = Modifier.height(6.dp))

                // The value changes only when the new text matches the regex. Typing "Ann3" leaves
                // the field at "Ann" and leaves the error flags untouched.
                OutlinedTextField(

                    value = fullName.value,
                    onValueChange = {
                        if (regex.matches(it)) {
                            // Accepting text re-evaluates the empty check, so clearing the field
                            // or typing only spaces shows the empty-name message right away.
                            fullName.value = it
                            fullNameError.value = false
                            empty_nameError.value = it.isBlank()
                        }
                    },
                    modifier = Modifier
                        .height(54.dp)
                        .fillMaxWidth()
                        .border(
                            0.5.dp,
                            colorResource(id = R.color.text_f_border),
                            shape = RoundedCornerShape(8.dp)
                        ),

                    textStyle = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight(450),
                        fontFamily = AppFonts.fontFamily(),
                        textAlign = TextAlign.Start
                    ),
                    placeholder = { Text(text = stringResource(id = R.string.full_name)) },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                    singleLine = true,
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        cursorColor = colorResource(id = R.color.active),
                        focusedBorderColor = colorResource(id = R.color.active)
                    )
                )
                // fullNameError takes priority over empty_nameError when choosing which message to
                // show.
                if (fullNameError.value || empty_nameError.value) {
                    val errorMessage = if (fullNameError.value) {
                        stringResource(id = R.string.enter_full_name)
                    } else {
                        stringResource(id = R.string.empty_name)
                    }
                    Text(
                        text = errorMessage,
                        color = colorResource(id = R.color.active),
                        fontSize = 10.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = AppFonts.fontFamily(),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .fillMaxWidth()
                    )
                }


                // Email TextField
                if (email != null) {
                    // The label, field and error below appear only when an email holder was passed
                    // in.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = stringResource(id = R.string.email),
                            fontSize = 14.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = AppFonts.fontFamily(),
                            color = colorResource(id = R.color.mobileText)
                        )
                    }

                    Spacer(modifier = Modifier.height(6.dp))
                    OutlinedTextField(

                        value = email.value,
                        onValueChange = {
                            email.value = it
                            emailError.value = false
                        },
                        modifier = Modifier
                            .height(54.dp)
                            .fillMaxWidth()
                            .border(
                                0.5.dp,
                                colorResource(id = R.color.text_f_border),
                                shape = RoundedCornerShape(8.dp)
                            ),

                        textStyle = TextStyle(
                            fontSize = 16.sp,
                            fontWeight = FontWeight(450),
                            fontFamily = AppFonts.fontFamily(),
                            textAlign = TextAlign.Start
                        ),
                        placeholder = { Text(text = stringResource(id = R.string.email)) },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Next
                        ),
                        keyboardActions = KeyboardActions(onNext = { onNext() }),
                        singleLine = true,
                        shape = RoundedCornerShape(8.dp),
                        colors = TextFieldDefaults.outlinedTextFieldColors(
                            cursorColor = colorResource(id = R.color.active),
                            focusedBorderColor = colorResource(id = R.color.active)
                        )
                    )
                    // Shows the invalid-format message when Utils.isValidEmail rejects the current
                    // value, and otherwise the literal prompt.
                    if (emailError.value) {
                        val errorMessage =
                            if (email.value != null && !Utils.isValidEmail(email.value)) {
                                stringResource(id = R.string.please_enter_vaild_email_id)
                            } else {
                                "Enter your Email"
                            }

                        Text(
                            text = errorMessage,
                            color = colorResource(id = R.color.active),
                            fontSize = 10.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = AppFonts.fontFamily(),
                            textAlign = TextAlign.Start,
                            modifier = Modifier
                                .padding(top = 10.dp)
                                .fillMaxWidth()
                        )
                    }
                }


                // Password TextField
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(id = R.string.password),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = AppFonts.fontFamily(),
                        color = colorResource(id = R.color.mobileText)
                    )
                }
                Spacer(modifier = Modifier.height(6.dp))
                // Each edit clears passworderror and recomputes the empty flag from the new text,
                // so deleting every character shows the empty-password message.
                OutlinedTextField(

                    value = password.value,
                    onValueChange = {
                        password.value = it
                        passworderror.value = false
                        emptypassworderror.value = it.isEmpty()
                    },
                    modifier = Modifier
                        .height(54.dp)
                        .fillMaxWidth()
                        .border(
                            0.5.dp,
                            colorResource(id = R.color.text_f_border),
                            shape = RoundedCornerShape(8.dp)
                        ),

                    textStyle = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight(450),
                        fontFamily = AppFonts.fontFamily()
                    ),
                    placeholder = { Text(text = stringResource(id = R.string.password)) },
                    trailingIcon = {
                        IconButton(onClick = { pass_visiblity.value = !pass_visiblity.value }) {
                            // Toggles plain text against masked input. The label names the action:
                            // "Hide" while the text is visible.
                            Text(text = if (pass_visiblity.value) "Hide" else "Show")
                        }
                    },
                    visualTransformation = if (!pass_visiblity.value) PasswordVisualTransformation() else VisualTransformation.None,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(onNext = { onNext() }),
                    singleLine = true,
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        cursorColor = colorResource(id = R.color.active),
                        focusedBorderColor = colorResource(id = R.color.active)
                    )
                )
                // passworderror takes priority, otherwise the empty-password message shows.
                if (passworderror.value || emptypassworderror.value) {
                    val errorMessage = if (passworderror.value) {
                        stringResource(id = R.string.please_enter_password)
                    } else {
                        stringResource(id = R.string.empty_password)
                    }
                    Text(
                        text = errorMessage,
                        color = colorResource(id = R.color.active),
                        fontSize = 10.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = AppFonts.fontFamily(),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .padding(top = 10.dp)
                            .fillMaxWidth()
                    )
                }


                // Confirm Password TextField
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(id = R.string.confirm_passowrd),
                        fontSize = 14.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = AppFonts.fontFamily(),
                        color = colorResource(id = R.color.mobileText)
                    )
                }

                Spacer(modifier = Modifier.height(6.dp))

                // Editing the confirmation only clears its error. A mismatch is checked again only
                // on the next Sign Up press.
                OutlinedTextField(

                    value = confirmPass.value,
                    onValueChange = {
                        confirmPass.value = it
                        confirmPasserror.value = false
                    },
                    modifier = Modifier
                        .height(54.dp)
                        .fillMaxWidth()
                        .border(
                            0.5.dp,
                            colorResource(id = R.color.text_f_border),
                            shape = RoundedCornerShape(8.dp)
                        ),

                    textStyle = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight(450),
                        fontFamily = AppFonts.fontFamily()
                    ),
                    placeholder = { Text(text = stringResource(id = R.string.confirm_passowrd)) },
                    trailingIcon = {
                        IconButton(onClick = { confirmPass_visibilty.value = !confirmPass_visibilty.value }) {
                            Text(text = if (confirmPass_visibilty.value) "Hide" else "Show")
                        }
                    },
                    visualTransformation = if (!confirmPass_visibilty.value) PasswordVisualTransformation() else VisualTransformation.None,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = { onDone() }),
                    singleLine = true,
                    shape = RoundedCornerShape(8.dp),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        cursorColor = colorResource(id = R.color.active),
                        focusedBorderColor = colorResource(id = R.color.active)
                    )
                )
                // The mismatch message shows when the two values still differ, and otherwise the
                // field label is shown as the message.
                if (confirmPasserror.value) {
                    val errorMessage =
                        if (confirmPass.value != null && password.value != null && password.value != confirmPass.value) {
                            stringResource(id = R.string.passwords_do_not_match)
                        } else {
                            stringResource(id = R.string.confirm_passowrd)
                        }
                    Text(
                        text = errorMessage,
                        color = colorResource(id = R.color.active),
                        fontSize = 10.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = AppFonts.fontFamily(),
                        textAlign = TextAlign.Start,
                        modifier = Modifier
                            .padding(top = dimensionResource(id = R.dimen.dp10))
                            .fillMaxWidth()
                    )
                }
            }


            // Visible while the retry flag is true. It fades in over 200 ms and out over 500 ms.
            // The countdown above clears the flag about 4 seconds after it is set.
            AnimatedVisibility(
                visible = otpViewModel.isOtpRetry(), enter = fadeIn(
                    animationSpec = tween(durationMillis = 200, easing = LinearOutSlowInEasing)
                ), exit = fadeOut(
                    animationSpec = tween(durationMillis = 500, easing = LinearOutSlowInEasing)
                )
            ) {
                // The overlay shows the mobile number from the last failure event, or an empty
                // string if none was stored.
                jetpackForLogin.userNotRegistered(
                    otpViewModel.getMobileNumber().orEmpty()
                )
            }


        }
    }


    private fun onBackClicked() {
        onBackPressed()
    }

    /**
     * Builds a quit dialog with Cancel, which does nothing, and Okay, which runs onQuitConfirmed.
     * It returns true on every call, even when showDialogSafely decides not to show the dialog.
     */
    override fun onBackPressed(): Boolean {
        val builder =
            AlertDialog.Builder(getBaseActivity(), R.style.AlertDialog)
        builder.setTitle(Utils.getString(R.string.quit_signup))
        builder.setMessage(Utils.getString(R.string.quit_signup_message))

        builder.setNegativeButton(
            R.string.cancel
        ) { dialog: DialogInterface, id: Int ->
            ignoreCancel(
                dialog,
                id
            )
        }.setPositiveButton(
            R.string.okay
        ) { dialog: DialogInterface, which: Int ->
            onQuitConfirmed(
                dialog,
                which
            )
        }

        showDialogSafely(builder)
        return true
    }

    private fun ignoreCancel(dialog: DialogInterface, id: Int) {
        //not required
    }

    /**
     * Hides the keyboard and tells a LoginFlowUI host that registration was cancelled, but only
     * when an activity is attached.
     */
    private fun onQuitConfirmed(dialog: DialogInterface, which: Int) {
        val activity = getBaseActivity()
        if (activity != null) {
            activity.hideKeyboard()
            if (getBaseActivity() is LoginFlowUI) {
                (getBaseActivity() as LoginFlowUI).onRegistrationCancelled()
            }
        }
        // Dismisses the fragment even when no activity was attached.
        dismiss()
    }


    /**
     * Skips showing when the fragment is destroyed or the activity is finishing or destroyed,
     * because a dialog cannot attach its window to such an activity.
     */
    private fun showDialogSafely(builder: AlertDialog.Builder) {
        if (isFragmentDestroyed() || getBaseActivity().isFinishing || getBaseActivity().isDestroyed) {
            return
        }
        builder.show()
    }

    /**
     * Order matters here. The arguments and companion values are read, then the view model and
     * JetpackForLogin are created before composition needs them, then the host type is checked,
     * then the style and event listeners are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            mobileNumber = requireArguments().getString("in_mobile_no")
            uuid = requireArguments().getString("in_uuid")
        }
        jsonData = getJson()
        token = getToken()
        accessToken = getAccessToken()

        otpViewModel = OtpViewModel()
        jetpackForLogin = JetpackForLogin()
        // Fails fast if the host cannot receive registration calls, so submitRegistration can rely
        // on the cast later.
        if (activity !is RegistrationRequests) {

            throw IllegalStateException("Please implement RegistrationRequests on Calling activity")
        }

        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            R.style.AppThemeDialogFullScreenShadowBackground
        )
        // Starts listening for failure events. onDestroy removes the same registration.
        val eventBusManager = MainApp.getInstance().getEventBusManager()
        eventBusManager.register(this, *eventNames)
        // Changes the host activity window's background, not the dialog's.
        requireActivity().window.setBackgroundDrawableResource(R.color.app_bar_bg_color)

    }

    /**
     * The dialog opens with the keyboard hidden. ADJUST_RESIZE shrinks the window when the
     * keyboard appears, so the bottom-aligned Sign Up button moves up above it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Set the soft input mode
        dialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        return dialog
    }


    /**
     * Chooses a route by mobileNumber. The two conditions are mutually exclusive, so at most one
     * registration call is made per press.
     */
    private fun submitRegistration(
        name: String,
        password: String,
        email: String,
    ) {
        val activity = getBaseActivity()
        // Ignores the press while a LoginActivity host has a request in flight, so repeated taps
        // do not send duplicate registrations.
        if (activity is LoginActivity && activity.isRequestInProgress()) {
            return
        }
        // Mobile-number route: sends name, password, mobile number, the literal "email", the
        // entered email, uuid and true.
        if (mobileNumber != null && activity is RegistrationRequests) {
            (activity as RegistrationRequests).registerUser(
                name, password, mobileNumber, "email", email, uuid, true
            )
        }
        // Token route: sends the values taken from the companion fields in onCreate instead of a
        // mobile number and uuid.
        if (mobileNumber == null && activity is RegistrationRequests) {
            (activity as RegistrationRequests).registerUserWithToken(
                name, password, email, jsonData, accessToken, token
            )
        }
    }




    /**
     * Kept as one instance so onDestroy can remove it from the shared handler with
     * removeCallbacks.
     */
    private val hideRunnable = Runnable { hideHint() }

    /**
     * Changes the hint only while the fragment is visible and resumed.
     */
    private fun hideHint() {
        if (isVisible && isResumed) {
            hintView!!.visibility = View.GONE
        }
    }

    /**
     * Removes pending hide callbacks and the event registration before super.onDestroy, so no
     * callback or event reaches a destroyed fragment.
     */
    override fun onDestroy() {
        MainApp.getInstance().getHandler().removeCallbacks(hideRunnable)
        val eventBusManager = MainApp.getInstance().getEventBusManager()
        eventBusManager.unregister(this, *eventNames)
        super.onDestroy()
    }

    override fun onClick(v: View) {
        // Handle click events if needed
    }

    /**
     * Handles only the two failure events, matched ignoring case, and only when the payload is a
     * String. The payload is treated as the mobile number to retry with.
     */
    override fun onEvent(eventName: String, data: Any?) {
        if ((eventName.equals(
                "login_r_failed", ignoreCase = true

            ) || eventName.equals(
                "otp_send_failed", ignoreCase = true
            )) && data is String
        ) {
            val mobileNumber = data.toString()
            retryOtp(
               mobileNumber
            )
        }
    }

    /**
     * Sets the retry flag and stores the number. AlmostThere reads both to start the countdown and
     * show the overlay.
     */
    private fun retryOtp(
        mobileNumber: String
    ) {
        otpViewModel.setOtpRetry(true)
        otpViewModel.setMobileNumber(mobileNumber)
    }

    /**
     * Sets the status bar colour on every start, so it is applied again after the fragment returns
     * from the background.
     */
    override fun onStart() {
        super.onStart()
        getBaseActivity().setStatusBarColor(
            Utils.getColor(
                getBaseActivity(), R.color.statusbarColor
            )
        )
    }


    companion object {

        /**
         * Companion fields are shared by every instance in the process. newInstance sets them, and
         * they are read in onCreate through the getters below.
         */
        private var savedJson: JSONObject? = null
        private var savedAccessToken: AccessToken? = null
        private var savedToken: String? = null

        /**
         * Each call overwrites the shared JSON, access token and token, so an earlier instance
         * that has not yet run onCreate reads the newer values. The mobile number and uuid go into
         * the arguments bundle, which is kept when the fragment is recreated.
         */
        fun newInstance(
            mobileNumber: String?, uuid: String?, json: JSONObject? = null,
            accessToken: AccessToken? = null, token: String? = null
        ): RegistrationUserDetailsDialogFragment {
            savedJson = json
            savedAccessToken = accessToken
            savedToken = token
            val args = Bundle()
            args.putString("in_mobile_no", mobileNumber)
            args.putString("in_uuid", uuid)
            val dialogFragment = RegistrationUserDetailsDialogFragment()
            // Marks the dialog cancelable. Leaving it still goes through onBackPressed for the
            // in-form arrow.
            dialogFragment.isCancelable = true
            dialogFragment.arguments = args
            return dialogFragment
        }

        /**
         * Read once in onCreate. They return whatever the last newInstance call stored, or null if
         * it passed nothing.
         */
        fun getAccessToken(): AccessToken? {
            return savedAccessToken
        }

        fun getJson(): JSONObject? {
            return savedJson
        }

        fun getToken(): String? {
            return savedToken
        }
    }
}
