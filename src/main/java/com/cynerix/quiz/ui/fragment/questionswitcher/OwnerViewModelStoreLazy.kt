/*
 * Reads the store from a lazy owner, so the owner is created only when the store is first
 * requested.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreLazy(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
