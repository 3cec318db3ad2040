/*
 * A shared do-nothing implementation of () -> Unit.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

internal object EmptyAction : Function0<Unit> {
  fun noOp() {
  }

  override operator fun invoke() {
    noOp()
  }
}
