/*
 * Supplies ViewModel creation extras, preferring the optional producer's result and falling back
 * to the activity's defaults.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

import kotlin.jvm.internal.Lambda

class DoubtRoomActivityCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : Lambda<CreationExtras>(0), () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        // Null producer and null result both reach the default below.
        if (extras != null) return extras
        return activity.defaultViewModelCreationExtras
    }
}
