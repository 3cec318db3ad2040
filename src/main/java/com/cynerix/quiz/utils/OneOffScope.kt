/*
 * Wraps a suspend block so that at most one launch of it is active at a time: invoke starts a new
 * job in the given scope only when the previous job has finished or never started, and execute,
 * launchOnce and trigger all forward to invoke.
 */
package com.cynerix.quiz.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class OneOffScope(
    private val coroutineScope: CoroutineScope,
    private val context: CoroutineContext = EmptyCoroutineContext,
    private val block: suspend CoroutineScope.(Map<String, Any?>) -> Unit
) {
    var job: Job? = null
        private set

    operator fun invoke(params: Map<String, Any?> = emptyMap()) {
        if (job?.isActive == true) return
        job = coroutineScope.launch(context) {
            block(this, params)
        }
    }

    fun execute(params: Map<String, Any?> = emptyMap()) = invoke(params)

    fun launchOnce(params: Map<String, Any?> = emptyMap()) = invoke(params)

    fun trigger(params: Map<String, Any?> = emptyMap()) = invoke(params)
}
