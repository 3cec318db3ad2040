package com.cynerix.feature.myContent.ui.listing

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards each value to the wrapped function; equality follows that function.
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
	FunctionAdapter {
	override fun onChanged(value: Any?) {
		function(value)
	}

	override fun getFunctionDelegate(): Function<*> = function

	/**
	 * Equal whenever both wrap the same function, so a new wrapper around that function matches
	 * one already registered.
	 */
	override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter &&
			functionDelegate == other.functionDelegate

	/**
	 * Hash follows the delegate so it agrees with equals.
	 */
	override fun hashCode(): Int = functionDelegate.hashCode()
}
