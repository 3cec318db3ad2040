package com.cynerix.modules.videos.recordedvideos.handouts.viewmodel

import com.cynerix.core.data.ErrorEntry
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem

/** What HandoutsViewModel keeps: whether it is loading, the errors to show, the channel's handouts. */
data class HandoutsUiState(
    val isLoading: Boolean = false,
    val messages: List<ErrorEntry> = emptyList(),
    val handouts: List<HandoutItem?>? = null
) {
    /** The state the handout screens draw: a list once the channel has handouts, else none. */
    fun toUiState(): HandoutsScreenState {
        val list = handouts?.filterNotNull().orEmpty()
        return if (list.isEmpty()) {
            HandoutsScreenState.NoHandouts(isLoading, messages)
        } else {
            HandoutsScreenState.HasHandouts(list, isLoading, messages)
        }
    }
}

/** The handout screens' state, from HandoutsUiState.toUiState. */
sealed interface HandoutsScreenState {
    val isLoading: Boolean
    val messages: List<ErrorEntry>

    data class NoHandouts(
        override val isLoading: Boolean,
        override val messages: List<ErrorEntry>
    ) : HandoutsScreenState

    data class HasHandouts(
        val list: List<HandoutItem>,
        override val isLoading: Boolean,
        override val messages: List<ErrorEntry>
    ) : HandoutsScreenState
}
