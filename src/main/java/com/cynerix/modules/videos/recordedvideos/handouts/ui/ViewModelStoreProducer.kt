/*
 * Supplies the ViewModelStore of an owner that is resolved lazily, the first time a store is
 * requested.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// Extracted from a Kotlin delegate by FragmentViewModelLazyKt.viewModels.
private class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
