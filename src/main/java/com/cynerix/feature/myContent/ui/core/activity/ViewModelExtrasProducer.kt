package com.cynerix.feature.myContent.ui.core.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies [CreationExtras] to a `viewModels()` delegate, falling back to the activity's
 * default extras when no producer is given or it returns null.
 */
class ViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) :
    () -> CreationExtras {
    public override fun invoke(): CreationExtras = if (extrasProducer != null) {
        // A producer that returns null falls back to the defaults too, so the delegate always
        // receives non-null extras.
        extrasProducer.invoke() ?: activity.defaultViewModelCreationExtras
    } else {
        activity.defaultViewModelCreationExtras
    }
}
