/*
 * Applies a hand raise or lower event, given as a user id and a raised flag, to the chat list. It
 * updates selection flags on a copy, resets this user's raise-hand button when someone else
 * raised, picks an active speaker from the re-sorted list, and tells the player activity. The live
 * data is set last so observers see the highlight change.
 */
package com.cynerix.ivs.chat.ui

import android.content.res.ColorStateList
import androidx.core.content.res.ResourcesCompat
import com.cynerix.app.R
import com.cynerix.ivs.player.ui.IVSPlayerActivity
import com.cynerix.ivs.common.uimodel.ChatMessage

fun ChatFragment.handleHandRaiseUpdate(it: Pair<String, Boolean>) {
    // The copy holds the same message objects, so flag changes below apply to them directly; a
    // null live value leaves it empty.
    val copyList = mutableListOf<ChatMessage>()
    viewModel.chatMessages.value?.let { copyList.addAll(it) }
    var currentSpeaker: ChatMessage? = null
    // On a raise, every message from another user is deselected and the last one visited becomes
    // currentSpeaker; on a lower, only the lowering user's message stays selected.
    copyList.forEach { item ->
        if (it.second && it.first != item.userId) {
            item.isSelected = false
            currentSpeaker = item
        }
        // Allows handling lowering hands too
        if (!it.second) {
            item.isSelected = item.userId == it.first
        }
    }

    // Another user's raise clears this user's raised state, restores the default button look if
    // enabled and cancels the raise timer.
    if (it.second && it.first != viewModel.selectedUserId) {
        viewModel.setHandRaised(false)
        if (binding.raiseHandLayout.raiseHandButton.isEnabled) {
            binding.raiseHandLayout.raiseHandButton.setTextColor(
                ColorStateList.valueOf(
                    ResourcesCompat.getColor(
                        binding.raiseHandLayout.raiseHandButton.resources,
                        R.color.white,
                        null
                    )
                )
            )
            binding.raiseHandLayout.raiseHandButton.background =
                ResourcesCompat.getDrawable(
                    binding.raiseHandLayout.raiseHandButton.resources,
                    R.drawable.rounded_corner_retry_background,
                    null
                )
            binding.raiseHandLayout.raiseHandButton.text = getString(R.string.raise_hand)
        }
        viewModel.handRaiseTimer.cancel()
    }

    val newList = mutableListOf<ChatMessage>()
    newList.addAll(copyList.sortedWith(ChatItemComparator()))

    // When currentSpeaker is null, remove finds nothing and the list is unchanged.
    newList.remove(currentSpeaker)
    if (newList.size > 0) {
        // Only the first raised hand becomes the active speaker
        viewModel.setActiveSpeaker(newList.firstOrNull { it.isHandRaised }?.takeIf {
            !it.isMuted
        })
    } else {
        viewModel.setActiveSpeaker(null)
    }
    viewModel.setSelectedState(viewModel.selectedUserId == it.first && !it.second)
    (requireActivity() as? IVSPlayerActivity)?.updateStageParticipantState(
        it.second,
        it.first
    )
    if (viewModel.currentUserMessage?.userId != viewModel.selectedUserId) {
        viewModel.currentUserMessage?.isHighlighted =
            true // Highlight current user if not selected
    }
    (requireActivity() as? IVSPlayerActivity)?.onStageChanged(viewModel.currentUserMessage) // Notify changes
    viewModel.chatMessages.value =
        newList // Notify only after updating highlighted property
}
