/*
 * Shows a small Compose-drawn dialog that lets the user choose between the camera and the gallery,
 * and reports the choice as a Boolean. Tapping a row's label runs that row's action. The camera
 * row first makes sure the CAMERA permission is held, asking for it through a registered
 * permission launcher if needed; the gallery row goes ahead at once. Both paths end in the lambda
 * built in onCreateView, which passes the Boolean to the listener set with setPickListener and
 * then dismisses the dialog. The cross icon cancels the dialog without calling the listener, and a
 * denied camera request shows a toast and leaves the dialog open.
 */
package com.cynerix.ivs.player.dialog.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import android.Manifest
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.cynerix.app.R

class ImagePickerDialog : DialogFragment() {

    /**
     * Receives true for the gallery row and false for the camera row; while it is null, a choice
     * only dismisses the dialog.
     */
    private var openGalleryCallback: ((Boolean) -> Unit)? = null

    /**
     * Can be called before or after the dialog is shown, because the field is read only when a
     * row's action finishes.
     */
    fun setPickListener(callback: ((Boolean) -> Unit)?) {
        openGalleryCallback = callback
    }

    /**
     * Holds the camera action while the permission prompt is open; only requestCamera sets it and
     * the result handler clears it.
     */
    private var onCameraGranted: (() -> Unit)? = null

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires.
     */
    private val cameraPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) onCameraGranted?.invoke()
        else Toast.makeText(requireContext(), R.string.camera_permission_needed_ivs, Toast.LENGTH_SHORT).show()
        // Cleared on both outcomes so that a later grant cannot rerun an earlier action.
        onCameraGranted = null
    }

    /** The camera opens once the user allows it. */
    private fun requestCamera(onGranted: () -> Unit) {
        // When the permission is already held, the action runs right away, so the listener is
        // called and the dialog closes within the same tap.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            onGranted()
        } else {
            // Only the latest pending action is kept; a second tap before the prompt is answered
            // replaces the first.
            onCameraGranted = onGranted
            cameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    /** Picking from the gallery needs no permission: the picker hands back the one image. */
    private fun requestGallery(onReady: () -> Unit) = onReady()

    /**
     * Lays out one row with the icon at the start and the label filling the rest; only the label
     * reacts to taps. The label always calls openGallery(true), but both callers pass lambdas that
     * ignore the argument, so renderCustomAlertDialog decides which Boolean the listener sees.
     */
    @Composable
    private fun renderButtons(titleName: String, @DrawableRes resource: Int, openGallery: (Boolean) -> Unit) {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            val (title, icon) = createRefs()
            ClickableText(
                text = AnnotatedString(titleName),
                modifier = Modifier
                    .padding(end = 18.dp)
                    .constrainAs(title) {
                        top.linkTo(parent.top)
                        // The label spans from the icon's end to the parent's end, and
                        // fillToConstraints makes its width exactly that span, so the centred text
                        // sits between the icon and the right edge.
                        start.linkTo(icon.end)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    },
                style = TextStyle(
                    color = colorResource(R.color.adda_black),
                    fontSize = 14.sp, textAlign = TextAlign.Center
                )
            ) {
                openGallery(true)
            }
            Image(
                painter = painterResource(resource),
                contentDescription = "",
                modifier = Modifier
                    .padding(
                        start = 24.dp,
                        end = 12.dp
                    )
                    .constrainAs(icon) {
                        start.linkTo(parent.start)
                        // Tied to the label's top and bottom, so the icon stays vertically centred
                        // on the text.
                        top.linkTo(title.top)
                        bottom.linkTo(title.bottom)
                        end.linkTo(title.start)
                    }
            )
        }
    }

    @Composable
    private fun renderCustomAlertDialog(openGallery: (Boolean) -> Unit) {
        // The Int overload of RoundedCornerShape takes a percentage, so each corner is rounded by
        // 5 percent of the shape's size.
        Surface(
            shape = RoundedCornerShape(5),
            color = colorResource(R.color.whiteBlack),
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Used with indication = null below, so tapping the cross shows no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                Spacer(modifier = Modifier.height(4.dp))
                // Cancel Button
                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    val cross = createRef()
                    Image(
                        painter = painterResource(R.drawable.ic_cross_ivs),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .constrainAs(cross) {
                                top.linkTo(parent.top)
                                bottom.linkTo(parent.bottom)
                                end.linkTo(parent.end)
                            }
                            .width(25.dp)
                            .height(25.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) {
                                // cancel() closes the dialog without going through the pick
                                // lambda, so the listener is not called.
                                dialog?.cancel()
                            }
                    )
                }
                Spacer(modifier = Modifier.height(4.dp))
                Divider(
                    color = colorResource(id = R.color.divider_color),
                    thickness = 1.dp
                )
                Spacer(modifier = Modifier.height(24.dp))
                // weight with fill = false lets the option list take only the height it needs, up
                // to the space left, and scroll beyond that, so the bottom spacer stays on screen.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .weight(1f, fill = false)
                ) {
                    // Camera row: the listener gets false, but only once requestCamera finds the
                    // permission granted, either already held or after the prompt.
                    renderButtons(stringResource(id = R.string.open_camera_ivs), R.drawable.ic_camera_pick,
                        openGallery = {
                            requestCamera {
                                openGallery(false)
                            }
                        })
                    Spacer(modifier = Modifier.height(14.dp))
                    // Gallery row: requestGallery runs its action at once, so the listener gets
                    // true on the same tap.
                    renderButtons(stringResource(id = R.string.select_from_gallery), R.drawable.ic_gallery_pick,
                        openGallery = {
                            requestGallery{
                                openGallery(true)
                            }
                        })
                }

                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, so it is called in onCreate;
        // STYLE_NO_TITLE removes the platform title area.
        setStyle(/* style = */ STYLE_NO_TITLE, /* theme = */ R.style.DialogTheme_transparent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // The dialog body is a ComposeView, and the lambda passed to renderCustomAlertDialog is
        // the only exit for both rows.
        return ComposeView(context).apply {
            setContent {
                renderCustomAlertDialog {
                   openGalleryCallback?.invoke(it)
                    // Runs after the listener for either row; the cross icon and a denied
                    // permission never get here, so the listener stays uncalled in those cases.
                    dismiss()
                }
            }
        }
    }
}
