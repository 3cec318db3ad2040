package com.cynerix.ivs.player.ui

/**
 * Every call does nothing, whether it receives true, false or null.
 */
internal object OnBackPressedResultCallback : (Boolean?) -> Unit {
    // The result is ignored.
    override fun invoke(hasCompleted: Boolean?) {
    }
}
