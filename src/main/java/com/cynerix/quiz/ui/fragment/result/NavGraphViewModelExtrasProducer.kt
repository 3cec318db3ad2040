/*
 * Supplies CreationExtras for a nav-graph-scoped ViewModel, preferring the caller's producer and
 * otherwise falling back to the back stack entry's defaults.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry

class NavGraphViewModelExtrasProducer(
    val extrasProducer: (() -> CreationExtras)?,
    val backStackEntryDelegate: Lazy<NavBackStackEntry>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: (backStackEntryDelegate.value.defaultViewModelCreationExtras)
    }
}
