/*
 * Gives the viewModels delegate the store of the lazily resolved owner.
 */
package com.cynerix.feature.myContent.ui.listing

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// Store producer for the viewModels delegate
class ViewModelsDefaultStoreProducer(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Reading value may first initialize the lazy owner.
        return ownerDelegate.value.viewModelStore
    }
}
