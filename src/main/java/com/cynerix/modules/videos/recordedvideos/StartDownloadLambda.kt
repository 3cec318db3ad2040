package com.cynerix.modules.videos.recordedvideos

import android.os.Build
import com.cynerix.modules.videos.pojos.Attachment

class StartDownloadLambda(
    private val fragment: AttachmentHandoutFlutter,
    private val item: Attachment
) : Function0<Unit> {
    override fun invoke() {
        // Up to API 28 the storage permission has to be granted first
        if (!(Build.VERSION.SDK_INT > 28 || fragment.accessCheckStoragePermission())) return
        fragment.accessStartDownload(item)
    }
}
