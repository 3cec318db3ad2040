/*
 * Wraps a Kotlin function as a LiveData Observer and passes each changed value to it. Equality and
 * hash code follow the wrapped function, so two wrappers around the same function compare equal.
 */
package com.cynerix.modules.nativestore.popups

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class RepurchaseOptionDialogObserver(
    function: Function1<*, Unit>
) : Observer<Any?>, FunctionAdapter {
    private val function: Function1<Any?, Unit> = function as Function1<Any?, Unit>
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                this.getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
