/*
 * Supplies CreationExtras for a view model: the given producer's result when that producer exists
 * and returns non-null, otherwise the activity's defaults.
 */
package com.cynerix.modules.nativestore

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {

    override operator fun invoke(): CreationExtras {
        return (extrasProducer?.invoke())
            ?: activity.defaultViewModelCreationExtras
    }
}
