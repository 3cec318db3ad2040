package com.cynerix.utils

import com.cynerix.app.MainApp
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The app's own header on the requests of clients it hands interceptors to (the quiz engine's):
 * the signed-in user's token, as the app's clients send it, where the request has none yet.
 */
object AppInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = MainApp.getInstance()?.userToken
        if (token == null || request.header("X-JWT-Token") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("X-JWT-Token", token).build())
    }
}
