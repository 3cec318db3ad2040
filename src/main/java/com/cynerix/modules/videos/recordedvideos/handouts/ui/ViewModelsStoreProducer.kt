/*
 * Returns the view model store of the lazily resolved owner, so the owner is first obtained on the
 * first invoke.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
