package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.ivs.player.ui.IVSPlayerActivity

internal class PrivateViewsObserver(private val fragment: ChatFragment) {
    fun updatePrivateViews(isVisible: Boolean) {
        (fragment.requireActivity() as? IVSPlayerActivity)
            ?.updateClassFlags(
                fragment.viewModel.isChatEnabled,
                fragment.viewModel.isPrivateChat
            )

        fragment.binding.titlePrivateMessage.setVisibleOrGone(isVisible && !fragment.viewModel.isDoubtsSection)
        fragment.binding.bottomView.setVisibleOrGone(isVisible && !fragment.viewModel.isDoubtsSection)
    }
}
