/*
 * Supplies CreationExtras for a ViewModel lookup. A non-null result from the supplied producer is
 * used first; otherwise the lazily resolved owner's default extras are used, or empty extras if it
 * has no defaults.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
	private val extrasProducer: (() -> androidx.lifecycle.viewmodel.CreationExtras)?,
	private val ownerDelegate:
		Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
	override fun invoke(): CreationExtras {
		val extrasProducer = extrasProducer
		val invoke = extrasProducer?.invoke()
		if (invoke != null) {
			return invoke
		}
		// The Lazy is read here, so the owner is resolved only when extras are actually needed.
		val a = ownerDelegate.value
		return if (a is HasDefaultViewModelProviderFactory) {
			a.defaultViewModelCreationExtras
		} else {
			CreationExtras.Empty
		}
	}
}
