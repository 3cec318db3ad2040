/*
 * Shows a full-screen sign-up dialog that asks for a mobile number, with the form drawn in Compose
 * inside a ComposeView from the dialog's XML layout. onBindView hides the activity's login compose
 * view and sets the form as content. The form keeps the typed number and a validity flag, checks
 * the number with Utils.isValidMobileNumber on submit, and hands it to proceedWithMobile, which
 * checks for internet and forwards it to LoginActivity. The cross icon and the back press run an
 * animated close that notifies LoginFlowUI, the login box switches LoginFlowUI out of sign-up
 * mode, and the Google button starts Google sign-in. onCreate must build jetpackForLogin before
 * the composition reads it.
 */
package com.example.my_jetpack

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BaseDialogFragment
import com.cynerix.modules.login.JetpackForLogin
import com.cynerix.modules.login.LoginActivity
import com.cynerix.modules.login.LoginFlowUI
import com.cynerix.utils.Utils
import com.cynerix.analytics.AnalyticsHelper
import fonts.bodyFontFamily
import fonts.titleFontFamily

class RegistrationPhoneVerificationDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Set in onCreate; signUpOtpForm calls googleButton on it, so the form must not be composed
     * before onCreate has run.
     */
    private lateinit var jetpackForLogin : JetpackForLogin
    private val textWatcher: TextWatcher = TrimmedTextWatcher()

    override fun getScreenTitleRes(): Int {
        return R.string.AC_OnBoarding
    }

    /**
     * This layout must contain the ComposeView with id generateOTP_compose_view that onBindView
     * looks up.
     */
    override fun getLayoutResId(): Int {
        return R.layout.dialog_fragment_registration_mobile_verification
    }

    companion object {
        /**
         * Builds the dialog with an empty arguments bundle and marks it cancelable; nothing in
         * this class reads the arguments back.
         */
        fun newInstance(): RegistrationPhoneVerificationDialogFragment {
            val args = Bundle()
            val fragment = RegistrationPhoneVerificationDialogFragment()
            fragment.isCancelable = true
            fragment.arguments = args
            return fragment
        }
    }

    override fun onBindView(rootView: View, bundle: Bundle?) {
        val composeView = rootView.findViewById<ComposeView>(R.id.generateOTP_compose_view)
        // The lookup is on the host activity, not the dialog's root view, so the activity's own
        // layout must contain login_composeview or the GONE assignment fails on null.
        val mobileVerificationComposeView = getBaseActivity().findViewById<View>(R.id.login_composeview)
        mobileVerificationComposeView.visibility = View.GONE
        composeView.setContent {
            showSignUpOtp()
        }
    }

    @SuppressLint("UnrememberedMutableState")
    @Composable
    fun showSignUpOtp() {
        // Holds the typed number and whether the last submit passed validation; both are handed to
        // signUpOtpForm, which reads and writes them.
        val mobileNumber = mutableStateOf("")
        val isValid = mutableStateOf(true)
        signUpOtpForm(mobileNumber, isValid)
    }

    @Composable
    fun signUpOtpForm(mobileNumber: MutableState<String>, isValid: MutableState<Boolean>) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.white))
        ) {
            Column(
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(R.dimen.dp16),
                        vertical = dimensionResource(R.dimen.margin_22)
                    )
                    .background(colorResource(R.color.white)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.fillMaxWidth()) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_cross),
                        contentDescription = null,
                        modifier = Modifier.pointerInput("back") {
                            detectTapGestures(onTap = { dismissWithAnimation() })
                        }
                    )
                }
                Box(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(id = R.string.sign_up),
                        modifier = Modifier.padding(top = dimensionResource(id = R.dimen.dimen_20dp)),
                        fontFamily = titleFontFamily,
                        style = TextStyle(
                            color = colorResource(R.color.signUp),
                            fontSize = 18.sp,
                            fontWeight = FontWeight(700)
                        )
                    )

                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(R.dimen.dp10)),
                ) {
                    Text(
                        text = stringResource(id = R.string.please_enter_your_mobile_number_to_continue),
                        color = colorResource(R.color.signUp_subtitle),
                        fontFamily = bodyFontFamily,
                        style = TextStyle(
                            fontSize = 15.sp,
                            fontWeight = FontWeight(400)
                        )
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 34.dp)
                ) {
                    Text(
                        text = stringResource(id = R.string.mobile_no__),
                        fontFamily = bodyFontFamily,
                        style = TextStyle(
                            color = colorResource(R.color.mobileText),
                            fontSize = 14.sp,
                            fontWeight = FontWeight(400)
                        )
                    )
                }
                Spacer(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.dp6))
                )
                OutlinedTextField(
                    value = mobileNumber.value,
                    onValueChange = {
                        // mobile numbers are limited to 10 characters
                        if (it.length <= 10) {
                            mobileNumber.value = it
                        }
                        isValid.value = true
                    },
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.dp52))
                        .fillMaxWidth()
                        .border(
                            0.5.dp,
                            colorResource(id = R.color.text_f_border),
                            RoundedCornerShape(dimensionResource(R.dimen.dp8))
                        ),
                    textStyle = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight(450),
                        fontFamily = bodyFontFamily
                    ),
                    placeholder = {
                        Text(text = stringResource(id = R.string.mobile_no__))
                    },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                    shape = RoundedCornerShape(dimensionResource(R.dimen.dp8)),
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        cursorColor = colorResource(R.color.active),
                        focusedBorderColor = colorResource(R.color.active)
                    )
                )
                // Shown only after a submit that failed validation; the next edit hides it again
                // through onValueChange.
                if (!isValid.value) {
                    Text(
                        text = stringResource(id = R.string.please_check_your_contact_number),
                        modifier = Modifier
                            .padding(top = dimensionResource(R.dimen.dp6))
                            .fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = TextStyle(
                            color = colorResource(R.color.active),
                            fontSize = 10.sp,
                            fontWeight = FontWeight(400),
                            fontFamily = bodyFontFamily
                        )
                    )

                }
                Button(
                    onClick = {
                        if (!Utils.isValidMobileNumber(mobileNumber.value)) {
                            isValid.value = false
                        } else {
                            proceedWithMobile(mobileNumber.value, false)
                        }
                    },
                    modifier = Modifier
                        .padding(top = dimensionResource(R.dimen.dimen_20dp))
                        .height(dimensionResource(R.dimen.height_48))
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(dimensionResource(R.dimen.dp6)),
                    colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.active))
                ) {
                    Text(
                        text = stringResource(id = R.string.sign_up)

                    )

                }
                Text(
                    text = stringResource(id = R.string.or),
                    modifier = Modifier.padding(vertical = dimensionResource(R.dimen.margin_36)),
                    fontFamily = bodyFontFamily,
                    style = TextStyle(
                        color = colorResource(R.color.or_color),
                        fontSize = 12.sp,
                        fontWeight = FontWeight(400)
                    )
                )
                // The whole bordered box is the tap target for "already have an account / login",
                // not just the login text.
                Box(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.height_48))
                        .fillMaxWidth()
                        .background(colorResource(R.color.white))
                        .border(
                            1.dp,
                            colorResource(R.color.active),
                            RoundedCornerShape(dimensionResource(R.dimen.dp6))
                        )
                        .pointerInput("") {
                            detectTapGestures(onTap = { dismissToLoginFlow() })
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = stringResource(id = R.string.already_have_an_account),
                            style = TextStyle(
                                color = colorResource(R.color.signtext),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(400),
                                fontFamily = bodyFontFamily
                            )
                        )
                        Text(
                            text = stringResource(id = R.string.login),
                            modifier = Modifier
                                .padding(start = dimensionResource(R.dimen.dp4)),
                            style = TextStyle(
                                color = colorResource(R.color.active),
                                fontSize = 14.sp,
                                fontWeight = FontWeight(500),
                                fontFamily = bodyFontFamily
                            )
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(vertical = dimensionResource(R.dimen.dimen_20dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // A tap on the shared Google button is routed to continueWithGoogle, which
                    // guards against starting a second sign-in.
                    jetpackForLogin.googleButton(
                        onClick = {
                            continueWithGoogle()
                        }
                    )
                }
            }
        }
    }


    /**
     * The order matters: the keyboard is hidden and the status bar colour reset first, then
     * LoginFlowUI is told at once that sign-up was dismissed. The slide-out animation then plays
     * on this fragment's root view, and dismiss runs only when it ends.
     */
    private fun dismissWithAnimation() {
        Utils.hideKeyboard(getBaseActivity())
        getBaseActivity().resetStatusBarColor()
        if (getBaseActivity() is LoginFlowUI) {
            (getBaseActivity() as LoginFlowUI).onSignUpDismissed()
        }
        // The animation is loaded against the host context from getHostContext; it must be
        // attached before the fragment detaches.
        val animation = AnimationUtils.loadAnimation(
            getHostContext(),
            R.anim.slide_up_fade_out
        )
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // dismiss is deferred to the end callback so the dialog stays on screen while the
            // slide-out plays.
            override fun onAnimationEnd(animation: Animation) {
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        // requireView throws if the fragment's view has not been created, so this close path needs
        // onBindView to have run.
        requireView().startAnimation(animation)
    }

    /**
     * Acts only when the host implements LoginFlowUI; otherwise the tap does nothing and the
     * dialog stays open.
     */
    private fun dismissToLoginFlow() {
        if (getBaseActivity() is LoginFlowUI) {
            // The dialog is dismissed before the host leaves sign-up mode, so the login UI that
            // setSignUpMode(false) brings up is not covered by this dialog.
            dismiss()
            Utils.hideKeyboard(getBaseActivity())
            (getBaseActivity() as LoginFlowUI).setSignUpMode(false)
        }
    }

    /**
     * Returns early while a Google sign-in is already in progress, so repeated taps on the button
     * start only one flow.
     */
    private fun continueWithGoogle() {
        if (activity != null && (activity as LoginActivity?)!!.isGoogleSignInInProgress()) return

        (activity as LoginActivity?)!!.startGoogleSignIn()
        // The analytics event is logged after the sign-in request is made, and only when the early
        // return did not fire.
        AnalyticsHelper.logEvent(
            "singup_byEmail_continueWithGoogle_clicked",
            "signup_screen"
        )
    }

    /**
     * Sends the back press through the same animated close as the cross icon rather than
     * dismissing at once, and returns true.
     */
    override fun onBackPressed(): Boolean {
        dismissWithAnimation()
        return true
    }


    private class TrimmedTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {

            // trims leading and trailing whitespace
            var str = s.toString()
            val len = str.length
            var st = 0
            var off = 0
            var end = len - 1
            var checkWhiteSpaces = true
            while (st <= end) {
                val charToCompare = if (checkWhiteSpaces) str[off + st] else str[off + end]
                val notWhiteSpace: Boolean = charToCompare > ' '
                if (checkWhiteSpaces) {
                    if (notWhiteSpace) {
                        checkWhiteSpaces = false
                    } else {
                        st++
                    }
                } else {
                    if (notWhiteSpace) {
                        break
                    } else end--
                }
            }
            str = str.subSequence(st, end + 1).toString()
            TextUtils.isEmpty(str)
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * A null mobile does nothing. With no connection a long toast is shown and nothing is
     * submitted. Otherwise the number goes to LoginActivity.submitMobileNumber with the given
     * isMobifyAccount flag and true as the third argument.
     */
    fun proceedWithMobile(mobile: String?, isMobifyAccount: Boolean) {
            if (mobile != null) {
                // The connectivity check comes first, so submitMobileNumber is never reached while
                // offline.
                if (!Utils.isInternetAvailable(getHostContext())) {
                    Toast.makeText(
                        getHostContext(),
                        resources.getString(R.string.internet_is_not_connected_sad_smiley),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // If the host is not a LoginActivity, a valid online submit has no effect.
                    if (getBaseActivity() is LoginActivity) {
                        (getBaseActivity() as LoginActivity).submitMobileNumber(
                            mobile,
                            isMobifyAccount, true
                        )
                    }
                }
            }
    }

    /**
     * Only hides the soft keyboard, whichever view was clicked.
     */
    override fun onClick(v: View) {
        Utils.hideKeyboard(getBaseActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than at declaration, so it exists before onBindView composes the
        // form that uses it.
        jetpackForLogin = JetpackForLogin()
        // setStyle has to be called before the dialog is created in onCreateDialog, which is why
        // it sits in onCreate. It gives a title-less dialog with the full-screen shadow theme.
        setStyle(STYLE_NO_TITLE, R.style.AppThemeDialogFullScreenShadowBackground)
        // This changes the background of the host activity's window, not the dialog's.
        requireActivity().window.setBackgroundDrawableResource(R.color.app_bar_bg_color)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The double bang assumes the dialog created by the superclass always has a window.
        val window = dialog.window!!
        // ADJUST_RESIZE makes the dialog shrink when the keyboard opens so the field and buttons
        // stay reachable. STATE_HIDDEN keeps the keyboard closed when the dialog first appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Applied on every start, so the status bar colour returns after the app comes back from
        // the background. dismissWithAnimation resets it when the dialog closes.
        getBaseActivity().updateStatusBarColor(Utils.getColorCompat(getBaseActivity(), R.color.statusbarColor))
    }


}
