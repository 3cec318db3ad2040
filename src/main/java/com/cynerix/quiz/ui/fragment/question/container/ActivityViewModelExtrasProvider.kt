/*
 * Supplies CreationExtras for an activity-scoped ViewModel lookup, using the given producer when
 * present and otherwise the host activity's defaults.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // requireActivity throws if the fragment is not attached.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
