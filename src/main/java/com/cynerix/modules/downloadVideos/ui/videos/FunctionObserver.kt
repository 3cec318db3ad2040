/*
 * Adapts a plain function to a LiveData Observer, passing every onChanged value to it.
 */
package com.cynerix.modules.downloadVideos.ui.videos

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

  override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun onChanged(t: Any?) {
        function.invoke(t)
    }

    /**
     * Equality and hash code come from the wrapped function, so two wrappers around the same
     * function instance compare equal, while any other observer type is unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*>) {
            if (other is FunctionAdapter) {
                return this.getFunctionDelegate() ==
                        (other as FunctionAdapter).getFunctionDelegate()
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
