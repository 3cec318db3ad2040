package com.cynerix.feature.myContent.ui.core.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Supplies the view model store of the lazily resolved owner. */
class ViewModelStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    /**
     * Reading value resolves the owner on first use, not at construction.
     */
    override fun invoke() = ownerDelegate.value.viewModelStore
}
