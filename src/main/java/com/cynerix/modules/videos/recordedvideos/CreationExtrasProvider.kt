/*
 * Supplies CreationExtras on demand. A given extras producer takes priority; otherwise the extras
 * come from the lazily resolved owner.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provides CreationExtras for the ViewModel factory.
 */
internal class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // When a producer is present, its result is returned directly, so the owner delegate is
        // never resolved in that case.
        extrasProducer?.invoke()?.let { return it }
        val owner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            // Owners without a default factory contribute no extras instead of failing.
            CreationExtras.Empty
        }
    }
}
