/*
 * No-op callback object; invoking it runs an empty execute.
 */
package com.cynerix.modules.nativestore

object ViewAllPackAction : () -> Unit {
    override fun invoke() {
        execute()
    }

    private fun execute() {
        // Does nothing
    }
}
