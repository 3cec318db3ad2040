/*
 * Composes one handout row inside a ConstraintLayout scope passed in by the caller: a clickable
 * title, a PDF icon beside it and one trailing icon picked by download progress. Before that icon
 * is picked, the code looks for the item's file on disk and sets progress to 100 if it exists or 0
 * if not. Each click goes to a small function class that holds the dialog and the item. The scope
 * is reset and its refs are made again on every call. If the scope's helpers change while the row
 * is built, onHelpersChanged is called.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.y0_2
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
import kotlin.text.substring
import kotlin.text.indexOf

@Composable
fun HandoutItemContent(
    scope: ConstraintLayoutScope,
    onHelpersChanged: () -> kotlin.Unit,
    mItem: HandoutItem,
    dialog: HandoutsLandscapeDialog,
    mRememberObserver: y0_2<*>,
    index: Int,
    openDialog: (HandoutItem) -> kotlin.Unit
) {
    // The helpers hash is read before reset so the check at the end can tell whether this
    // composition changed it.
    val helpers = scope.helpersHashCode
    // Reset clears the refs left from an earlier composition, so createRefs hands out a fresh set
    // in a fixed order.
    scope.reset()
    val refs = scope.createRefs()
    val title = refs.component1()
    val downloadRef = refs.component2()
    val pdfIcon = refs.component3()
    refs.component4()
    val progressRef = refs.component5()
    ClickableText(
        text = AnnotatedString(mItem.title),
        modifier = with(scope) {
            Modifier
                .padding(end = 18.dp)
                .constrainAs(title, TextConstraintBlock(pdfIcon, downloadRef))
        },
        style = TextStyle(
            color = colorResource(id = R.color.adda_black),
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        ),
        onClick = ItemClickHandler(mItem, mRememberObserver, index, dialog)
    )
    Image(
        painter = painterResource(id = R.drawable.ic_handout_icon),
        contentDescription = "",
        modifier = with(scope) {
            Modifier
                .padding(start = 24.dp, end = 12.dp)
                .constrainAs(pdfIcon, ConstrainIconLayout(title))
        }
    )
    // The download, cancel and delete icons all use this one modifier, so whichever icon is drawn
    // sits in the same spot.
    val iconModifier = with(scope) {
        Modifier
            .padding(end = 24.dp)
            .constrainAs(downloadRef, ConstrainIconModifier(title))
    }
    // Marks the item as downloaded when its file already exists on disk.
    try {
        // The extension runs from the first "." to the end, so "notes.pdf" gives ".pdf"; with no
        // "." indexOf returns -1, substring throws, the catch below swallows it and progress keeps
        // its old value.
        val extension = mItem.fileUrl.substring(
            startIndex = mItem.fileUrl.indexOf(".")
        )
        val file = FileDownloadManager.getFile(
            FileDownloadManager.getFileName(
                mItem.directory,
                mItem.id,
                extension
            ),
            true
        )
        // This check runs on every composition of the row, so the progress read below comes from
        // disk whenever the lookup succeeds.
        if (file.exists()) {
            mItem.setProgress(100)
        } else {
            mItem.setProgress(0)
        }
    } catch (ignored: Throwable) {
    }
    val state = mItem.progress
    // Progress 0 shows the download icon, 1 to 99 shows the cancel icon with a progress bar, and
    // any other value, such as 100, shows the delete icon; for example, 45 shows cancel and the
    // bar.
    if (state == 0) {
        Image(
            painter = painterResource(id = R.drawable.ic_down),
            contentDescription = "",
            modifier = iconModifier.clickable(
                onClick = OnDownloadClick(dialog, mItem)
            )
        )
    } else if (state in 1..99) {
        Image(
            painter = painterResource(id = R.drawable.ic_cancel_handout_downloading),
            contentDescription = "",
            modifier = iconModifier.clickable(
                onClick = OnCancelDownloadClick(dialog, mItem)
            )
        )
        dialog.DownloadProgress(
            mItem.progress,
            with(scope) {
                Modifier
                    .padding(end = 24.dp)
                    .constrainAs(progressRef, ConstrainProgressLayout(title))
            }
        )
    } else {
        Image(
            painter = painterResource(id = R.drawable.ic_delete_handout),
            contentDescription = "",
            modifier = iconModifier.clickable(
                onClick = OnDeleteClick(openDialog, mItem)
            )
        )
    }
    // onHelpersChanged is called only when the hash differs from the one read before reset.
    if (scope.helpersHashCode != helpers) {
        onHelpersChanged()
    }
}
