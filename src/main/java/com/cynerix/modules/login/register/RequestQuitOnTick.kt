/*
 * Asks the fragment to quit on every tick and ignores the nanosecond timestamp.
 */
package com.cynerix.modules.login.register

class RequestQuitOnTick(private val fragment: RegistrationUserDetailsDialogFragment) {
    fun onTick(nanos: Long) {
        RegistrationUserDetailsDialogFragment.requestQuit(fragment)
    }
}
