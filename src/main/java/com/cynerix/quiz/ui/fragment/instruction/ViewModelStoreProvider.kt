/*
 * Supplies the owner's ViewModelStore on each call, forcing the Lazy owner at first invocation
 * rather than construction.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
