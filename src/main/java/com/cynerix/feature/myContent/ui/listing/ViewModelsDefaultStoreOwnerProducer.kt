package com.cynerix.feature.myContent.ui.listing

import androidx.lifecycle.ViewModelStoreOwner

// Resolves the ViewModelStoreOwner for the viewModels delegate from the owner producer
class ViewModelsDefaultStoreOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    /**
     * Calls the owner producer on every invocation; nothing is cached here.
     */
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
