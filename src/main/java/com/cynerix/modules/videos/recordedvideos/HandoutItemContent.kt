/*
 * Composes one handout row inside a ConstraintLayoutScope: a clickable title sits between a
 * leading handout image and a trailing action icon, with a divider below. The trailing control
 * depends on mItem.progress: 0 shows a download button, 1..99 shows a cancel button plus a
 * progress indicator, and any other value shows a delete button that calls openDialog(mItem,
 * true). Tapping the title records index in mRememberObserver and hands the url, the item and its
 * file name to handout.recentDao. The scope is reset before any children are added, and its
 * helpers hash is compared afterwards.
 */
package com.cynerix.modules.videos.recordedvideos

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Divider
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
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.cynerix.app.R
import com.cynerix.manager.SimpleDownloadManager
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils

@Composable
internal fun HandoutItemContent(
    scope: ConstraintLayoutScope,
    onHelpersChanged: () -> Unit,
    mItem: Attachment,
    handout: AttachmentHandout,
    mRememberObserver: MutableState<Int>,
    index: Int,
    openDialog: (Attachment, Boolean) -> Unit,
) {
    // The hash is read before reset so that the check at the end compares it with the state left
    // by this composition.
    val helpersHashCode = scope.helpersHashCode
    // Reset runs before createRefs, so the references are created anew on each composition.
    scope.reset()
    with(scope) {
        // The progress reference is constrained only in the 1..99 branch.
        val (title, icon, handoutIcon, divider, progress) = createRefs()
        ClickableText(
            AnnotatedString(
                mItem.name!!
            ), Modifier.padding(end = 18.dp).constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(handoutIcon.end)
                bottom.linkTo(parent.bottom)
                end.linkTo(icon.start)
                // The title stretches between the end of handoutIcon and the start of icon, and
                // its 18dp end padding keeps the text clear of the icon.
                width = Dimension.fillToConstraints
            }, style = TextStyle(
                color = colorResource(id = R.color.adda_black),
                fontSize = 14.sp,
                textAlign = TextAlign.Start
            ), onClick = {
                val destinationFile = mItem.fileName
                if (!Utils.isInternetConnected() && mItem.progress != 100) {
                    // The error is shown only when the device is offline and the file is not
                    // complete, so a handout at progress 100 still opens offline.
                    ToastHelper.show(
                        handout.requireContext(),
                        handout.getString(R.string.internet_is_not_connected),
                        ToastType.ERROR
                    )
                } else {
                    mRememberObserver.value = index
                    // The path is built from the download directory, the attachment id and the
                    // file name, which is the same formula the cancel button uses. Both therefore
                    // refer to the same file.
                    val filePath = FileDownloadManager.getFileName(
                        handout.downloadDirectory,
                        mItem.attachmentId.toString(), destinationFile
                    )
                    // If either url or fileName is null, the click does nothing beyond recording
                    // the index.
                    mItem.url?.let { url ->
                        destinationFile?.let { filename ->
                            // Only an already downloaded handout is opened from its local file
                            handout.recentDao?.invoke(
                                url, filePath.takeIf { mItem.progress == 100 },
                                mItem, filename
                            )
                        }
                    }
                }
            })
        // Linking the top and bottom to the title's top and bottom centres the image vertically on
        // the title. Its end and the title's start are linked to each other.
        Image(
            painterResource(id = R.drawable.ic_handout_icon), "", Modifier
                        .padding(start = 24.dp, end = 12.dp)
                        .constrainAs(handoutIcon) {
                            start.linkTo(
                                parent.start
                            )
                            top.linkTo(
                                title.top
                            )
                            bottom.linkTo(title.bottom)
                            end.linkTo(title.start)
                        }
        )
        // One modifier is shared by whichever trailing image the when picks, so the divider, which
        // is anchored to icon, follows it in every state.
        val iconModifier = Modifier
            .padding(end = 24.dp)
            .constrainAs(icon) {
                top.linkTo(title.top)
                bottom.linkTo(title.bottom)
                end.linkTo(parent.end)
            }
        // For example, progress 0 gives the download button, 45 gives cancel plus progress, and
        // 100 gives delete. Negative values also fall through to delete.
        when (mItem.progress) {
            0 ->
                Image(
                    painterResource(id = R.drawable.ic_down), "", iconModifier.clickable {
                        // On Android 9 and below, a failed storage permission check makes the
                        // click return without starting the download.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !AttachmentHandout.isStoragePermissionGranted(
                                handout
                            )
                        ) {
                            return@clickable
                        }
                        AttachmentHandout.startDownload(handout, mItem)
                    }
                )
            in 1..99 -> {
                Image(
                    painterResource(id = R.drawable.ic_cancel_handout_downloading), "",
                    iconModifier.clickable {
                        // Setting the stored progress for this downloadId to 0 returns the row to
                        // the download button branch.
                        handout.downloadProgressStore.updateProgress(0, mItem.downloadId)
                        // The file is marked as no longer downloading, keyed by the same path that
                        // the title click builds.
                        FileDownloadManager.setDownloading(
                            FileDownloadManager.getFileName(
                                handout.downloadDirectory,
                                mItem.attachmentId.toString(), mItem.fileName
                            ), false
                        )
                        // The download is cancelled first, and then the handout stops tracking
                        // that id.
                        SimpleDownloadManager.cancelDownload(mItem.downloadId)
                        SimpleDownloadManager.untrackDownload(
                            handout, mItem.downloadId
                        )
                        ToastHelper.show(
                            handout.requireContext(),
                            handout.getString(R.string.downloading_cancelled), ToastType.DEFAULT
                        )
                    }
                )
                // The indicator has the same constraints and end padding as the cancel button, so
                // it is drawn at the same spot.
                AttachmentHandout.downloadProgress(
                    handout, mItem.progress, Modifier.padding(end = 24.dp)
                        .constrainAs(progress) {
                            top.linkTo(title.top)
                            bottom.linkTo(title.bottom)
                            end.linkTo(parent.end)
                        })
            }
            else -> Image(
                painterResource(id = R.drawable.ic_delete_handout), "",
                iconModifier.clickable {
                    // The item is passed with true to the caller's dialog handler.
                    openDialog(mItem, true)
                }
            )
        }
        // The divider sits 10dp below the trailing icon, and its thickness argument is 0.dp.
        Divider(
            Modifier.padding(start = 24.dp, top = 10.dp, end = 24.dp).constrainAs(divider) {
                start.linkTo(parent.start)
                top.linkTo(icon.bottom)
                end.linkTo(parent.end)
            }, colorResource(id = R.color.handouts_divider_dark), 0.dp
        )
    }
    // Helpers added or removed during composition require the constraints to be rebuilt
    if (scope.helpersHashCode != helpersHashCode) {
        onHelpersChanged()
    }
}
