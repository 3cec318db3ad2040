package com.cynerix.retrofit

import com.cynerix.modules.nativestore.view_models.TrackOrderViewModel
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Retrofit service for the store and storefront endpoints that callers reach through
 * getAppComponent().getApiService(), made once by the app component (AppModule) from the one
 * Retrofit instance, whose base URL is AppConfig.BASE_URL. Each endpoint is declared here once, as
 * its callers use it; RxJava 2 return types go through the instance's RxJava2CallAdapterFactory.
 */
interface ApiService {

    @GET
    fun getTrackOrderDetails(@Url url: String): Observable<TrackOrderViewModel.TrackOrderDetailsResponse>

    @GET
    fun getTrackOrderData(@Url url: String): Observable<TrackOrderViewModel.TrackOrderDataResponse>
}
