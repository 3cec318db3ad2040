/*
 * Supplies the activity's ViewModelStore, reading it on each call rather than capturing it at
 * construction.
 */
package com.cynerix.modules.downloadVideos.ui.videos

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
