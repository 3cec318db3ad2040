/*
 * Supplies the activity's viewModelStore, reading it each time the producer is invoked.
 */
package com.cynerix.modules.nativestore

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {

    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
