/*
 * Supplies view-model creation extras, using the given producer's result when one is set and the
 * activity's defaults otherwise.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : kotlin.Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
