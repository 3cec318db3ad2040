/*
 * Forwards each flow value to the dialog's fragment result listeners as a GenericDialogResult
 * under one fixed key.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import kotlinx.coroutines.flow.FlowCollector

class FragmentResultCollector<T>(
    private val dialog: GenericSectionDialog
) : FlowCollector<T> {
    override suspend fun emit(value: T) {

        // The cast throws ClassCastException if the flow emits anything else.
        val genericDialogResult = value as GenericDialogResult
        // The same string is both the request key and the bundle key.
        dialog.setFragmentResult(
            requestKey = "GenericDialogResult",
            result = bundleOf("GenericDialogResult" to genericDialogResult)
        )
    }

}
