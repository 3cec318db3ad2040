/*
 * Supplies CreationExtras for an activity-scoped ViewModel: the caller's producer wins, otherwise
 * the host activity's default extras are used.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityViewModelExtrasProducer(
    val extrasProducer: (() -> CreationExtras)?,
    val fragment: Fragment,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
