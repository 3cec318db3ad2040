/*
 * Click handler for the download icon: it starts the handout's download right away, or first asks
 * the view model to request storage permission.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import android.os.Build
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

internal class DownloadClickLambda(
    private val handoutsDialog: HandoutsDialogFlutter,
    private val `$mItem`: HandoutItem
) : Function0<Unit> {
    fun onDownloadClick() {
        // Above API 28 the permission check is skipped entirely; on 28 or lower, a granted
        // permission also starts the download directly.
        if (Build.VERSION.SDK_INT > 28 || handoutsDialog.checkStoragePermission()) {
            handoutsDialog.triggerDownload(`$mItem`)
        } else {
            handoutsDialog.readViewModel().requestStoragePermission(`$mItem`)
        }
    }

    override fun invoke() {
        onDownloadClick()
    }
}
