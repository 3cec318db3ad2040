/*
 * Builds the ConstraintLayout content of one handout row: a clickable title, a handout icon and
 * one action icon picked from entity.progress. The title is the file name up to its first dot, and
 * clicking it runs PdfItemSpeedSelected with isDpp. Before picking the icon, progress is rewritten
 * from the file on disk. Progress 0 then gives a download icon, 1..99 gives a cancel icon with a
 * progress indicator, and any other value gives a delete icon that hands the entity to openDialog.
 * Progress is stored on the entity itself, not in Compose state.
 */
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
import com.cynerix.app.R
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager

/** ConstraintLayout content of one pdf row: title, handout icon and the download, cancel or delete action. */
internal fun HandoutsDialogFlutter.pdfItemConstraintLayoutContent(
    entity: HandoutItem,
    isDpp: Boolean,
    openDialog: (HandoutItem) -> Unit,
): @Composable ConstraintLayoutScope.() -> Unit = {
                    val (title, icon, handoutIcon, deleteIcon) = createRefs()
                    val pdfName =
                        entity.fileName.split(".")[0]
                    val fileName = "$pdfName.pdf"

                    /* Title of hand out */
                    ClickableText(
                        text = AnnotatedString(
                            entity.fileName
                                .split(".")[0]
                        ),
                        modifier = Modifier
                            .padding(end = 18.dp)
                            .constrainAs(
                                title,
                                PdfItemIconConstraints(handoutIcon, icon),
                            ),
                        style = TextStyle(
                            color = colorResource(id = R.color.adda_black),
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center,
                        ),
                        onClick = PdfItemSpeedSelected(
                            entity,
                            isDpp,
                            this@pdfItemConstraintLayoutContent,
                        ),
                    )

                    /* Hand out icon */
                    Image(painter = painterResource(id = R.drawable.ic_flutter_handouts),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 24.dp, end = 12.dp)
                            .constrainAs(
                                handoutIcon,
                                PdfItemTitleConstraints(title),
                            ))

                    val iconModifier = Modifier
                        .padding(end = 24.dp)
                        .constrainAs(
                            icon,
                            PdfItemIconModifierConstraints(title),
                        )

                    // Sync the progress with the file on disk; a failed lookup leaves it unchanged.
                    try {
                        // The file checked is the part of fileName before its first dot plus
                        // ".pdf", so "notes.v2.pdf" looks up "notes.pdf" and a name without a dot
                        // is used whole. PdfItemStartDownloadFlutter derives the same name with the
                        // same true flag, so both look at the same file.
                        if (entity.progress in 1..99) {
                            // A download in progress keeps its value, so the cancel icon and the
                            // progress indicator show.
                        } else if (FileDownloadManager.getFile(
                                fileName,
                                true,
                            ).exists()
                        ) {
                            // This runs on every composition, so unless a download is in
                            // progress, whether the file exists decides the icon.
                            entity.progress = 100
                        } else {
                            // This also covers values outside 0..99, such as a stale 100 or a
                            // negative number, when the file is gone, so the row offers the
                            // download again. If the lookup throws, the when below uses whatever
                            // value was there, so a leftover 100 still shows the delete icon.
                            entity.progress = 0
                        }
                    } catch (e: Throwable) {
                    }

                    /* Download|cancel|delete icon */
                    when (entity.progress) {
                        // A click builds a fresh PdfItemStartDownloadFlutter for this entity. That
                        // class checks permission, the connection and whether the file already
                        // exists before it enqueues, so a click here can still end with only a
                        // toast.
                        0 -> Image(
                            painter = painterResource(id = R.drawable.ic_flutter_down),
                            contentDescription = "",
                            modifier = iconModifier
                                .clickable(
                                    onClick = PdfItemStartDownloadFlutter(
                                        this@pdfItemConstraintLayoutContent,
                                        entity,
                                    ),
                                ),
                        )

                        in 1..99 -> {
                            // The cancel icon uses the shared iconModifier slot. The progress
                            // indicator goes in the separate deleteIcon reference, which is tied
                            // to the title's top and bottom and the parent's end, so both sit at
                            // the row's right edge. For example, a progress of 42 shows both,
                            // while 100 falls to the else branch.
                            Image(
                                painter = painterResource(id = R.drawable.ic_cancel_handout_downloading),
                                contentDescription = "",
                                modifier = iconModifier
                                    .clickable(
                                        onClick = PdfItemCancelDownloadFlutter(
                                            this@pdfItemConstraintLayoutContent,
                                            entity,
                                        ),
                                    ),
                            )

                            /* Download progress */
                            DownloadingProgressIndicator(
                                entity.progress,
                                modifier = Modifier
                                    .padding(end = 24.dp)
                                    .constrainAs(
                                        deleteIcon,
                                        PdfItemDeleteIconConstraints(title),
                                    ),
                            )
                        }

                        else -> Image(
                            painter = painterResource(id = R.drawable.ic_flutter_delete_handout),
                            contentDescription = "",
                            modifier = iconModifier
                                .clickable(
                                    onClick = PdfItemRequestOpenDialog(
                                        openDialog,
                                        entity,
                                    ),
                                ),
                        )
                    }
                }
