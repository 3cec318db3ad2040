/*
 * Supplies the activity's own ViewModelStore as a no-argument function, so ViewModels fetched
 * through it are scoped to that activity.
 */
package com.cynerix.modules.timeline.freeLiveClass

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Returns the [ViewModelStore] of the [activity].
 */
class FreeLiveClassActivitySpecialViewModelsDefault2(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
