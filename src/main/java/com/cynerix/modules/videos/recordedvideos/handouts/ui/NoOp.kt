/*
 * An object that takes no arguments and does nothing when called.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

internal object NoOp : Function0<Unit> {
    override fun invoke() {}
}
