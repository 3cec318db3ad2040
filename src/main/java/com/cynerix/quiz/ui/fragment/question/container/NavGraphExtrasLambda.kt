package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Supplies the creation extras from the given producer, falling back to the
 * default extras of the navigation graph back stack entry.
 */
class NavGraphExtrasLambda(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val backStackEntryDelegate: Lazy<NavBackStackEntry>
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {

    /**
     * A missing producer, or one returning null, falls back to the entry's defaults; only that
     * path resolves the lazy entry.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: backStackEntryDelegate.value.defaultViewModelCreationExtras
}
