package com.aldezo.pluto_network_flutter

/**
 * What the network inspector does with the HTTP calls that the Dart side reports on the plugin's
 * channel: a request as it is sent, then its response or its error. Each call's arguments are a map
 * that names the call by its "id".
 */
interface PlutoHandler {

    suspend fun onRequest(arguments: Any?)

    suspend fun onResponse(arguments: Any?)

    suspend fun onError(arguments: Any?)
}
