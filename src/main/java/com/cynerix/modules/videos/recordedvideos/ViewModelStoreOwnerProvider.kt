package com.cynerix.modules.videos.recordedvideos

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provides the ViewModelStoreOwner by invoking the owner producer.
 */
internal class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    /**
     * Calls ownerProducer on every invocation and caches nothing.
     */
    override fun invoke(): ViewModelStoreOwner = ownerProducer.invoke()
}
