/*
 * Shows a non-cancelable dialog fragment whose Compose content asks the user to let the app
 * collect the network type, and reports the answer as a boolean. A caller creates it with
 * newInstance, registers a listener with setPermissionListener, then shows it. onCreateView wraps
 * the content in a ComposeView that forwards each answer to that listener. The close icon reports
 * false and the Allow button reports true; each then calls onPermissionDialogClosed on the
 * context, if there is one, and dismisses the fragment.
 */
package com.cynerix.ivs.player.dialog.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R
import com.cynerix.ivs.common.onPermissionDialogClosed

class IVSNetworkPermissionDialog: DialogFragment() {
    /**
     * Held only in this field and not in the saved state bundle. If it is null when a button is
     * tapped, the dialog still closes, but no answer is reported.
     */
    private var permissionCallback : ((Boolean) -> Unit)? = null

    companion object {
        fun newInstance() =
            IVSNetworkPermissionDialog()
    }

    /**
     * Must be called before the user taps a button, because the click handlers read the field at
     * click time. Passing null removes the listener.
     */
    fun setPermissionListener(listener: ((Boolean) -> Unit)?) {
        permissionCallback = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the transparent dialog theme without a title, so only the white rounded column
        // drawn by CustomAlertDialog is visible.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme_transparent)
        // Back presses and outside taps cannot close the dialog. The only ways out are the close
        // icon and the Allow button, so every exit reports an answer.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // The view is built from the fragment's context. The dialog body is drawn entirely by
        // Compose, and no XML layout is used.
        return ComposeView(ctx).apply {
            setContent {
                CustomAlertDialog {
                    permissionCallback?.invoke(it)
                }
            }
        }
    }

    /**
     * Lays out the dialog from top to bottom: a close icon at the end edge, an illustration, the
     * prompt text, and the Allow button with an 18dp gap below it.
     */
    @Composable
    private fun CustomAlertDialog(getPermission : (Boolean) -> Unit){
        Column(modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.White,
                RoundedCornerShape(8.dp)
            ),
            horizontalAlignment = Alignment.CenterHorizontally){
            // Reports a refusal first, then tells the context the dialog closed, and only then
            // dismisses. Because context is read before dismiss, it is still attached at that
            // point.
            IconButton(onClick = {
                getPermission.invoke(false)
                context?.onPermissionDialogClosed()
                dismiss()
            },
                modifier = Modifier.align(Alignment.End)) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = null)
            }

                Column(modifier = Modifier
                .padding(start = 18.dp, end = 18.dp)
                .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                Image(painterResource(id = R.drawable.ic_video_quality), contentDescription = "Class extended",)
            }
                Column(modifier = Modifier
                .padding(start = 38.dp, end = 38.dp, top = 10.dp, bottom = 18.dp)
                .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "To improve your experience, Allow the app to collect your network type.",
                    Modifier.fillMaxWidth().wrapContentHeight(Alignment.CenterVertically),
                    style = TextStyle(color = colorResource(id = R.color.adda_black),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily.Default,
                        textAlign = TextAlign.Start),
                    )
            }

            Column {
                // Passes the answer through unchanged, so Allow reaches the listener as true.
                BottomBarButtons { getPermission.invoke(it) }
                Spacer(modifier = Modifier.height(18.dp))
            }
        }
    }

    /**
     * Uses a ConstraintLayout with a single reference so the button is centered and sized to its
     * label rather than stretched to full width.
     */
    @Composable
    private fun BottomBarButtons(getPermission: (Boolean) -> Unit) {

        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()) {

            val (button) = createRefs()
            // Follows the same order as the close icon: report true, notify the context, then
            // dismiss.
            Button(
            content = { Text(text = "Allow") },
            shape = RoundedCornerShape(8.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.colorPrimary_ivs)),
            onClick = { getPermission.invoke(true)
                        context?.onPermissionDialogClosed()
                dismiss()
            },
            elevation = null,
            modifier = Modifier
                .height(40.dp)
                .constrainAs(button) {
                    // Linking the start and end edges to the parent centers the button
                    // horizontally.
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    // Linking the top and bottom edges to the parent centers the button
                    // vertically.
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    // The width follows the label. The padding applied after constrainAs is added
                    // inside these bounds, so it insets the button's content instead of shifting
                    // the button.
                    width = Dimension.wrapContent
                }
                .padding(start = 8.dp, end = 18.dp),
            )
        }
    }
}
