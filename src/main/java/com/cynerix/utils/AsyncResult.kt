/*
 * Runs a unit of work on a background coroutine and delivers its single result to a callback on
 * the main thread. Register the callback with onSuccess before calling execute. The work reports
 * through the Emitter it receives, and either a result or a cancel ends the coroutine scope.
 */
package com.cynerix.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AsyncResult<T> private constructor(private val runner: Work<T>) {

    private var successCallback: SuccessCallback<T>? = null
    private var dispatcher: CoroutineDispatcher = Dispatchers.IO

    companion object {

        @JvmStatic
        fun <T> of(run: Work<T>): AsyncResult<T> {
            return AsyncResult(run)
        }
    }

    fun execute() {
        // Each call builds a fresh scope on the dispatcher, so repeated calls run the work again
        // independently.
        CoroutineScope(dispatcher).launch {
            val scope = this

            runner.run(object : Emitter<T>() {

                private var finished = false

                override fun cancel() {
                    // Repeated cancels after the scope has stopped do nothing.
                    if (isFinished() && scope.isActive.not()) return
                    setFinished(true)
                    scope.cancel()
                }

                override fun success(result: T) {
                    val emitter = this
                    // Delivers on a child coroutine and then cancels the scope, so a success after
                    // that point is not delivered.
                    scope.launch {
                        sendResult(result)
                        emitter.cancel()
                    }
                }

                fun isFinished(): Boolean {
                    return finished
                }

                protected fun setFinished(finished: Boolean) {
                    this.finished = finished
                }
            })
        }
    }

    fun onSuccess(success: SuccessCallback<T>): AsyncResult<T> {
        this.successCallback = success
        return this
    }

    private suspend fun sendResult(result: T) {
        withContext(Dispatchers.Main) {
            successCallback?.success(result = result)
        }
    }

    interface Work<T> {
        fun run(emitter: Emitter<T>)
    }

    interface SuccessCallback<T> {
        fun success(result: T)
    }

    abstract class Emitter<T> {
        abstract fun cancel()
        abstract fun success(result: T)
    }
}
