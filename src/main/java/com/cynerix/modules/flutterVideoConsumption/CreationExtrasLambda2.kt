/*
 * Yields CreationExtras lazily, resolving them anew on each call.
 */
package com.cynerix.modules.flutterVideoConsumption

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasLambda2(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val activity: ComponentActivity
) : Lambda<CreationExtras>(0), Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras {
        // The producer's result wins when present and non-null; otherwise the activity's
        // defaultViewModelCreationExtras are returned.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
