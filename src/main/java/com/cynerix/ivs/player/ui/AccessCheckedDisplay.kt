/*
 * Suspends until the access check finishes, then switches the displayed child.
 */
package com.cynerix.ivs.player.ui

private suspend fun IVSPlayerActivity.showChildAfterAccessCheck() {
    checkAccessAsync()
    binding.I1.displayedChild = 1
}
