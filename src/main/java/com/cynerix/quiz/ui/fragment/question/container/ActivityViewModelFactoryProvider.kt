/*
 * Returns the host activity's default ViewModel factory, read anew on each call, so the fragment
 * must be attached then.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
