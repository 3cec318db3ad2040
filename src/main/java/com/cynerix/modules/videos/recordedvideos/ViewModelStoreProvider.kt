/*
 * Each call reads the lazy owner delegate, resolving it on first use, and returns that owner's
 * ViewModelStore.
 */
package com.cynerix.modules.videos.recordedvideos

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Provides the ViewModelStore from the resolved ViewModelStoreOwner.
 */
internal class ViewModelStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
