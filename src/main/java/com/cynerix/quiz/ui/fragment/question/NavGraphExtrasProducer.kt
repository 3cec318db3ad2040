/*
 * Gives CreationExtras for view model creation: the supplied producer when there is one, else the
 * back stack entry's defaults.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry

internal class NavGraphExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val backStackEntry: Lazy<NavBackStackEntry>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // The lazy back stack entry is resolved only without a producer.
        return extrasProducer?.invoke() ?: backStackEntry.value.defaultViewModelCreationExtras
    }
}
