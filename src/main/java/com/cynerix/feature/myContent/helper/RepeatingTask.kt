/*
 * Runs the task, then reposts itself with the same delay, repeating until its handler's callbacks
 * are removed.
 */
package com.cynerix.feature.myContent.helper

import android.os.Handler

class RepeatingTask(
    private val task: () -> Unit,
    private val handler: Handler,
    private val delayMillis: Long
) : Runnable {
    override fun run() {
        task()
        handler.postDelayed(this, delayMillis)
    }
}
