/*
 * Yields the ViewModelStore of a lazily resolved owner; reading the Lazy's value is what first
 * resolves it.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class OwnerViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>)
    : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore

}
