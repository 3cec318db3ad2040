/*
 * A singleton no-op callback; invoking it runs an empty body.
 */
package com.cynerix.modules.nativestore

internal object SinglePackDoNothing : () -> Unit {

    override operator fun invoke() {
        doNothing()
    }

    private fun doNothing() {
    }
}
