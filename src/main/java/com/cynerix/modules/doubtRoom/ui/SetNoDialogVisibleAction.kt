/*
 * Writes the passed flag into the shared state that controls whether the no dialog is shown.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState

class SetNoDialogVisibleAction(
    private val showNoDialog: MutableState<Boolean>,
) : (Boolean) -> Unit {

    override fun invoke(visible: Boolean) {
        showNoDialog.value = visible
    }
}
