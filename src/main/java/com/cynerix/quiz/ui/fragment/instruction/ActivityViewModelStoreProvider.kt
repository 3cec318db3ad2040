package com.cynerix.quiz.ui.fragment.instruction

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * requireActivity throws IllegalStateException if called before the fragment is attached.
 */
class ActivityViewModelStoreProvider(private val fragment: Fragment) : Function0<ViewModelStore> {
    // Uses the hosting activity's store so the view model is shared with the activity.
    override operator fun invoke() = fragment.requireActivity().viewModelStore
}
