/*
 * Function object yielding ViewModel creation extras, preferring a supplied producer over the host
 * activity's defaults.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : Function0<CreationExtras> {

    /**
     * requireActivity throws if the fragment is not attached when this runs.
     */
    override fun invoke(): CreationExtras = extrasProducer?.run { this() }
        ?: fragment.requireActivity().defaultViewModelCreationExtras

}
