/*
 * Provides the activity's ViewModelStore as a no-argument function, fetching it afresh on every
 * call instead of holding it.
 */
package com.cynerix.modules.flutterVideoConsumption

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ViewModelStoreLambda2(
    private val activity: ComponentActivity
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
