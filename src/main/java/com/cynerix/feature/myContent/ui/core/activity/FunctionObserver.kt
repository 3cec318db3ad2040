/*
 * Wraps a lambda as a LiveData observer whose equality and hash follow the wrapped function, so
 * two wrappers of the same lambda compare equal.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : androidx.lifecycle.Observer<Any?>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(t: Any?) {
        function(t)
    }

    /**
     * Any observer that also exposes the same function delegate is treated as equal to this one.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
