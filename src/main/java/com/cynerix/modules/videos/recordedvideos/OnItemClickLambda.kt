/*
 * Title click action: offline taps on items whose progress is not 100 only show an error toast.
 * Otherwise the row becomes selected and the action callback gets the url, the local path or null,
 * the attachment and the file name.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.runtime.MutableState
import com.cynerix.app.R
import com.cynerix.modules.videos.pojos.Attachment
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils

class OnItemClickLambda(
    private val item: Attachment,
    private val selectedIndexState: MutableState<Int?>,
    private val index: Int,
    private val fragment: AttachmentHandoutFlutter
) : Function1<Int, Unit> {
    override fun invoke(offset: Int) {
        // Items that are not fully downloaded need a connection to be opened
        if (!Utils.isInternetAvailable() && item.progress != 100) {
            ToastHelper.show(fragment.requireContext(), fragment.getString(R.string.internet_is_not_connected), ToastType.ERROR)
            return
        }

        // Selection is stored before the url and file name checks, so a row missing either still
        // becomes selected without anything opening.
        selectedIndexState.value = index

        val filePath: String = FileDownloadManager.getFileName(
            fragment.accessChannelId(),
            item.id.toString(),
            item.fileName
        )

        // Example: at progress 100 the path built above is passed, even offline; at progress 40
        // while online, null goes in its place. If the fragment returns no callback, nothing is
        // invoked.
        if (item.url != null && item.fileName != null) {
            fragment.accessActionCallback()?.invoke(
                item.url!!,
                if (item.progress != 100) null else filePath,
                item,
                item.fileName!!
            )
        }
    }
}
