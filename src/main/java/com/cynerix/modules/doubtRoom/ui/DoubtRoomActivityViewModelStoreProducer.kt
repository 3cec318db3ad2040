/*
 * Returns the activity's own ViewModelStore on each call, so ViewModels obtained through it live
 * in that activity's store.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

import kotlin.jvm.internal.Lambda

class DoubtRoomActivityViewModelStoreProducer(
    private val activity: ComponentActivity,
) : Lambda<ViewModelStore>(0), () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
