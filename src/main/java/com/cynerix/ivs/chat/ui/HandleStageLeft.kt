/*
 * When the selected user leaves, sets status "Left", shows the removed state and the player's
 * error view.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

fun ChatFragment.handleStageLeft(it: String) {
    if (it == viewModel.selectedUserId) {
        viewModel.setStatus("Left")
        showRemovedState()
        (requireActivity() as? IVSPlayerActivity)?.showErrorView()
    }
}
