package com.cynerix.modules.videos.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the recorded-class polls view model over the given use case. */
class RecordedVideosPollsViewModelFactory(private val useCase: RecordedVideosPollsUseCase) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RecordedVideosPollsViewModel(useCase) as T
}
