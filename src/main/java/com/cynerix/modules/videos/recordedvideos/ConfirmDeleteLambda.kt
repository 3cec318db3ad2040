/*
 * Click action for the delete icon, shown when progress is neither 0 nor 1 to 99. It passes the
 * attachment and true to openDialog.
 */
package com.cynerix.modules.videos.recordedvideos

import com.cynerix.modules.videos.pojos.Attachment

class ConfirmDeleteLambda(
    private val openDialog: (Attachment, Boolean) -> Unit,
    private val item: Attachment
) : Function0<Unit> {
    override fun invoke() {
        openDialog(item, true)
    }
}
