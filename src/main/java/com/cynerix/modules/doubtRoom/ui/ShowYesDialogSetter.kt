/*
 * Wraps the yes-dialog visibility state as a (Boolean) -> Unit callback that writes whatever value
 * it is given.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState

internal class ShowYesDialogSetter(private val showYesDialog: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(shouldShow: Boolean) {
        showYesDialog.value = shouldShow
    }
}
