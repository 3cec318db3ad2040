/*
 * Yields the host activity's ViewModelStore, so ViewModels resolved through it live in the
 * activity's store.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStoreProducer(
    private val fragment: Fragment,
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore

}
