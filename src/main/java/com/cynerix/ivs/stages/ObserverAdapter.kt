/*
 * Adapts a function to a LiveData Observer, where two adapters compare equal and hash alike when
 * they wrap equal functions.
 */
package com.cynerix.ivs.stages

import androidx.lifecycle.Observer

internal class ObserverAdapter<T>(
    private val function: (T) -> Unit
) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?) =
        other is Observer<*> && other is ObserverAdapter<*> && function == other.function

    override fun hashCode() = function.hashCode()
}
