package com.cynerix.ivs.chat.ui

import android.content.res.ColorStateList
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import com.cynerix.ivs.player.ui.IVSPlayerActivity
import com.cynerix.ivs.common.uimodel.ChatMessage
import com.cynerix.app.R

internal class PairListingHandler(private val fragment: ChatFragment) {
    fun onPairChanged(pair: Pair<String, Boolean>) {
        var updatedPinned: ChatMessage? = null
        val iterableList: MutableList<ChatMessage> = mutableListOf()
        (fragment.viewModel.messages.value as ArrayList<ChatMessage>?)?.let {
            iterableList.addAll(it)
        }

        iterableList.iterator().forEach {
            if ((it.isPinned && pair.second) || (!pair.second && pair.first == it.id)) {
                it.setPinned(false)
                updatedPinned = it
            }
            if (pair.second) it.setPinned(it.id == pair.first)
        }

        if ((!pair.second && pair.first == fragment.viewModel.currentUserId) || (pair.second && fragment.viewModel.isRaisedHandActive)) {
            fragment.viewModel.setRaisedHandActive(false)
            if (fragment.binding.raiseHandLayout.raiseHandButton.isEnabled) {
                val button: AppCompatButton = fragment.binding.raiseHandLayout.raiseHandButton
                button.setTextColor(ColorStateList.valueOf(ResourcesCompat.getColor(button.resources, R.color.white, null)))
                button.background = ResourcesCompat.getDrawable(button.resources, R.drawable.rounded_corner_retry_background, null)
                button.text = fragment.getString(R.string.raise_hand)
            }
            fragment.viewModel.raiseHandTimer.cancel()
        }
        val iterableListCopy: MutableList<ChatMessage> = ArrayList()
        iterableListCopy.addAll(iterableList.sortedWith(compareByDescending { it.isPinned }))
        iterableListCopy.remove(updatedPinned)
        if (iterableListCopy.size > 0 && iterableListCopy[0].isPinned && !iterableListCopy[0].isSelected) {
            fragment.viewModel.setPinnedMessage(iterableListCopy[0])
        } else fragment.viewModel.setPinnedMessage(null)

        fragment.viewModel.setPinnedVisible(fragment.viewModel.currentUserId == pair.first && pair.second)
        if (fragment.viewModel.isInPrivateMode && pair.second) {
            (fragment.requireActivity() as? IVSPlayerActivity)
                ?.updateStageParticipantState(true, pair.first)
        } else {
            (fragment.requireActivity() as? IVSPlayerActivity)
                ?.setStageState(pair.first, pair.second)
        }
        (fragment.requireActivity() as? IVSPlayerActivity)?.onStageChanged(fragment.viewModel.stageState)
        fragment.viewModel.messages.value = iterableListCopy
    }
}
