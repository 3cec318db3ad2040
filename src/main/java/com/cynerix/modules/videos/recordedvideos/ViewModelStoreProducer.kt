/*
 * Returns the ViewModelStore of an owner that is resolved lazily, the first time a store is
 * requested.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
	() -> ViewModelStore {
	override fun invoke(): ViewModelStore {
		return ownerDelegate.value.viewModelStore
	}
}
