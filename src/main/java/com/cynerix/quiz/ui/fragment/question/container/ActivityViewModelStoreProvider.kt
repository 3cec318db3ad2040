/*
 * Returns the host activity's ViewModelStore, so ViewModels kept there are shared across the
 * activity.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
