/*
 * Runs the action, then reposts itself to the handler after delayMillis, repeating until it is
 * removed from the handler.
 */
package com.cynerix.modules.flutterVideoConsumption

import android.os.Handler

class PeriodicRunnable(
    private val action: Function0<Unit>,
    private val handler: Handler,
    private val delayMillis: Long
) : Runnable {

    override fun run() {
        action.invoke()
        handler.postDelayed(this, delayMillis)
    }
}
