/*
 * Yields the host activity's default ViewModel factory; requireActivity throws unless the fragment
 * is attached to an activity.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
