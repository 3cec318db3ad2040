/*
 * Adapts a Kotlin function to a LiveData Observer, and bases equality on the wrapped function so
 * that two wrappers of one function compare equal.
 */
package com.cynerix.ivs.player.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        // Hashes the same delegate that equals compares, so equal wrappers hash alike.
        return getFunctionDelegate().hashCode()
    }
}
