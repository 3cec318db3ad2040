/*
 * Callback that writes the given flag into the shared dialog state.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.compose.runtime.MutableState

internal class SetDialogOpenLambda(
    private val openDialog: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(isOpen: Boolean) {
        openDialog.value = isOpen
    }
}
