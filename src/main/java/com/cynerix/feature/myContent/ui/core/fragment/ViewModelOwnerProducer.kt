package com.cynerix.feature.myContent.ui.core.fragment

import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store owner from the given producer. */
class ViewModelOwnerProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    /**
     * Calls the wrapped producer on every invocation; nothing is cached here.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
