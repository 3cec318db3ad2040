/*
 * Returns the given activity's ViewModelStore on each call, for code that needs the store as a
 * function value.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

// Lambda implementations
class ViewModelStoreLambda(private val activity: ComponentActivity) :
    kotlin.Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
