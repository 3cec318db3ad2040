package com.cynerix.modules.timeline.freeLiveClass

import androidx.lifecycle.Observer

/**
 * Observer that forwards each value to [function]; two instances are equal when their functions are.
 */
class FunctionObserver<T>(val function: (T) -> Unit) : Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }

    /**
     * Two wrappers around the same function instance are equal, and hashCode follows so hash
     * lookups agree.
     */
    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver<*> && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
