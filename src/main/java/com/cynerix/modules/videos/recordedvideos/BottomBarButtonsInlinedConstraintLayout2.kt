/*
 * Builds a row of two buttons inside a ConstraintLayout scope: a grey dismiss button on the left
 * and a dark red delete-confirm button on the right. It resets the scope, creates two references
 * and constrains each button against the other so they share the row. The dismiss action is cached
 * and rebuilt only when the captured openDialog callback counts as changed, while the delete
 * action is made fresh on every call. At the end it compares the scope's helper hash with the
 * value read before the reset.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.cache
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.cynerix.app.R
import com.cynerix.modules.videos.pojos.Attachment

class BottomBarButtonsInlinedConstraintLayout2(
    private val scope: ConstraintLayoutScope,
    private val changed: Int,
    private val onHelpersChanged: () -> Unit,

    // Captured from the enclosing composable
    private val changedInlined: Int,
    private val composerInlined: Composer,
    private val openDialogInlined: (Boolean) -> Unit,
    private val mItemInlined: Attachment?,
    private val flutter: AttachmentHandoutFlutter
) {

    @Composable
    operator fun invoke() {
        // Read before reset so the check at the end can tell whether building this body altered
        // the scope's helpers.
        val contentId = scope.helpersHashCode
        scope.reset()
        val (cancelButton, downloadButton) = scope.createRefs()

        // CANCEL BUTTON
        val cancelButtonConstraints = remember(downloadButton) {
            DownloadButtonConstrainLambda(downloadButton)
        }
        val cancelButtonModifier = with(scope) {
            Modifier.height(40.dp).constrainAs(cancelButton, cancelButtonConstraints)
        }.padding(
            start = 18.dp,
            end = 8.dp
        )
        val cancelButtonColors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.btn_bg_grey))
        // The dismiss callback is only recreated when openDialog has changed
        val openDialogChanged =
            (changedInlined and 0x70 xor 0x30) > 32 && composerInlined.changed(openDialogInlined) ||
                (changedInlined and 0x30) == 32
        val onCancelClick = currentComposer.cache(openDialogChanged) {
            DismissDialogLambda(openDialogInlined)
        }
        Button(
            onClick = onCancelClick,
            modifier = cancelButtonModifier,
            shape = RoundedCornerShape(6.dp),
            colors = cancelButtonColors,
            content = `ComposableSingletons$AttachmentHandoutFlutterKt`
                .flutterPlaceholderContent
        )

        // DELETE BUTTON
        val downloadButtonConstraints = remember(cancelButton) {
            CancelButtonConstrainLambda(cancelButton)
        }
        // Not cached, so a new DeleteAttachmentLambda capturing the current item is passed on
        // every call.
        Button(
            onClick = DeleteAttachmentLambda(openDialogInlined, mItemInlined, flutter),
            modifier = with(scope) {
                Modifier.height(40.dp).constrainAs(downloadButton, downloadButtonConstraints)
            }.padding(
                start = 8.dp,
                end = 18.dp
            ),
            shape = RoundedCornerShape(6.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(R.color.dark_red)),
            content = `ComposableSingletons$AttachmentHandoutFlutterKt`
                .flutterDeleteConfirmContent
        )

        // Reports a changed helper hash through onHelpersChanged.
        if (contentId != scope.helpersHashCode) {
            onHelpersChanged()
        }
    }
}
