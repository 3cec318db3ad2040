/*
 * Adapts an untyped producer into a ViewModelStoreOwner supplier; results of other types fail the
 * cast.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
