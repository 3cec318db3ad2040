package com.cynerix.modules.gold.shared.net

import com.cynerix.modules.basecomponent.ResponseMetadata
import com.google.gson.JsonArray
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The app's main Retrofit service, made once by the app component (AppModule) from the one
 * Retrofit instance, whose base URL is AppConfig.BASE_URL. Each endpoint is declared here once, as
 * its callers use it: suspend functions for coroutine callers, Call or RxJava types for the others.
 */
interface GoldApi {
    /** Recorded-video watch progress rows (VideoSyncTask). */
    @POST("videos/watch-progress")
    fun postVideoProgress(@Body rows: JsonArray): Single<ResponseMetadata>
}
