package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.lifecycle.ViewModelStoreOwner

// Extracted from a Kotlin delegate by FragmentViewModelLazyKt.viewModels.
private class ViewModelStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    /**
     * Calls the wrapped producer on every invoke; nothing is cached here.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
