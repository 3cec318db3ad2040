package com.cynerix.feature.myContent.ui.examdetailpackages

/**
 * Observer that forwards values to the wrapped function and compares equal by that function
 */
internal class LiveDataFunctionObserver<T>(private val function: (T) -> Unit) : 
    androidx.lifecycle.Observer<T>, kotlin.jvm.internal.FunctionAdapter {
    override fun onChanged(value: T) = function(value)
    override fun getFunctionDelegate(): kotlin.Function<*> = function
    /**
     * Equality and hash come from the wrapped function, so two wrappers around the same function
     * compare equal and share a hash.
     */
    override fun equals(other: Any?): Boolean =
        other is androidx.lifecycle.Observer<*> &&
        other is kotlin.jvm.internal.FunctionAdapter &&
        functionDelegate == other.functionDelegate
    override fun hashCode(): Int = functionDelegate.hashCode()
}
