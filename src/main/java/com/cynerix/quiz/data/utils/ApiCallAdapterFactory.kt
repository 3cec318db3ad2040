package com.cynerix.quiz.data.utils

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import kotlin.coroutines.Continuation
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

private val unboxResult = Result::class.java.getMethod("unbox-impl")

/**
 * [Retrofit.create] for services whose suspend functions return [Result]. A Kotlin caller reads a value that such a
 * function hands back without suspending as the unboxed one, and the value it resumes with as the boxed [Result];
 * Retrofit gives the boxed one both ways, so an answer that came in before the call could suspend is unboxed here.
 */
fun <T> Retrofit.createWithResults(service: Class<T>): T {
    val api = create(service)
    return service.cast(Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
        val value = try {
            method.invoke(api, *(args ?: arrayOf()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        if (Result::class.java.isInstance(value) && args?.lastOrNull() is Continuation<*>) unboxResult.invoke(value) else value
    })
}

/**
 * Lets the quiz services' suspend functions return [Result]: a 2xx answer is a success with the
 * body (a `Result<String>` gets the raw text), anything else, or a failed call, is a failure
 * ([HttpException] for an HTTP error). Calls are never thrown out of. The services are made with [createWithResults].
 */
class ApiCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val resultType = getParameterUpperBound(0, returnType)
        if (getRawType(resultType) != Result::class.java || resultType !is ParameterizedType) return null
        val bodyType = getParameterUpperBound(0, resultType)
        return ResultCallAdapter(bodyType, asText = bodyType == String::class.java)
    }

    private class ResultCallAdapter(private val bodyType: Type, private val asText: Boolean) :
        CallAdapter<Any, Call<Result<Any?>>> {
        override fun responseType(): Type = if (asText) ResponseBody::class.java else bodyType

        override fun adapt(call: Call<Any>): Call<Result<Any?>> = ResultCall(call, asText)
    }

    private class ResultCall(private val delegate: Call<Any>, private val asText: Boolean) : Call<Result<Any?>> {
        override fun enqueue(callback: Callback<Result<Any?>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    callback.onResponse(this@ResultCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    callback.onResponse(this@ResultCall, Response.success(Result.failure(t)))
                }
            })
        }

        override fun execute(): Response<Result<Any?>> = try {
            Response.success(toResult(delegate.execute()))
        } catch (e: IOException) {
            Response.success(Result.failure(e))
        }

        private fun toResult(response: Response<Any>): Result<Any?> {
            if (!response.isSuccessful) return Result.failure(HttpException(response))
            val body = response.body()
            return if (asText) runCatching { (body as ResponseBody?)?.use { it.string() } } else Result.success(body)
        }

        override fun clone(): Call<Result<Any?>> = ResultCall(delegate.clone(), asText)
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
