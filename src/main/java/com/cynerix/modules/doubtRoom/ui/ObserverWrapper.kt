/*
 * Adapts a (String?) -> Unit lambda into a LiveData Observer, forwarding each changed value.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

class ObserverWrapper(private val function: (String?) -> Unit) : Observer<String?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: String?) {
        function(value)
    }

    /**
     * Equality and hash use only the wrapped function, so two wrappers around one lambda compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        if (other !is FunctionAdapter) return false
        return this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
