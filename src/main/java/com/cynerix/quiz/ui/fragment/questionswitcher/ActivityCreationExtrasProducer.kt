/*
 * Supplies view-model creation extras for a fragment's activity-scoped view models.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    /**
     * A non-null extrasProducer wins; otherwise the attached activity's default extras are used.
     */
    override fun invoke() = extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
