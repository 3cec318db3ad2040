/*
 * Draws one handout row inside a shared ConstraintLayout scope: a handout icon, the file's display
 * name and one action icon chosen from entity.progress. Each call to drawPdfRow first matches
 * progress to the local PDF copy, then picks download, cancel with a progress indicator, or
 * delete. Download and cancel clicks go through SimpleDownloadManager, track or untrack the
 * download against the dialog, and record the new state in the dialog's view model. A title click
 * hands the file to the dialog's DPP or PDF callback, depending on isDpp.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

/**
 * Holds what one row needs. drawPdfRow writes progress on the passed entity object itself. The
 * dialog supplies context, strings, callbacks, the view model and the progress indicator.
 */
class HandoutsLandscapeDialogPdfItemConstraintLayout2(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val entity: HandoutItem,
    private val dialog: HandoutsLandscapeDialog,
    private val isDpp: Boolean,
    private val openDialog: (HandoutItem) -> Unit,
    private val changed: Int
) {
    @Composable
    fun drawPdfRow() {
        // Remember the helpers hash so a change in helpers can be reported after layout content is built
        val helpersHashCode = scope.helpersHashCode
        // Clears the scope's earlier references and helpers, so createRefs below starts fresh on
        // each call.
        scope.reset()
        with(scope) {
            // Four references are created, and progressIndicator is constrained only in the
            // downloading branch.
            val (title2, icon2, handoutIcon, progressIndicator) = scope.createRefs()
            // The display name is the text before the first dot: "notes.v2.pdf" gives "notes", and
            // a name with no dot stays whole.
            val handOutDisplayName = AnnotatedString(entity.fileName.split(".")[0])

            ClickableText(
                text = handOutDisplayName,
                modifier = Modifier
                    .padding(end = 18.dp)
                    .constrainAs(title2) {
                        top.linkTo(parent.top)
                        start.linkTo(handoutIcon.end)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(icon2.start)
                        this.width = Dimension.fillToConstraints
                    },
                style = TextStyle(
                    color = colorResource(id = R.color.adda_black),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Left
                ),
                onClick = {
                    val handOutDisplayName = entity.fileName.split(".")[0]
                    val downloadPath = FileDownloadManager.getFileName(
                        handOutDisplayName, "0"
                    )
                    if (isDpp) {
                        // The callbacks are nullable, so when none is set the click does nothing.
                        dialog.accessDppCallback()?.invoke(entity.fileName, downloadPath)
                    } else {
                        dialog.accessPdfCallback()?.invoke(entity.fileName, downloadPath)
                    }
                }
            )

            // The icon sits between the parent start and the title, centred vertically on the
            // title. The title links back to the icon's end, so the two lay out side by side.
            Image(
                painter = painterResource(id = R.drawable.ic_handout_icon),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = 24.dp, end = 12.dp)
                    .constrainAs(handoutIcon) {
                        start.linkTo(parent.start)
                        top.linkTo(title2.top)
                        bottom.linkTo(title2.bottom)
                        end.linkTo(title2.start)
                    }
            )

            // All three action icons share this modifier, so each one sits at the right edge,
            // centred on the title.
            val iconModifier = Modifier
                .padding(end = 24.dp)
                .constrainAs(icon2) {
                    top.linkTo(title2.top)
                    bottom.linkTo(title2.bottom)
                    end.linkTo(parent.end)
                }

            try {
                // Unless a download is in progress (1..99), the local ".pdf" copy decides the
                // state on every composition: present sets 100 (delete icon), absent sets 0
                // (download icon). If the check throws, the previous progress is kept.
                val fileName = entity.fileName.split(".")[0] + ".pdf"
                if (entity.progress in 1..99) {
                    // A download in progress keeps its progress
                } else if (FileDownloadManager.getFile(fileName, true).exists()) {
                    entity.progress = 100
                } else {
                    entity.progress = 0
                }
            } catch (e: Throwable) {
                // The progress stays as it is when the file can't be checked
            }
            // 0 shows the download icon and 1..99 shows the cancel icon plus progress. Any other
            // value, such as 100, shows the delete icon.
            when (entity.progress) {
                0 -> {
                    Image(
                        painter = painterResource(id = R.drawable.ic_down),
                        contentDescription = "",
                        modifier = iconModifier.clickable {
                            // With no connection the click only shows a toast and nothing is
                            // enqueued.
                            if (!Utils.isInternetAvailable()) {
                                ToastHelper.show(
                                    dialog.requireContext(),
                                    dialog.getString(R.string.internet_is_not_connected),
                                    ToastType.ERROR
                                )
                            } else {
                                val handOutDisplayName = entity.fileName.split(".")[0]
                                val fileName = handOutDisplayName + ".pdf"

                                val fileDownloadedAlready =
                                    FileDownloadManager.getFile(fileName, true)

                                // The file is checked again at click time, since it can appear
                                // after the row was drawn. If it exists, the click only gets a
                                // toast.
                                if (fileDownloadedAlready.exists()) {
                                    ToastHelper.show(
                                        dialog.requireContext(),
                                        dialog.getString(R.string.already_downloaded),
                                        ToastType.ERROR
                                    )
                                } else {
                                    // The same name, display name plus ".pdf", is passed for both
                                    // name arguments.
                                    val downloadResult = SimpleDownloadManager.enqueueDownload(
                                        entity.url,
                                        handOutDisplayName + ".pdf",
                                        handOutDisplayName + ".pdf"
                                    )

                                    // On success the download is tracked against the dialog. The
                                    // view model records progress 1 with the new id, which is the
                                    // value the 1..99 branch shows as downloading.
                                    if (downloadResult.isSuccess) {
                                        val downloadId = downloadResult.getOrThrow()
                                        SimpleDownloadManager.trackDownload(dialog, downloadId)
                                        dialog.accessViewModel().updateDownloadState(
                                            entity.fileName,
                                            1,
                                            downloadId
                                        )
                                    }

                                    // On failure nothing is tracked or recorded, so the row keeps
                                    // its download icon.
                                    downloadResult.exceptionOrNull()?.let {
                                        ToastHelper.show(
                                            dialog.requireContext(),
                                            dialog.getString(R.string.something_went_wrong),
                                            ToastType.ERROR
                                        )
                                    }
                                }
                            }
                        }
                    )
                }

                in 1..99 -> {
                    Image(
                        painter = painterResource(id = R.drawable.ic_cancel_handout_downloading),
                        contentDescription = "",
                        modifier = iconModifier.clickable {
                            // Cancelling first resets the view model state to 0 with the stored
                            // id. It then deletes the file at the directory/fileName path, and
                            // cancels and untracks that id.
                            dialog.accessViewModel().updateDownloadState(
                                entity.fileName,
                                0,
                                entity.downloadId
                            )

                            FileDownloadManager.deleteFile(
                                FileDownloadManager.getFileName(
                                    entity.directory,
                                    entity.fileName
                                ), true
                            )

                            SimpleDownloadManager.cancelDownload(entity.downloadId)
                            SimpleDownloadManager.untrackDownload(dialog, entity.downloadId)

                            ToastHelper.show(
                                dialog.requireContext(),
                                dialog.getString(R.string.downloading_cancelled),
                                ToastType.DEFAULT
                            )
                        }
                    )
                    // The indicator is anchored the same way as the action icon, so it occupies
                    // the cancel icon's spot at the right edge.
                    val modifier = Modifier
                        .padding(end = 24.dp)
                        .constrainAs(progressIndicator) {
                            top.linkTo(title2.top)
                            bottom.linkTo(title2.bottom)
                            end.linkTo(parent.end)
                        }
                    // The dialog draws the indicator from the current progress value and this
                    // modifier.
                    dialog.invokeDownloadingProgressIndicator(entity.progress, modifier)
                }

                else -> {
                    Image(
                        painter = painterResource(id = R.drawable.ic_delete_handout),
                        contentDescription = "",
                        modifier = iconModifier.clickable {
                            // The delete icon only hands the entity to openDialog; this row
                            // removes nothing itself.
                            openDialog(entity)
                        }
                    )
                }
            }
        }
        // onHelpersChanged runs only when the helpers hash differs between before and after
        // building the row.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
