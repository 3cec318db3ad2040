/*
 * Returns the hosting activity's view-model store, so view models share the activity's scope.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProducer(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
