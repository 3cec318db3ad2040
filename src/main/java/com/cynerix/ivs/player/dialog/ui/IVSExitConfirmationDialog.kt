/*
 * Shows a yes-or-no exit prompt built with Compose inside a DialogFragment and passes the user's
 * choice to a callback set from outside. onCreate applies a no-title, transparent style.
 * onCreateView returns a ComposeView that draws CustomAlertDialog, whose button row comes from
 * BottomBarButtons. Each click calls the stored exitSession with a Boolean. Nothing in this class
 * dismisses the fragment, so closing it is left to the listener.
 */
package com.cynerix.ivs.player.dialog.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R

class IVSExitConfirmationDialog : DialogFragment() {
    /**
     * Starts as null, so clicks do nothing until a listener is set. The click lambda in
     * onCreateView reads this field only when a button is pressed, so a listener set after the
     * view exists still takes effect.
     */
    private var exitSession: ((saveProgress: Boolean) -> Unit)? = null

    companion object

    /**
     * Passing null makes both buttons do nothing.
     */
    fun setExitSessionListener(listener: ((saveProgress: Boolean) -> Unit)?) {
        exitSession = listener
    }

    // Two buttons side by side: the grey one reports false, the primary one reports true.
    @Composable
    private fun BottomBarButtons(exitSession: (saveProgress: Boolean) -> Unit) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The two references form a horizontal chain: cancel ends at exit's start and exit
            // starts at cancel's end. With fillToConstraints on both, the buttons share the row
            // width.
            val (cancelButton, exitButton) = createRefs()

            Button(
                modifier = Modifier
                    .height(40.dp)
                    .constrainAs(cancelButton) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(exitButton.start)
                        // Padding comes after constrainAs, so it narrows the space each button
                        // gets within its share. This leaves 18dp at the outer edges and a 16dp
                        // gap (8 + 8) between the buttons.
                        width = Dimension.fillToConstraints
                    }
                    .padding(
                        start = 18.dp,
                        end = 8.dp
                    ),
                onClick = { exitSession(false) },
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.btn_bg_grey)),
                content = { Text(text = "Cancel") },
            )

            Button(
                modifier = Modifier
                    .height(40.dp)
                    .constrainAs(exitButton) {
                        top.linkTo(parent.top)
                        start.linkTo(cancelButton.end)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }
                    .padding(
                        start = 8.dp,
                        end = 18.dp
                    ),
                onClick = { exitSession(true) },
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.colorPrimary_ivs)),
                content = { Text(text = "Exit") },
            )
        }
    }

    @Composable
    private fun CustomAlertDialog(exitSession: (saveProgress: Boolean) -> Unit) {
        // onDismissRequest is empty, so the dialog does not close on a dismiss request; the
        // buttons are the only way to report a choice.
        AlertDialog(
            buttons = {
                Column {
                    // This only forwards the flag: Cancel gives false and Exit gives true.
                    BottomBarButtons { saveProgress -> exitSession(saveProgress) }
                    Spacer(modifier = Modifier.height(18.dp))
                }
            },
            text = { Text(text = "Are you sure you want to exit?") },          // message
            onDismissRequest = {},
            shape = RoundedCornerShape(8),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the fragment creates its dialog, or the style is not
        // applied.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Routes each button choice to the stored listener, if there is one.
                CustomAlertDialog { saveProgress ->
                    exitSession?.invoke(saveProgress)
                }
            }
        }
    }
}
