/*
 * Draws two 40 dp rounded buttons inside a ConstraintLayout scope supplied by the caller. The grey
 * one calls openDialog(false). The dark red one calls openDialog(false) and then confirmClicked.
 * Each composition resets the scope, creates fresh references and stacks the two buttons
 * vertically, then reports a changed helper hash through onHelpersChanged.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.cynerix.app.R

class BottomBarContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val openDialog: (Boolean) -> Unit,
    private val confirmClicked: () -> Unit
) {
    /**
     * Lets an instance be called as a composable; it only forwards to composable().
     */
    @Composable
    operator fun invoke() {
        composable();
    }

    @Composable
    fun composable() {
        // Read before reset so it can be compared with the hash left after both buttons are
        // declared.
        val helpersHashCode = scope.helpersHashCode
        with(scope) {
            reset()
            val (cancelButton, downloadButton) = createRefs()
            val cancelButtonShape = RoundedCornerShape(6.dp)
            // The grey button is centred horizontally, with its bottom tied to the second button's
            // top, so it sits above it. The constraints are keyed on that reference, so they are
            // rebuilt only when the reference changes.
            val cancelButtonConstraints =
                remember(downloadButton) {
                    DownloadButtonConstraints(
                        downloadButton
                    )
                }
            val cancelButtonModifier = Modifier.padding(start = 18.dp, end = 8.dp)
                .size(40.dp)
                .constrainAs(
                    cancelButton,
                    cancelButtonConstraints
                )
            val cancelButtonColors =
                ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.btn_bg_grey))
            // Remembered per openDialog instance, so recomposition reuses one click handler.
            val cancelButtonOnClick = remember(openDialog) { CloseDialogAction(openDialog) }
            Button(
                onClick = cancelButtonOnClick,
                modifier = cancelButtonModifier,
                shape = cancelButtonShape,
                contentPadding = PaddingValues(0.dp),
                colors = cancelButtonColors,
                content = ComposableSingletonsHandoutsDialogKt.lambda_cancel_button
            )
            val deleteButtonShape = RoundedCornerShape(6.dp)
            // The red button's top is tied to the grey button's bottom and its bottom to the
            // parent, placing it below the grey one.
            val deleteButtonConstraints =
                remember(cancelButton) {
                    CancelButtonConstraints(
                        cancelButton
                    )
                }
            val deleteButtonModifier = Modifier.padding(start = 8.dp, end = 18.dp)
                .size(40.dp)
                .constrainAs(
                    downloadButton,
                    deleteButtonConstraints
                )
            val deleteButtonColors =
                ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.dark_red))
            // Runs openDialog(false) first, then confirmClicked. It is rebuilt whenever either
            // callback changes.
            val deleteButtonOnClick =
                remember(openDialog, confirmClicked) { DeleteConfirmAction(openDialog, confirmClicked) }
            Button(
                onClick = deleteButtonOnClick,
                modifier = deleteButtonModifier,
                shape = deleteButtonShape,
                contentPadding = PaddingValues(0.dp),
                colors = deleteButtonColors,
                content = ComposableSingletonsHandoutsDialogKt.lambda_delete_button
            )
            // A differing hash means the declared helpers changed during this pass, so the owner
            // is notified.
            if (helpersHashCode != scope.helpersHashCode) {
                onHelpersChanged()
            }
        }
    }
}
