package com.cynerix.feature.myContent.data

/**
 * Retrofit service for the user's purchased content, made once by the app component (AppModule)
 * from the one Retrofit instance, whose base URL is AppConfig.BASE_URL. Each endpoint is declared
 * here once, as its callers use it.
 */
interface MyContentApiService
