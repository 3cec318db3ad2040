/*
 * Supplies the CreationExtras used to build a ViewModel: a non-null result from the given producer
 * is used first, then the owner's default extras, and CreationExtras.Empty when the owner has no
 * defaults.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

// Extracted from a Kotlin delegate by FragmentViewModelLazyKt.viewModels.
private class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A missing producer and a producer returning null both fall through to the owner lookup.
        extrasProducer?.invoke()?.let { return it }
        val owner: ViewModelStoreOwner = ownerDelegate.value
        val result: CreationExtras =
            (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
        return result
    }
}
