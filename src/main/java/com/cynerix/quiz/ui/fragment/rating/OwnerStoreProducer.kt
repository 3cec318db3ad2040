/*
 * Function object calling the wrapped owner producer on every invocation, without caching the
 * result.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.lifecycle.ViewModelStoreOwner

private class OwnerStoreProducer(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
