/*
 * Exposes a Compose boolean state as a (Boolean) -> Unit callback that writes each passed value
 * into it.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState

class NoDialogUpdater(
    private val showNoDialog: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(newValue: Boolean) = updateNoDialog(newValue)

    fun updateNoDialog(newValue: Boolean) {
        this.showNoDialog.value = newValue
    }
}
