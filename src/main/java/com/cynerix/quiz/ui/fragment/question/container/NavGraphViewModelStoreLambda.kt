package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry
import kotlin.Lazy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/** Supplies the view model store of the lazily resolved navigation graph back stack entry. */
class NavGraphViewModelStoreLambda(
    private val backStackEntryDelegate: Lazy<NavBackStackEntry>
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {

    /**
     * The entry resolves once on first read; later calls return that entry's store, shared while
     * the graph stays on the back stack.
     */
    override fun invoke(): ViewModelStore =
        backStackEntryDelegate.value.viewModelStore
}
