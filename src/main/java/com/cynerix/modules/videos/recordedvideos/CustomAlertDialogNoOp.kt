/*
 * One shared callback that ignores every call and does nothing.
 */
package com.cynerix.modules.videos.recordedvideos

internal object CustomAlertDialogNoOp : () -> Unit {
    override fun invoke() {

    }
}
