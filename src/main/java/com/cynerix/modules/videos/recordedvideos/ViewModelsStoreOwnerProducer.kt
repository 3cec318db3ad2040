/*
 * Calls the wrapped producer on every invocation, so the store owner is chosen at call time rather
 * than at construction.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelsStoreOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) :
	() -> ViewModelStoreOwner {
	override fun invoke(): ViewModelStoreOwner {
		return ownerProducer()
	}
}
