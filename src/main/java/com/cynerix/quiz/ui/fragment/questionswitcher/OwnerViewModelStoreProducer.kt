/*
 * Wraps an owner-producing function and calls it afresh on each invoke, without caching the owner.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
