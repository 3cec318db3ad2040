/*
 * Delegates every call to ownerProducer and returns whatever owner it yields, with no caching.
 */
package com.cynerix.modules.onboarding

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(
    val ownerProducer: () -> ViewModelStoreOwner
) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProducer.invoke()
    }

}
