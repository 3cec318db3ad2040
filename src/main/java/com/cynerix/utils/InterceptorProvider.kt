/*
 * Supplies the OkHttp interceptor list, built once on first access and then reused.
 */
package com.cynerix.utils

import okhttp3.Interceptor

object InterceptorProvider {
    private val interceptorsLazy = lazy {
        listOf(
            AppInterceptor
        )
    }

    @JvmStatic
    val interceptors: List<Interceptor> get() {
        return interceptorsLazy.value
    }
}
