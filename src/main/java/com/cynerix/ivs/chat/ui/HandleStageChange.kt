package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

fun ChatFragment.handleStageChange(it: String) {
    // Only this user's own stage join opens the stages fragment; another's join marks the
    // current speaker.
    if (it == viewModel.userId2) {
        (requireActivity() as? IVSPlayerActivity)?.findStagesFragment()
    } else {
        viewModel.activeUser?.isSelected = true
        (requireActivity() as? IVSPlayerActivity)?.onStageChanged(viewModel.activeUser) // Notify changes
    }
}
