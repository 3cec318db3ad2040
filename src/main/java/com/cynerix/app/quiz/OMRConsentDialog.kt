/*
 * Asks the user to confirm scanning an OMR sheet for a named test, drawing a Compose card inside a
 * DialogFragment. The title given to newInstance travels in the fragment arguments and is
 * formatted into the heading. Declining reports false to the consent callback and dismisses.
 * Accepting first checks for internet, then for camera permission, which is requested through
 * Dexter if missing; once permission is held the callback gets true and the dialog closes. A
 * permanently denied permission instead opens an alert that leads to the app's system settings
 * page.
 */
package com.cynerix.app.quiz

import android.Manifest
import android.content.Intent
import android.content.Intent.CATEGORY_DEFAULT
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.cynerix.app.R
import com.cynerix.utils.Utils
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

import java.util.Locale

class OMRConsentDialog : DialogFragment() {

    /**
     * Receives the user's answer. It lives only in this field, not in the arguments, so it must be
     * set through setConsentCallback; while it is null, answers are dropped by the safe call.
     */
    private var consentCallback: ((Boolean) -> Unit)? = null

    companion object {
        /**
         * The title is stored under the "title" key and read back when the heading is composed.
         */
        fun newInstance(title: String): OMRConsentDialog {
            val dialog = OMRConsentDialog()

            val args = Bundle().apply {
                putString("title", title)
            }

            dialog.arguments = args
            return dialog
        }
    }

    fun setConsentCallback(callback: ((Boolean) -> Unit)?) {
        this.consentCallback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar and a transparent theme, so the rounded white Column drawn in
        // CustomAlertDialog is the only visible card.
        setStyle(
            STYLE_NO_TITLE,
            R.style.DialogTheme_transparent
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The lambda reads consentCallback when an answer arrives, not when the view is built, so
        // a callback set after onCreateView is still used.
        return ComposeView(requireContext()).apply {
            setContent {
                CustomAlertDialog {
                    consentCallback?.invoke(it)
                }
            }
        }
    }

    /**
     * Stacks three sections: the icon and heading, the warning text, and the button row. scanOMR
     * is handed unchanged to BottomBarButtons.
     */
    @Composable
    private fun CustomAlertDialog(scanOMR : (Boolean) -> Unit) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, shape = RoundedCornerShape(8.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .padding(start = 18.dp, top = 18.dp, end = 18.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_scan_omr),
                    contentDescription = "Image description",
                    modifier = Modifier.size(50.dp)
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The title argument is substituted into upload_omr_for; if the argument is
                // absent, an empty string is substituted.
                Text(
                    text = stringResource(id = R.string.upload_omr_for,arguments?.getString("title") ?: ""),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(align = Alignment.CenterVertically),
                    style = TextStyle(
                        color = colorResource(id = R.color.rating_black_color),
                        fontSize = 16.sp,
                        fontFamily = FontFamily.SansSerif,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    ),
                )
            }

            Column(
                modifier = Modifier
                    .padding(18.dp, 4.dp, 18.dp, 18.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.please_ensure_that_you_are_uploading_omr_corresponding_to_the_above_mentioned_test_only),
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(align = Alignment.CenterVertically),
                    style = TextStyle(
                        color = colorResource(id = R.color.rating_noTxtBtn_color),
                        fontSize = 14.sp,
                        fontFamily = FontFamily.SansSerif,
                        textAlign = TextAlign.Center
                    ),
                )
            }

            Column {
                BottomBarButtons(){
                    scanOMR(it)
                }
                Spacer(modifier = Modifier.height(18.dp))
            }
        }
    }

    /**
     * The two buttons are linked to each other and to opposite parent edges, each with
     * fillToConstraints, so they split the width equally. Padding comes after constrainAs, so the
     * space between them is 8 + 8 = 16 dp and each outer edge gets 18 dp.
     */
    @Composable
    private fun BottomBarButtons(scanOMR : (Boolean) -> Unit) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth()
        ) {
            val (cancelButton, scanButton) = createRefs()
            // The callback runs before dismiss, while the fragment is still attached.
            Button(
                onClick = { // Button click action
                    scanOMR(false)
                    this@OMRConsentDialog.dismiss()
                },
                Modifier
                    .height(40.dp)
                    .constrainAs(cancelButton) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(scanButton.start)
                        width = Dimension.fillToConstraints
                    }
                    .padding(start = 18.dp, end = 8.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id =
            R.color.btn_bg_grey)),
            ) {
                Text(
                    text = "No, Not now",
                    color = Color.Black,
                    fontFamily = FontFamily.SansSerif,
                    style = MaterialTheme.typography.body1,
                    maxLines = 1,
                )
            }
            // When offline, only a toast is shown. Neither permission nor the callback is touched,
            // and the dialog stays open for another try.
            Button(
                onClick = {
                    if (!Utils.isInternetAvailable()) {
                        Toast.makeText(requireContext(), getString(R.string.internet_is_not_connected), Toast.LENGTH_SHORT).show()
                        return@Button
                    }
                    requestCameraPermission(scanOMR)
                },
                Modifier
                    .height(40.dp)
                    .constrainAs(scanButton) {
                        top.linkTo(parent.top)
                        start.linkTo(cancelButton.end)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    }
                    .padding(start = 8.dp, end = 18.dp),
                shape = RoundedCornerShape(6.dp),
                colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id =
                R.color.colorPrimary)),
            ) {
                Text(
                    text = "Yes, Scan now",
                    color = Color.White,
                    fontFamily = FontFamily.SansSerif,
                    style = MaterialTheme.typography.body1,
                    maxLines = 1,
                )
            }
        }
    }

    /**
     * If the fragment has no context, nothing happens. If the camera is already granted, true is
     * reported and the dialog dismissed at once. Otherwise the Dexter request is started and
     * havePermission stays false, so this method neither reports nor dismisses, and
     * PermissionsListener decides the outcome later.
     */
    private fun requestCameraPermission(scanOMR : (Boolean) -> Unit) {
        context?.let { context ->
            var havePermission = true
            // Camera permission.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                havePermission = false
                // The listener keeps this fragment so it can dismiss it or show the denial alert
                // when the result comes back.
                val dialogListener = PermissionsListener(scanOMR,this)
                Dexter.withContext(requireContext())
                    .withPermissions(
                        Manifest.permission.CAMERA,
                    )
                    .withListener(dialogListener).check()
            }
            if (havePermission){
                scanOMR(true)
                dismiss()
            }
        }
    }

    /**
     * Shows an alert with SETTINGS and CANCEL buttons, their labels uppercased in the default
     * locale, explaining why the camera is needed.
     */
    private fun showPermissionDeniedDialog(message: String) {
        context?.let { context ->
            val alertDialogBuilder = AlertDialog.Builder(context, R.style.AlertDialog)
            alertDialogBuilder.setTitle(getString(R.string.permission))
            alertDialogBuilder.setMessage(message).setPositiveButton(
                getString(R.string.settings).uppercase(Locale.getDefault())) { dialogInterface, _ ->
                dialogInterface.dismiss()
                val intent = Intent()
                intent.action = ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(CATEGORY_DEFAULT)
                // The "package:" URI makes the details screen open for this app specifically.
                intent.data = Uri.parse("package:" + context.packageName)
                // NEW_TASK lets the settings activity start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }.setNegativeButton(
                getString(R.string.cancel).uppercase(Locale.getDefault())) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
            val alertDialog = alertDialogBuilder.show()
            // Touching outside the alert does not close it, so the user has to pick one of its
            // buttons.
            alertDialog.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Turns Dexter's permission result into the callback and the dialog's dismiss or denial alert.
     */
    class PermissionsListener(private val scanOMR: (Boolean) -> Unit,
        private val dialog: OMRConsentDialog) : MultiplePermissionsListener  {
        override fun onPermissionsChecked(report: MultiplePermissionsReport) {
            // Granted means true goes to the callback and the consent dialog closes.
            if (report.areAllPermissionsGranted()) {
                scanOMR(true)
                dialog.dismiss()
            }
            // This check is separate from the one above. A denial that is not permanent matches
            // neither check, so nothing is reported and the consent dialog stays open.
            if (report.isAnyPermissionPermanentlyDenied) {
                // Need to go to the settings
                val message = dialog.getString(R.string.permission_dialog_camera_storage)
                // The system prompt will no longer appear, so the user is pointed to the settings
                // page instead.
                dialog.showPermissionDeniedDialog(message)
            }
        }

        /**
         * Called when a rationale should be shown. No rationale UI is drawn here.
         */
        override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken) {
            // Continuing the token goes straight on to the system permission prompt.
            token.continuePermissionRequest()
        }

    }
}
