/*
 * Shows a logout confirmation as a Compose alert dialog hosted inside a DialogFragment. The host
 * registers a callback through setOnLogOutListener, and button clicks pass a Boolean back through
 * CustomAlertDialog and BottomBarButtons to that callback. The first button always reports true.
 * The second reports false, but only when the network check passes; otherwise it shows a toast and
 * reports nothing.
 */
package com.cynerix.ivs.player.dialog.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.DialogFragment
import com.cynerix.ivs.common.isNetworkAvailable
import com.cynerix.app.R

class IVSLogoutDialog : DialogFragment() {
    /**
     * Holds the host's callback. It is not written to the saved instance state, so a fragment the
     * system recreates holds null until the host sets it again.
     */
    private var logOutListener: ((Boolean) -> Unit)? = null

    fun setOnLogOutListener(listener: ((Boolean) -> Unit)?) {
        logOutListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate, before the dialog is built. A style set any later would not
        // apply to this dialog.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // The content lambda reads logOutListener at click time, not at composition time. A
        // listener set after the view is created is therefore still reached.
        setContent {
            CustomAlertDialog {
                // With no listener set, the safe call skips the invoke, and a click does nothing
                // visible.
                logOutListener?.invoke(it)
            }
        }
    }

    @Composable
    private fun CustomAlertDialog(logOutFromCurrentDeviceSession: (Boolean) -> Unit) {
        // The dismiss request is ignored, so choices reach the callback only through the two
        // buttons below.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    BottomBarButtons {
                        logOutFromCurrentDeviceSession(it)
                    }
                    // Adds 18dp of space below the buttons, inside the confirm slot.
                    Spacer(modifier = Modifier.height(18.dp))
                }
            },
            title = ComposableSingletonsIVSLogoutDialogKt.`lambda-1`,
            text = ComposableSingletonsIVSLogoutDialogKt.`lambda-2`,
            shape = RoundedCornerShape(8),
        )
    }

    @Composable
    private fun BottomBarButtons(logOutFromCurrentDeviceSession: (Boolean) -> Unit) {
        // Both buttons are linked to each other and to the parent edges, forming a horizontal
        // chain. With fillToConstraints on each, the row splits into two equal widths.
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            val (cancelButton, downloadButton) = createRefs()

            // Reports true straight away, without checking the network.
            Button(
                onClick = { logOutFromCurrentDeviceSession(true) },
                modifier =
                    Modifier
                        .height(40.dp)
                        .constrainAs(cancelButton) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(downloadButton.start)
                            // Padding of 18dp at the outer edge and 8dp at the inner edge gives
                            // each button an 18dp margin from the sides and a 16dp gap between
                            // them (8 + 8).
                            width = Dimension.fillToConstraints
                        }.padding(
                            start = 18.dp,
                            end = 8.dp,
                        ),
                shape = RoundedCornerShape(6.dp),
                colors =
                    ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.btn_bg_grey),
                    ),
                content = ComposableSingletonsIVSLogoutDialogKt.`lambda-3`,
            )

            // Checks connectivity on the host activity at click time, so the result reflects the
            // network state when the button is pressed.
            Button(
                onClick = {
                    val activity = requireActivity()
                    if (!activity.isNetworkAvailable()) {
                        Toast
                            .makeText(
                                requireContext(),
                                getString(R.string.internet_is_not_connected_ivs),
                                Toast.LENGTH_SHORT,
                            ).show()
                    } else {
                        // Reached only when the network check passes; with no connection, the
                        // callback never receives false.
                        logOutFromCurrentDeviceSession(false)
                    }
                },
                modifier =
                    Modifier
                        .height(40.dp)
                        .constrainAs(downloadButton) {
                            top.linkTo(parent.top)
                            start.linkTo(cancelButton.end)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end)
                            width = Dimension.fillToConstraints
                        }.padding(
                            start = 8.dp,
                            end = 18.dp,
                        ),
                shape = RoundedCornerShape(6.dp),
                colors =
                    ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.colorPrimary_ivs),
                    ),
                content = ComposableSingletonsIVSLogoutDialogKt.`lambda-4`,
            )
        }
    }
}
