/*
 * Renders one row of a handouts list: an icon, the clickable title, and an action on the right
 * that depends on the item's download progress. Tapping the title, when online or when progress is
 * 100, marks the row as selected and passes the url, the stored file path if the file exists, and
 * the item to the dialog's onDownloadRequested callback. Before the action is chosen, the row
 * looks for the handout file on disk and sets item.progress to 100 or 0. Progress 0 shows a
 * download button, 1 to 99 shows a cancel button with a progress indicator, and any other value,
 * such as 100, shows a delete button routed through onOpenDialog.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

/**
 * selectedIndex is shared by the caller across rows, and a title tap writes this row's index into
 * it. handoutsDialog supplies the context, strings, view model, permission check, download start
 * and observer removal used below.
 */
@Composable
fun HandoutsItemsConstraintLayout(
    item: HandoutItem,
    selectedIndex: MutableState<Int>,
    index: Int,
    handoutsDialog: HandoutsDialog,
    onOpenDialog: (HandoutItem) -> Unit
) {
    ConstraintLayout {
        // progressRef is placed only in the in-progress branch, where the progress indicator sits
        // at the same spot as the action icon.
        val (title, downloadAction, handoutIcon, spareRef, progressRef) = createRefs()
        // Used as dp for the icon's start padding and the action's end padding, so the row is
        // inset by the same amount on both sides.
        val horizontalPadding = 24f

        ClickableText(
            text = AnnotatedString(item.title),
            modifier = Modifier
                .padding(end = 18.dp)
                .constrainAs(title) {
                    // The title fills the space between the icon and the action, and both are
                    // centred vertically on it, so the title's height sets the row's height.
                    top.linkTo(parent.top)
                    start.linkTo(handoutIcon.end)
                    end.linkTo(downloadAction.start)
                },
            style = TextStyle(
                color = colorResource(R.color.adda_black),
                fontSize = 14.sp,
                textAlign = TextAlign.Justify
            ),
            onClick = {
                val urlName = item.url
                if (Utils.isNetworkConnected() || item.progress == 100) {
                    // Offline taps get here only when progress is exactly 100, meaning the file is
                    // already stored.
                    selectedIndex.value = index
                    // Everything from the last dot to the end is kept, dot included, so
                    // ".../notes.pdf" gives ".pdf", as HandoutsDialog names the file it downloads.
                    // A url with no dot makes substring(-1) throw.
                    val indexOfDot = urlName.lastIndexOf(".")
                    val removeExtension = urlName.substring(indexOfDot)
                    val filePath = FileDownloadManager.getFileName(
                        item.packageId,
                        item.id,
                        removeExtension
                    )
                    val fileExist = FileDownloadManager.getFile(filePath, true).exists()
                    // A null path tells the callback that the file is not on disk. If
                    // onDownloadRequested is unset, nothing is invoked, but the selection above
                    // still changes.
                    handoutsDialog.onDownloadRequested?.invoke(
                        item.url,
                        if (!fileExist) null else filePath,
                        item
                    )
                } else {
                    // An offline tap on an item that is not fully downloaded only shows an error
                    // toast, and selectedIndex keeps its old value.
                    ToastHelper.show(
                        handoutsDialog.requireContext(),
                        handoutsDialog.getString(R.string.internet_is_not_connected),
                        ToastType.ERROR
                    )
                }
            }
        )

        Image(
            painter = painterResource(R.drawable.ic_handout_icon),
            contentDescription = "",
            modifier = Modifier
                .padding(start = horizontalPadding.dp, end = 12.dp)
                .constrainAs(handoutIcon) {
                    start.linkTo(parent.start)
                    top.linkTo(title.top)
                    bottom.linkTo(title.bottom)
                    // The icon's end is linked to the title's start while the title's start is
                    // linked to the icon's end, so the two form a horizontal chain.
                    end.linkTo(title.start)
                }
        )

        val constrainParams = Modifier
            .padding(end = horizontalPadding.dp)
            .constrainAs(downloadAction) {
                top.linkTo(title.top)
                bottom.linkTo(title.bottom)
                end.linkTo(parent.end)
            }

        // Marks the item as downloaded when its file is already stored; a failed lookup leaves it unchanged.
        runCatching {
            // This runs on every recomposition and rewrites item.progress from disk as 100 or 0,
            // replacing any value set elsewhere unless a download is in progress.
            if (item.progress in 1..<100) return@runCatching
            // The extension is derived the same way as in the title click, so this lookup checks
            // the same path that is passed to the callback.
            val urlName = item.url
            val indexOfDot = urlName.lastIndexOf(".")
            val fileName = urlName.substring(indexOfDot)
            val filePath = FileDownloadManager.getFileName(
                item.packageId,
                item.id,
                fileName
            )
            val fileExist = FileDownloadManager.getFile(filePath, true).exists()
            if (fileExist) {
                item.progress = 100
            } else
                item.progress = 0
        }

        // This is read after the disk check, so the branch below uses the refreshed value. For
        // example, a stored file with progress 0 becomes 100 here and shows the delete button.
        val progressCompleted = item.progress

        // The branches are checked in order. A progress of 0 downloads, 42 falls through to else,
        // and 100 or -1 matches the second branch.
        when (progressCompleted) {
            0 -> {
                Image(
                    painter = painterResource(R.drawable.ic_down),
                    contentDescription = "",
                    modifier = constrainParams.clickable(onClick = {
                        // Up to Android 9 the download needs storage permission first.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !handoutsDialog.hasStoragePermission()) {
                            // When permission is missing, the download does not start here. The
                            // item is handed to the view model's permission request instead.
                            handoutsDialog.viewModel.requestStoragePermission(item)
                        } else {
                            handoutsDialog.startDownload(item)
                        }
                    })
                )
            }

            // 0 has already matched above, so this catches negative values and values of 100 or
            // more.
            !in 1..<100 -> {
                Image(
                    painter = painterResource(R.drawable.ic_delete_handout),
                    contentDescription = "",
                    modifier = constrainParams.clickable(onClick = {
                        onOpenDialog.invoke(item)
                    })
                )
            }

            else -> {
                // The steps run in this order: progress is reset to 0 through the view model, then
                // the partial file is deleted, the transfer is cancelled, and the dialog stops
                // observing that downloadId. The next composition then shows the download button.
                Image(
                    painter = painterResource(R.drawable.ic_cancel_handout_downloading),
                    contentDescription = "",
                    modifier = constrainParams.clickable(onClick = {
                        handoutsDialog.viewModel.updateProgress(
                            item.id, 0, item.downloadId
                        )
                        val urlName = item.url
                        val indexOfDot = urlName.lastIndexOf(".")
                        val fileName = urlName.substring(indexOfDot)
                        val filePath = FileDownloadManager.getFileName(
                            item.packageId,
                            item.id,
                            fileName
                        )
                        FileDownloadManager.deleteFile(filePath, true)
                        SimpleDownloadManager.cancel(item.downloadId)
                        SimpleDownloadManager.removeObserver(handoutsDialog, item.downloadId)
                        ToastHelper.show(
                            handoutsDialog.requireContext(),
                            handoutsDialog.getString(R.string.downloading_cancelled),
                            ToastType.DEFAULT
                        )
                    })
                )
                // These constraints match the action's constraints, so the indicator occupies the
                // same right-hand spot. It is composed after the cancel icon, so it is drawn on
                // top of it.
                val constrainParams1 = Modifier
                    .padding(end = horizontalPadding.dp)
                    .constrainAs(progressRef) {
                        top.linkTo(title.top)
                        bottom.linkTo(title.bottom)
                        end.linkTo(parent.end)
                    }
                // This receives the current progress value, between 1 and 99 in this branch.
                handoutsDialog.HandoutDownloadProgress(
                    item.progress,
                    constrainParams1,
                )
            }
        }
    }
}
