/*
 * Returns the host activity's ViewModelStore on demand, so view models are scoped to the activity
 * rather than the fragment.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
