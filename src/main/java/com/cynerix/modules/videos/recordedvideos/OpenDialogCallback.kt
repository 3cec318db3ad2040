/*
 * Wraps a Boolean callback as a function object that forwards each call unchanged.
 */
package com.cynerix.modules.videos.recordedvideos

internal class OpenDialogCallback(private val openDialog: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(open: Boolean) {
        openDialog(open)
    }

}
