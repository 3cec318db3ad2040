package com.aldezo.pluto_network_flutter

import android.util.Log

/**
 * The network inspector's record of the Dart side's HTTP calls, in the order they were sent: a
 * request ("id", "url", "method", "headers", "body") opens a call, and the response ("id",
 * "statusCode", "headers", "body") or the error ("id", "message") with the same id completes it.
 * A completed call is also written to the log.
 */
object PlutoHandlerImpl : PlutoHandler {

    private const val TAG = "PlutoNetwork"

    private val calls = LinkedHashMap<String, NetworkCall>()

    /** The calls recorded so far, oldest first. */
    val networkCalls: List<NetworkCall>
        get() = synchronized(calls) { calls.values.map { it.copy() } }

    override suspend fun onRequest(arguments: Any?) {
        val args = arguments as? Map<*, *> ?: return
        val id = args["id"]?.toString() ?: return
        synchronized(calls) {
            calls[id] = NetworkCall(
                id = id,
                url = args["url"]?.toString().orEmpty(),
                method = args["method"]?.toString() ?: "GET",
                requestHeaders = args["headers"] as? Map<*, *>,
                requestBody = args["body"]?.toString(),
                sentAt = System.currentTimeMillis(),
            )
        }
    }

    override suspend fun onResponse(arguments: Any?) {
        val args = arguments as? Map<*, *> ?: return
        val call = complete(args) {
            it.statusCode = (args["statusCode"] as? Number)?.toInt() ?: args["statusCode"]?.toString()?.toIntOrNull()
            it.responseHeaders = args["headers"] as? Map<*, *>
            it.responseBody = args["body"]?.toString()
        } ?: return
        Log.d(TAG, "${call.method} ${call.url} -> ${call.statusCode} in ${call.receivedAt!! - call.sentAt} ms")
    }

    override suspend fun onError(arguments: Any?) {
        val args = arguments as? Map<*, *> ?: return
        val call = complete(args) {
            it.error = args["message"]?.toString() ?: "error"
        } ?: return
        Log.d(TAG, "${call.method} ${call.url} failed: ${call.error}")
    }

    /** The call that args name, completed now by [fill]; null where no request with that id was recorded. */
    private fun complete(args: Map<*, *>, fill: (NetworkCall) -> Unit): NetworkCall? {
        val id = args["id"]?.toString() ?: return null
        return synchronized(calls) {
            calls[id]?.also {
                fill(it)
                it.receivedAt = System.currentTimeMillis()
            }?.copy()
        }
    }

    data class NetworkCall(
        val id: String,
        val url: String,
        val method: String,
        val requestHeaders: Map<*, *>?,
        val requestBody: String?,
        val sentAt: Long,
        var statusCode: Int? = null,
        var responseHeaders: Map<*, *>? = null,
        var responseBody: String? = null,
        var error: String? = null,
        var receivedAt: Long? = null,
    )
}
