package com.cynerix.modules.timeline.freeLiveClass

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Returns the [CreationExtras] given by [extrasProducer], or the default ones of the [activity].
 *
 * @param extrasProducer Optional extras providing initial arguments to a ViewModel.
 */
class FreeLiveClassActivitySpecialViewModelsDefault3(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A given producer always wins; the activity's default extras are used only when no
        // producer is passed.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
