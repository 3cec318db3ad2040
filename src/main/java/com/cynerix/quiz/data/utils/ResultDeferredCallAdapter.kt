/*
 * Turns a Retrofit call into a Deferred holding a Result; adapt enqueues the call at once, hands
 * any response to parseResponse with the parameter type, wraps a transport failure in
 * Result.failure, and cancels the call if the Deferred is cancelled.
 */
package com.cynerix.quiz.data.utils

import java.lang.reflect.Type
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response

/**
 * Converts Retrofit2 callbacks into a deferred containing a [Result].
 *
 * This implementation ensures cancellation is propagated to the
 * underlying [Call].
 */
class ResultDeferredCallAdapter<T>(
    private val resultType: Type,
    private val paramType: Type,
) : CallAdapter<T, Deferred<Result<T>>> {

    /**
     * Retrofit uses this type to choose the converter for the response body.
     */
    override fun responseType(): Type = resultType

    override fun adapt(call: Call<T>): Deferred<Result<T>> {
        val deferred = CompletableDeferred<Result<T>>()

        // It is registered before enqueue so that a cancel at any time reaches the call; normal
        // completion through complete() leaves isCancelled false, so nothing happens then.
        deferred.invokeOnCompletion {
            if (deferred.isCancelled && !call.isCanceled) {
                call.cancel()
            }
        }

        call.enqueue(
            object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    deferred.complete(
                        parseResponse(
                            /* response = */ response,
                            /* paramType = */ paramType
                        )
                    )
                }

                override fun onFailure(call: Call<T>, t: Throwable) {
                    deferred.complete(Result.failure(t))
                }
            }
        )

        return deferred
    }
}
