/*
 * Callback object whose invoke runs an execute method with an empty body.
 */
package com.cynerix.modules.nativestore

object ViewMultiplePackAction : () -> Unit {
    override fun invoke() {
        execute()
    }

    private fun execute() {
        // Does nothing
    }
}
