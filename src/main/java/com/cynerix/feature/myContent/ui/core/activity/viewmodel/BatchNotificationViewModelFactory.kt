package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import com.cynerix.feature.myContent.data.BatchNotificationUseCase

/** Makes the batch announcements' view model from the injected use case. */
class BatchNotificationViewModelFactory(
    owner: SavedStateRegistryOwner,
    private val batchNotificationUseCase: BatchNotificationUseCase,
    defaultArgs: Bundle?,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
        BatchNotificationViewModel(batchNotificationUseCase) as T
}
