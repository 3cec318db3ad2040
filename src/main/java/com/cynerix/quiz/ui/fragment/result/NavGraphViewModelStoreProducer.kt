/*
 * Returns the ViewModelStore of the lazily resolved graph back stack entry, scoping ViewModels to
 * that graph's lifetime.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry

class NavGraphViewModelStoreProducer(val backStackEntryDelegate: Lazy<NavBackStackEntry>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return backStackEntryDelegate.value.viewModelStore
    }
}
