/*
 * Supplies CreationExtras as a function object that callers invoke like a lambda; the owner is
 * read from its Lazy only when the producer is absent or yields null.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Uses the produced extras if any, else the owner's default extras, else empty extras.
 */
class CreationExtrasProvider(
    private val extrasProducer: (() -> Any?)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extrasProducer = extrasProducer
        if (extrasProducer != null) {
            // A non-null result that is not CreationExtras throws ClassCastException here.
            val extras = extrasProducer() as CreationExtras?
            if (extras != null) return extras
        }
        val owner = ownerDelegate.value
        val defaultOwner = (owner as? HasDefaultViewModelProviderFactory)
        return defaultOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
