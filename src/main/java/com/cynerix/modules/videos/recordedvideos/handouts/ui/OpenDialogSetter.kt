/*
 * Wraps a MutableState flag as a one-argument callback; each call writes the given Boolean into
 * the flag.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.MutableState

class OpenDialogSetter(
    private val openDialog: MutableState<Boolean>,
) : kotlin.jvm.functions.Function1<kotlin.Boolean, kotlin.Unit> {
    fun setOpenDialog(open: Boolean) {
        openDialog.value = open
    }

    override fun invoke(open: Boolean) {
        setOpenDialog(open)
    }
}
