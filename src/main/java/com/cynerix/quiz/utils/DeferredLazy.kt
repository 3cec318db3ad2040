package com.cynerix.quiz.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * [DeferredLazy] is like [lazy], except the value is initialized lazily on first await, and if multiple calls are
 * concurrent, only the first one triggers the initialization but they all await the [Deferred] it returns
 */
class DeferredLazy<T : Any?>(private val initializer: suspend CoroutineScope.() -> T) {
    @Volatile
    private var job: Deferred<T>? = null
    private val mutex = Mutex()

    suspend operator fun invoke(): T {
        // The lock makes only the first caller start the job; later callers find it stored.
        mutex.withLock {
            var result = job
            if (result == null) {
                // NonCancellable keeps a caller's cancellation from cancelling the shared
                // initializer. A failed initializer stays stored, so every later call rethrows its
                // exception.
                result = withContext(NonCancellable) {
                    async { initializer() }.also { job = it }
                }
            }
            return result.await()
        }
    }
}
