/*
 * Supplies view-model creation extras to the activity.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val viewModelOwner: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A null producer falls back to the activity's default extras.
        return extrasProducer?.invoke()
            ?: viewModelOwner.defaultViewModelCreationExtras
    }
}
