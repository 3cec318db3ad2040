package com.cynerix.modules.doubtRoom.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Adapts a Kotlin function to a LiveData Observer, comparing by the wrapped function.
internal class FunctionObserver<T> constructor(private val function: (T) -> Unit) :
    Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) = function(value)
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any observer adapter that wraps the same function counts as equal, so removing a fresh
     * wrapper of that function matches the registered one.
     */
    override fun equals(other: Any?) = other is Observer<*> &&
            other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    /**
     * Kept consistent with equals by hashing the wrapped function.
     */
    override fun hashCode() = getFunctionDelegate().hashCode()
}
