package com.cynerix.modules.videos.recordedvideos.handouts.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.modules.videos.recordedvideos.RecordedVideosUseCase

/** Makes a handout dialog's HandoutsViewModel from the dialog's arguments (CHANNEL_ID, PDF_NAME, DPP_NAME). */
class HandoutsViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val recordedVideosUseCase: RecordedVideosUseCase,
    private val defaultArgs: Bundle?
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        HandoutsViewModel(recordedVideosUseCase, defaultArgs) as T
}
