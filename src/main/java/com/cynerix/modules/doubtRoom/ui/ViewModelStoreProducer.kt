/*
 * Returns the activity's own view-model store on every call, which scopes view models to that
 * activity.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProducer(private val viewModelOwner: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return viewModelOwner.viewModelStore
    }
}
