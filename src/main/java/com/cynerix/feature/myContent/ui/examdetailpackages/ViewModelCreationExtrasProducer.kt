/*
 * Supplies CreationExtras for building a view model, preferring a caller-given producer and
 * otherwise using the owner's default extras.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import kotlin.Lazy
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * ownerDelegate is read only when the producer is absent or returns null, so otherwise the owner
 * is never resolved.
 */
class ViewModelCreationExtrasProducer(private val extrasProducer: (() -> CreationExtras?)?, private val ownerDelegate: Lazy<Any>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        if (this.extrasProducer != null) {
            val producer = this.extrasProducer
            val extras = producer.invoke()
            if (extras != null) {
                return extras
            }
        }
        // Fall back to the owner's default extras when no producer gave any
        val owner = this.ownerDelegate.value
        // An owner without HasDefaultViewModelProviderFactory yields CreationExtras.Empty rather
        // than an error.
        val ownerCast = owner as? HasDefaultViewModelProviderFactory
        val creationExtras = ownerCast?.defaultViewModelCreationExtras
        return creationExtras ?: CreationExtras.Empty
    }
}
