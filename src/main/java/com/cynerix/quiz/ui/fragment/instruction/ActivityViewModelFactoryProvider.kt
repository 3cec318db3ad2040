/*
 * Returns the hosting activity's default view model factory on each call; requireActivity throws
 * if the fragment is not attached.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override operator fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
