/*
 * Returns the host activity's ViewModelStore when invoked, so it can serve as a () ->
 * ViewModelStore producer.
 */
package com.cynerix.quiz.ui.fragment.videosolution

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // requireActivity throws IllegalStateException if the fragment is not attached, so invoke
        // this only after attachment.
        return fragment.requireActivity().viewModelStore
    }
}
