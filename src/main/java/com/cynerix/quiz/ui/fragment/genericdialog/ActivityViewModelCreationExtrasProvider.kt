/*
 * Supplies CreationExtras for a view model scoped to the fragment's host activity, preferring the
 * caller's producer when one is given.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.functions.Function0

class ActivityViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // requireActivity throws if the fragment has no attached activity.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
