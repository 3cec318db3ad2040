/*
 * Adapts a lambda to Function0, calling it again on every invoke.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner> {

    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer()
    }
}
