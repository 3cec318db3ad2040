/*
 * Supplies CreationExtras for view model creation. A non-null result from the caller's producer
 * wins; otherwise the owner's default extras are used when it has a default factory, else empty
 * extras.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelsExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        val extrasInvoked = extrasProducer?.invoke()
        if (extrasInvoked != null) {
            return extrasInvoked
        }
        // The lazy owner is resolved only when no explicit extras were produced.
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
