/*
 * Returns the ViewModelStore of a lazily resolved owner, so the owner is looked up only on first
 * request.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy
import kotlin.jvm.functions.Function0

class ViewModelStoreFromLazyOwner(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
