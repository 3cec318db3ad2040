package com.cynerix.feature.myContent.ui.core.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Supplies the activity's [ViewModelStore] to a `viewModels()` delegate.
 */
class ViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    /**
     * Read at call time, so construction may precede the activity's attachment.
     */
    public override fun invoke(): ViewModelStore = activity.viewModelStore
}
