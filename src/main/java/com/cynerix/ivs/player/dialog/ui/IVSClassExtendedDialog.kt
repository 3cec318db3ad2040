/*
 * Shows a dialog, drawn with Compose, telling the user that the class was extended by a given
 * number of minutes. newInstance stores the minutes string in the fragment arguments under
 * "Minutes". onCreate sets a title-less transparent style and schedules the dialog to close on its
 * own. onCreateView returns a ComposeView whose content, CustomAlertDialog, reads that argument
 * back while composing the message. The dialog closes either through the close button or through
 * the delayed handler, whichever runs first.
 */
package com.cynerix.ivs.player.dialog.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R

class IVSClassExtendedDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate because DialogFragment applies the style when it builds the dialog
        // window, which happens later; STYLE_NO_TITLE drops the window title so only the Compose
        // content is shown.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
        // Close the dialog on its own after five seconds, if it is still shown; the app may be in
        // the background by then.
        Handler(Looper.getMainLooper()).postDelayed({
            // If the close button already dismissed the fragment, isAdded is false and the delayed
            // callback does nothing.
            if (isAdded) dismissAllowingStateLoss()
        }, 5000)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The ComposeView is created here, but its content is composed only once the view is
        // attached to the dialog window.
        return ComposeView(requireContext()).apply {
            setContent {
                CustomAlertDialog()
            }
        }
    }

    @Composable
    private fun CustomAlertDialog() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
        ) {
            // Aligning the button to End puts it in the top corner of the full-width white card;
            // the Unspecified tint keeps the drawable's own colors.
            IconButton(onClick = { dismiss() }, modifier = Modifier.align(Alignment.End)) {
                Icon(painter = painterResource(R.drawable.ic_close_button), contentDescription = "Close", tint = Color.Unspecified)
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(start = 18.dp, end = 18.dp)
                    .fillMaxWidth(),
            ) {
                Image(painter = painterResource(R.drawable.ic_class_extended), contentDescription = "Class extended")
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(start = 38.dp, end = 38.dp, bottom = 18.dp)
                    .fillMaxWidth()
            ) {
                // For example, newInstance("10") gives "Your teacher has extended the class by 10
                // minutes". If the arguments or the key are missing, the template inserts the text
                // "null" instead.
                Text(text = "Your teacher has extended the class by ${arguments?.getString("Minutes")} minutes",
                    style = TextStyle(
                        color = colorResource(R.color.adda_black),
                        fontSize = 16.sp,
                        fontFamily = FontFamily.Default,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentWidth(Alignment.CenterHorizontally),
                )
            }
        }
    }

    companion object {

        /**
         * Passing the value through the arguments bundle, not a constructor, lets the system
         * recreate the fragment with its arguments, so the message keeps its minutes after a
         * configuration change.
         */
        fun newInstance(minutes: String): IVSClassExtendedDialog {
            val dialog = IVSClassExtendedDialog()
            val arguments = Bundle()
            arguments.putString("Minutes", minutes)
            dialog.arguments = arguments
            return dialog
        }
    }

}
