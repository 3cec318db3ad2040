/*
 * Function object returning the host activity's default ViewModel factory, looked up on each call
 * rather than at construction.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
