/*
 * Shows a full-screen Compose dialog that cannot be dismissed, with a message, the given device
 * name and a log-in button whose only action is signing out. `newInstance` stores the device name
 * in the fragment arguments. `onCreate` blocks cancelling and sets the style. `onCreateView`
 * records dialog state and returns a `ComposeView` that renders `LogoutDialog` with that name. The
 * button's callback runs `signOut`, which turns the session off, relaunches `HomeActivity` in a
 * cleared task, forces light mode and resets app state.
 */
package com.cynerix.modules.dialogs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.DialogFragment
import com.cynerix.app.DeviceSessionManager
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.home.HomeActivity
import com.cynerix.utils.Utils

class SingleSessionLogoutDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With cancelling off, back presses and outside taps do not close the fragment's dialog;
        // combined with the empty `onDismissRequest` below, the button is the only way out.
        isCancelable = false
        // `setStyle` has to run here, before the fragment builds its dialog, or the no-title
        // transparent theme is not applied.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This runs on every view creation, including recreation after a configuration change, so
        // the flag is marked again each time.
        MainApp.getInstance().markFlag("is_app_dialog_show")
        // `context` is the fragment's nullable context and is passed on unchecked.
        AppDialogTracker().update(context, false, false)

        // Inside `apply`, `this` is the `ComposeView`, so `this.context` in the callback is the
        // `requireContext()` value that `signOut` later casts to `Activity`.
        return ComposeView(requireContext()).apply {
            setContent {
                // A missing arguments bundle or key gives an empty device name, so the row renders
                // blank instead of failing.
                LogoutDialog(
                    deviceName = arguments?.getString("deviceName") ?: "",
                    goToLogin = { signOut(this.context) }
                )
            }
        }
    }

    // Ends the session and restarts the app at the home screen in a fresh task.
    private fun signOut(context: Context) {
        // The session is marked inactive before any navigation starts.
        DeviceSessionManager.setSessionActive(false)
        Intent(context, HomeActivity::class.java).apply {
            // `CLEAR_TASK` only takes effect together with `NEW_TASK`; together they drop every
            // activity in the current task so the user cannot go back into it.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            // This extra tells `HomeActivity` that the launch came from a sign-out.
            putExtra("in_from_app_sign_out", true)
            // The cast throws if the context is not an `Activity`.
            Utils.launchActivity(context as Activity, this, R.string.AE_SignOut)
        }
        // This forces light mode for the whole app; AppCompat recreates started activities to
        // apply it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        // Stores theme mode value 1 on the app object, alongside the night-mode reset above.
        MainApp.getInstance().setThemeMode(1)
        // App state is reset last, after the home launch has been requested.
        Utils.resetAppState(true)
    }

    @Composable
    fun LogoutDialog(deviceName: String, goToLogin: () -> Unit) {
        // An empty dismiss callback means the Compose dialog ignores back and outside taps as
        // well.
        Dialog(onDismissRequest = {}) {
            BoxWithConstraints {
                // The card is 88% of the available width; for example, a 400dp max width gives
                // 352dp.
                val withDouble = (maxWidth * 0.88f)
                // This one value serves as the card's corner radius, the row's vertical padding
                // and the basis for several spacer heights.
                val padding = 12.dp
                Column(
                    modifier = Modifier
                        .width(withDouble)
                        .background(color = colorResource(id = R.color.pdp_bg_color), shape = RoundedCornerShape(padding))
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Image(
                        painter = rememberVectorPainter(ImageVector.vectorResource(id = R.drawable.ic_big_mobile)),
                        contentDescription = "Devices",
                    )

                    Spacer(modifier = Modifier.height(padding))

                    Text(
                        text = stringResource(R.string.single_session_logged_out),
                        style = TextStyle(
                            fontSize = 16.sp,
                            lineHeight = 24.sp,
                            fontWeight = FontWeight(700),
                            color = colorResource(id = R.color.rating_black_color),
                        )
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    // Only this subtitle is centred; the title uses the default alignment within
                    // the centred column.
                    Text(
                        text = stringResource(R.string.single_session_only_active_on_one_device),
                        style = TextStyle(
                            fontSize = 14.sp,
                            lineHeight = 20.sp,
                            fontWeight = FontWeight(400),
                            color = colorResource(id = R.color.single_session_logout_sub_title),
                            textAlign = TextAlign.Center,
                        ),
                    )

                    Spacer(modifier = Modifier.height(padding))

                    // The shared modifier gives the device row a full-width tinted background with
                    // 8dp rounded corners.
                    val modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = colorResource(id = R.color.pdp_exam_cover_bg),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(vertical = padding, horizontal = 8.dp)

                    Row(
                        modifier = modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = rememberVectorPainter(ImageVector.vectorResource(id = R.drawable.ic_single_session_logout_mobile)),
                            contentDescription = "Device Icon",
                        )

                        Spacer(modifier = Modifier.width(8.dp))

                        // `weight(1f)` makes the name column take all leftover width, pushing the
                        // status text to the row's right edge.
                        Column(
                            modifier = Modifier.weight(1f)
                        ) {
                            // Shows the argument as passed, with no trimming or fallback beyond
                            // the empty string.
                            Text(
                                text = deviceName,
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    lineHeight = 16.sp,
                                    fontWeight = FontWeight(400),
                                    color = colorResource(id = R.color.rating_black_color),
                                )
                            )

                            Text(
                                text = stringResource(R.string.current_device),
                                style = TextStyle(
                                    fontSize = 10.sp,
                                    lineHeight = 12.sp,
                                    fontWeight = FontWeight(400),
                                    color = colorResource(id = R.color.live_test_grey),
                                )
                            )
                        }

                        // This gap keeps at least 16dp between a long device name and the status
                        // label.
                        Spacer(modifier = Modifier.width(16.dp))

                        Text(
                            text = stringResource(R.string.expires_active),
                            style = TextStyle(
                                fontSize = 14.sp,
                                lineHeight = 22.sp,
                                fontWeight = FontWeight(600),
                                color = colorResource(id = R.color.single_session_logout_active_color),
                            )
                        )
                    }

                    // The gap above the button is 12dp + 4dp = 16dp.
                    Spacer(modifier = Modifier.height(padding + 4.dp))

                    // The click runs `goToLogin`, which is `signOut` with the `ComposeView`'s
                    // context.
                    Button(
                        onClick = goToLogin,
                        modifier = Modifier.fillMaxWidth(),
                        elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.pdp_validity_color))
                    ) {
                        Text(
                            text = stringResource(R.string.log_in),
                            style = TextStyle(
                                fontSize = 14.sp,
                                lineHeight = 22.sp,
                                fontWeight = FontWeight(600),
                                color = colorResource(id = R.color.white),
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Build this dialog through `newInstance` so the name goes into the arguments.
     */
    companion object {
        /**
         * Arguments survive fragment recreation, so the name is restored after rotation; a bare
         * constructor leaves arguments null and the name empty.
         */
        fun newInstance(deviceName: String) = SingleSessionLogoutDialog().apply {
            arguments = Bundle().apply { putString("deviceName", deviceName) }
        }
    }
}
