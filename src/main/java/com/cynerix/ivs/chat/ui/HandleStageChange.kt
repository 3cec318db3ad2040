package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

fun ChatFragment.handleStageChange(it: String) {
    // Only the selected user's own change looks up the stages fragment; any other change
    // highlights the current user.
    if (it == viewModel.selectedUserId) {
        (requireActivity() as? IVSPlayerActivity)?.findStagesFragment()
    } else {
        viewModel.currentUserMessage?.isHighlighted = true
        (requireActivity() as IVSPlayerActivity).onStageChanged(viewModel.currentUserMessage) // Notify changes
    }
}
