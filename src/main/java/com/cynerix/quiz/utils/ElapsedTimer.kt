package com.cynerix.quiz.utils

import android.os.SystemClock
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** The time a screen has been in the foreground (resumed), for its analytics events. */
class ElapsedTimer : DefaultLifecycleObserver {
    private var total = 0L
    private var resumedAt = 0L

    fun attach(lifecycle: Lifecycle) = lifecycle.addObserver(this)

    fun elapsed(): Long = total + if (resumedAt > 0L) SystemClock.elapsedRealtime() - resumedAt else 0L

    override fun onResume(owner: LifecycleOwner) {
        resumedAt = SystemClock.elapsedRealtime()
    }

    override fun onPause(owner: LifecycleOwner) {
        total = elapsed()
        resumedAt = 0L
    }
}
