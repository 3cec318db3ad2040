package com.cynerix.quiz.ui.fragment.instruction

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The activity is read only when extrasProducer is null, so a producer avoids needing an attached
 * activity.
 */
class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    // Falls back to the activity's default extras when no producer is given or it yields null.
    override operator fun invoke() =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
