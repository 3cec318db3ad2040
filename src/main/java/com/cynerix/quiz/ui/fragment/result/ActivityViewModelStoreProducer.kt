/*
 * Returns the host activity's ViewModelStore, letting ViewModels be shared with other fragments of
 * that activity.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
