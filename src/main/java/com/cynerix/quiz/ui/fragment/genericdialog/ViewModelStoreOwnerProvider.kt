/*
 * Adapts an owner-producing lambda to a Function0, calling it afresh on every invoke without
 * caching.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0

class ViewModelStoreOwnerProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
