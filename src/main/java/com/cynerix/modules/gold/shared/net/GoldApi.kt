package com.cynerix.modules.gold.shared.net

/**
 * The app's main Retrofit service, made once by the app component (AppModule) from the one
 * Retrofit instance, whose base URL is AppConfig.BASE_URL. Each endpoint is declared here once, as
 * its callers use it: suspend functions for coroutine callers, Call or RxJava types for the others.
 */
interface GoldApi
