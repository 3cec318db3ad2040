/*
 * Lays out two square buttons inside a caller's ConstraintLayout scope. The grey one with a close
 * icon only closes the dialog; the red one closes it and then deletes the attachment through
 * DeleteAttachmentAction. Each button is constrained against the other's reference, so the grey
 * one stacks above the red one between the parent's top and bottom. The scope is reset on every
 * composition, and the caller is told when the helper constraints changed.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.cynerix.app.R
import com.cynerix.modules.videos.pojos.Attachment

/**
 * scope must belong to an enclosing ConstraintLayout; both buttons only ever pass false to
 * openDialog.
 */
class BottomBarButtonsLayout(private val scope: ConstraintLayoutScope,
                             private val onHelpersChanged: () -> Unit,
                             private val openDialog: (Boolean) -> Unit,
                             private val item: Attachment?,
                             private val handout: AttachmentHandout) {

    @Composable
    fun layoutBottomBarButtons() {
        with(scope) {
            // Read before reset() so the value from the previous pass can be compared after both
            // buttons have added their constraints.
            val helpersHashCode = scope.helpersHashCode
            scope.reset()

            // Fresh references from the reset scope: the grey button takes the first and the red
            // button the second.
            val (cancelButton, downloadButton) = scope.createRefs()

            // Cached per reference, so recomposition hands constrainAs the same lambda while the
            // reference is unchanged.
            val downloadButtonConstraints = remember(downloadButton) {
                DownloadButtonConstraints(downloadButton)
            }

            val cancelAction = remember(openDialog) {
                DismissDialogAction(openDialog)
            }

            // Padding comes before size, so it sits outside the 40dp box (18 + 8 = 26dp), and the
            // content padding is zero, leaving the whole box for the icon.
            Button(onClick = cancelAction, modifier = Modifier
                .padding(start = 18.dp, end = 8.dp)
                .size(40.dp)
                .constrainAs(cancelButton, downloadButtonConstraints), shape = RoundedCornerShape(6.dp), contentPadding = PaddingValues(0.dp), colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.btn_bg_grey))) {
                Icon(painter = painterResource(id = R.drawable.ico_close), stringResource(id = R.string.cancel), tint = Color.White)
            }

            val cancelButtonConstraints = remember(cancelButton) {
                CancelButtonConstraints(cancelButton)
            }

            // Not remembered: it is rebuilt on each composition so it holds the current item and
            // handout, and with a null item a click only closes the dialog.
            val deleteAction = DeleteAttachmentAction(openDialog, item, handout)

            // Same 40dp box with 8 + 18 = 26dp of padding outside it, leaving the whole box for the image.
            Button(onClick = deleteAction, modifier = Modifier
                .padding(start = 8.dp, end = 18.dp)
                .size(40.dp)
                .constrainAs(downloadButton, cancelButtonConstraints), shape = RoundedCornerShape(6.dp), contentPadding = PaddingValues(0.dp), colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.dark_red))) {
                Image(painter = painterResource(id = R.drawable.ic_download_delete), stringResource(id = R.string.delete), colorFilter = ColorFilter.tint(
                    color = Color.White))
            }

            // Let the enclosing layout re-measure when helper constraints changed during this pass
            if (scope.helpersHashCode != helpersHashCode) {
                onHelpersChanged()
            }
        }
    }


}
