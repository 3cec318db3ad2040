package com.cynerix.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

/** Whether the app's process has a started screen (foreground) or none (background). */
object AppSessionState {
    val isInForeground: Boolean
        get() = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    val isInBackground: Boolean
        get() = !isInForeground
}
