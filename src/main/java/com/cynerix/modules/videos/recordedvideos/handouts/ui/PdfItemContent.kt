/*
 * Draws one handout row inside a ConstraintLayout scope: a leading handout icon, the title
 * stretched between it and an action icon, and a progress indicator while downloading. Before it
 * picks the action, it corrects entity.progress against the PDF on disk. It then branches on that
 * value to attach a PdfItemStartDownload, PdfItemCancelDownload or PdfItemOpenDialog click
 * handler. The scope is reset first and its helper hash is compared at the end, so
 * onHelpersChanged fires only when this pass changed the helpers.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

/**
 * PdfItemContent — Renders a single PDF handout row: the handout icon, the title and a
 * download, cancel or delete action depending on the download progress.
 */
class PdfItemContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val entity: HandoutItem,
    private val dialog: HandoutsDialog,
    private val isDpp: Boolean,
    private val openDialog: (HandoutItem) -> Unit
) {

    @Composable
    fun composeContent() {
        // Captured before reset so the final comparison can tell whether this composition changed
        // the scope's helpers.
        val helpersHash = scope.helpersHashCode
        scope.reset()

        // One call yields four references: the title, the action icon, the leading handout icon
        // and the progress indicator slot.
        val (title, icon, handoutIcon, progressRef) = scope.createRefs()

        // Create title
        val titleText = AnnotatedString(text = entity.fileName.split(".")[0])
        val titleStyle = TextStyle(
            color = colorResource(R.color.adda_black),
            fontSize = 14.sp,
            textAlign = TextAlign.Start
        )
        val titleModifier = Modifier
            .padding(end = 18.dp)
        // The title's constraint lambda is reused across recompositions while both references stay
        // the same; it places the title between the handout icon and the action icon.
        val constrained = remember(handoutIcon, icon) {
            PdfItemIconConstraints(handoutIcon, icon)
        }
        // The title is the file name up to its first dot, so "notes.v2.pdf" shows as "notes"; a
        // tap goes to PdfItemOnTextClick.
        ClickableText(
            text = titleText,
            modifier = with(scope) { titleModifier.constrainAs(title, constrained) },
            style = titleStyle,
            onClick = PdfItemOnTextClick(entity, isDpp, dialog)::handleItemClick
        )

        // Create handout icon
        val handoutPainter = painterResource(R.drawable.ic_handout_icon)
        val handoutModifier = Modifier
            .padding(start = 24.dp, end = 12.dp)
        // Keyed on the title, so the handout icon stays level with the title and to its left.
        val constrained2 = remember(title) {
            PdfItemTitleConstraints(title)
        }
        val handout = with(scope) { handoutModifier.constrainAs(handoutIcon, constrained2) }
        Image(
            painter = handoutPainter,
            contentDescription = "",
            modifier = handout
        )

        // Create icon
        val modifier = Modifier
            .padding(end = 24.dp)
        // The action icon matches the title's top and bottom and is pinned to the parent's end;
        // all three progress branches build on itemModifier.
        val constrained3 = remember(title) { PdfItemIconModifierConstraints(title) }
        val itemModifier = with(scope) { modifier.constrainAs(icon, constrained3) }

        // Sync the progress with the downloaded file on disk
        try {
            // Uses the same base-name-plus-".pdf" rule as PdfItemStartDownload when it saves, so a
            // file downloaded there is found here.
            var fileName = entity.fileName.split(".")[0] + ".pdf"
            var localFile = FileDownloadManager.getFile(
                fileName,
                true
            )
            // Unless a download is running (1..99), the file on disk decides progress: an existing
            // file gives 100, otherwise 0. If the lookup throws, the catch below keeps the previous
            // progress.
            var exists = localFile.exists()
            // Example: progress 50 with the file present stays 50; progress 100 after the file was
            // removed drops to 0; progress 0 with the file present becomes 100.
            val downloading = entity.progress in 1..99
            if (exists && !downloading) {
                entity.progress = 100
            }
            else if (!downloading) {
                entity.progress = 0
            }
        } catch (_: Throwable) {
        }

        // 0 offers download, 1..99 offers cancel plus an indicator, and every other value,
        // including 100 or a negative number, offers delete.
        when (val progress = entity.progress) {
            0 -> {
                val downloadPainter =
                    painterResource(R.drawable.ic_down)
                // A new handler is built on each composition; clickable captures its bound method,
                // so a click acts on this row's dialog and entity.
                val itemStartDownload = PdfItemStartDownload(dialog, entity)
                val downloadModifier =
                    itemModifier.clickable(onClick = itemStartDownload::startDownload)
                Image(
                    painter = downloadPainter,
                    contentDescription = "",
                    modifier = downloadModifier
                )
            }
            in 1..99 -> {
                // Cancel download icon
                val cancelPainter =
                    painterResource(R.drawable.ic_cancel_handout_downloading)
                val itemCancelDownload = PdfItemCancelDownload(dialog, entity)
                val cancelModifier =
                    itemModifier.clickable(onClick = itemCancelDownload::cancelDownload)
                Image(
                    painter = cancelPainter,
                    contentDescription = "",
                    modifier = cancelModifier
                )

                // Progress indicator
                val progressModifier = Modifier.padding(end = 24.dp)
                // Same anchoring and the same 24 dp end padding as the action icon, so the
                // indicator takes the cancel icon's position.
                val pdfItemProgressConstraints = remember(title) {
                    PdfItemProgressConstraints(title)
                }
                val progressModifier3 = with(scope) {
                    progressModifier.constrainAs(
                        progressRef,
                        pdfItemProgressConstraints
                    )
                }
                // The raw progress, 1 to 99 in this branch, goes straight to the dialog's
                // indicator.
                dialog.DownloadingProgressIndicator(progress, progressModifier3)
            }
            else -> {
                // Delete/remove item icon
                val removePainter =
                    painterResource(R.drawable.ic_delete_handout)
                val itemOpenDialog = PdfItemOpenDialog(openDialog, entity)
                val removeModifier =
                    itemModifier.clickable(onClick = itemOpenDialog::openDialogForEntity)
                Image(
                    painter = removePainter,
                    contentDescription = "",
                    modifier = removeModifier
                )

        }
        }

        // Notify when the helpers changed during this composition
        if (scope.helpersHashCode != helpersHash) {
            onHelpersChanged()
        }
    }

}
