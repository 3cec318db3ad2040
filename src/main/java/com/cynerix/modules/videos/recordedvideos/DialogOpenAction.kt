/*
 * Copies the passed flag into the dialog state: true shows the sheet's dialog and false hides it.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.runtime.MutableState

internal class DialogOpenAction(private val openDialog: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(open: Boolean) {
        openDialog.value = open
    }
}
