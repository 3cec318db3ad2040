/*
 * Holds mutable settings with their defaults; interceptors is a function supplying extra OkHttp
 * interceptors, returning an empty list unless reassigned.
 */
package com.cynerix.event.core.config

import okhttp3.Interceptor

internal class InitConfig {
    var appKey: String? = null
    var apiKey: String? = ""
    var timeoutSeconds: Long = 10
    var loggingEnabled: Boolean = false
    var maxRetries: Int = 6
    var verboseEnabled: Boolean = false
    var cacheEnabled: Boolean = false
    var clientVersion: String = "0"
    var deviceId: String = ""
    var interceptors: () -> List<Interceptor> = { emptyList() }
}
