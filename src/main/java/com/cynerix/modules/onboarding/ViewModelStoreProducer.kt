/*
 * Returns the owner's ViewModelStore; reading owner.value resolves the lazy owner if it has not
 * been resolved yet.
 */
package com.cynerix.modules.onboarding

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(
    val owner: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}
