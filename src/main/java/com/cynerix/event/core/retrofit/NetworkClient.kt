/*
 * Builds the single Retrofit EventApi used to upload events. Its OkHttp client first runs a
 * built-in interceptor that adds a src=and query parameter plus fixed and config-derived headers
 * to every request. It then runs any interceptors supplied by ConfigProvider's config. Gson
 * converts bodies, and the base URL comes from a system property or a fixed default.
 */
package com.cynerix.event.core.retrofit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import com.cynerix.event.core.config.ConfigProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

internal object NetworkClient {

    private val okHttpClient: OkHttpClient by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(createInterceptor())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .also { builder ->
                //attach interceptors to this.
                ConfigProvider.getConfig().interceptors().forEach { interceptor ->
                    builder.addInterceptor(interceptor)
                }
            }
        client.build()
    }

    /**
     * This is set when the object initialises, which forces okHttpClient's lazy block, so
     * ConfigProvider's interceptors list is read once, on first access to NetworkClient; later
     * changes to it are not picked up.
     */
    val api: EventApi = createRetrofit().create(EventApi::class.java)

    private fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * The system property "cynerix.server" (as for the app's other base URLs) points the events
     * endpoint at that server.
     */
    private fun baseUrl(): String {
        val server = System.getProperty("cynerix.server")
        // If the property is set to S, the base becomes S/events/; Retrofit needs that trailing
        // slash to resolve relative endpoint paths.
        return if (server.isNullOrEmpty()) "https://events.example/ws/" else "$server/events/"
    }

    private fun createInterceptor(): Interceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        // This interceptor is added before the configured ones, so they see the rewritten URL and
        // headers.
        val newURL = originalRequest.url.newBuilder().addQueryParameter(
            "src",
            "and",
        ).build()
        val requestBuilder = originalRequest.newBuilder()
            .url(newURL)

        // Config is read on every request here, so changes to clientVersion or deviceId apply to
        // later calls.
        requestBuilder.header("AND_APP_VERSION", ConfigProvider.getConfig().clientVersion)
        requestBuilder.header("X-Auth-Token", "YOUR_AUTH_TOKEN")
        requestBuilder.header("X-JWT-Token", ConfigProvider.getConfig().deviceId)
        requestBuilder.header("cp-origin", "1")
        val newRequest = requestBuilder.build()
        chain.proceed(newRequest)
    }
}
