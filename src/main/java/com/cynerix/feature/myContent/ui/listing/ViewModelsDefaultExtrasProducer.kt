/*
 * Supplies creation extras for a viewModels delegate, preferring a supplied producer over the
 * owner's defaults.
 */
package com.cynerix.feature.myContent.ui.listing

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// Extras producer for the viewModels delegate
class ViewModelsDefaultExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: run {
            // The owner is resolved only when no producer was given.
            val owner = ownerDelegate.value
            // Owners lacking a default factory yield empty extras.
            if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
        }
    }
}
