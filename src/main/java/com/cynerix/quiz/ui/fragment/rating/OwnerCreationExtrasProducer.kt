/*
 * Supplies creation extras for a lazily resolved store owner, using a supplied producer first and
 * the owner's defaults otherwise.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class OwnerCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras =
        extrasProducer?.run { this() } ?: ownerDelegate.value.let { owner ->
            if (owner is HasDefaultViewModelProviderFactory)
                // Owners without a default factory offer no default extras, so empty extras are
                // returned.
                owner.defaultViewModelCreationExtras
            else CreationExtras.Empty
        }
}
