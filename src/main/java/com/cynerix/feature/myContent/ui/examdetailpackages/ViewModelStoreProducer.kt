/*
 * Returns the ViewModelStore of an owner that is resolved lazily.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.Lazy

class ViewModelStoreProducer(private val ownerDelegate: Lazy<Any>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // Reading value resolves the lazy owner on the first call, and later calls reuse it.
        val owner = this.ownerDelegate.value
        // An owner that is not a ViewModelStoreOwner throws ClassCastException here.
        val ownerCast = owner as ViewModelStoreOwner
        return ownerCast.viewModelStore
    }
}
