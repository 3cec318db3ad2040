/*
 * Measures network reachability by opening short TCP connections, and turns repeated results into
 * a Stable, UnStable or Lost status. The target is either the server named by a system property or
 * a list of hosts on port 53. The observe flow runs a loop: check, record the result in a
 * five-entry window, compute the success percentage, emit a status, then wait two seconds. The
 * window lives in this object, so every collector of observe adds to and reads the same samples.
 */
package com.cynerix.quiz.core.networking

import java.net.InetSocketAddress
import java.net.Socket
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object NetworkConnectivityObserver {
    private val dnsHosts: Array<String> by lazy {
        arrayOf(
            "8.8.8.8",
            "2606:4700:4700::1111",
            "1.1.1.1",
            "2001:4860:4860::8888"
        )
    }

    private val taskQueue: Queue<Boolean> by lazy {
        LinkedList<Boolean>()
    }

    // Keeps only the five most recent check results.
    private fun addSample(value: Boolean) {
        taskQueue.add(value)
        if (taskQueue.size > 5) {
            taskQueue.remove()
        }
    }

    /**
     * Gives the share of true samples as a percentage; for example, 3 true out of 5 gives 60. It
     * returns 0 when there is no success, which also covers an empty queue and avoids dividing by
     * zero.
     */
    private fun computeSuccessRate(): Float {
        val totalSamples = taskQueue.size
        val totalSuccess = taskQueue.count { it }
        return if (totalSuccess == 0) {
            0F
        } else {
            totalSuccess * 100 / totalSamples.toFloat()
        }
    }

    enum class Status {
        Stable,
        UnStable,
        Lost,
    }

    suspend fun checkConnection(): Boolean {
        // The "cynerix.server" setting points the app at a stand-in server: reaching it is the check,
        // and the public DNS hosts are not asked.
        System.getProperty("cynerix.server")?.let { server ->
            val uri = java.net.URI(server)
            return withContext(Dispatchers.IO) {
                runCatching {
                    // A connect failure, a timeout after 1000 ms, or a URI without a port (port
                    // -1) all give false.
                    Socket().use { it.connect(InetSocketAddress(uri.host, uri.port), 1000) }
                }.isSuccess
            }
        }
        return checkDNSConnection(*dnsHosts)
    }

    suspend fun isConnected(): Boolean = checkConnection()

    // Succeeds as soon as one host accepts a TCP connection on the DNS port.
    private suspend fun checkDNSConnection(vararg hosts: String): Boolean {
        return withContext(Dispatchers.IO) {
            // Hosts are tried in order, each for up to 1000 ms, so four unreachable hosts can take
            // about four seconds. The first success leaves at once through return@withContext.
            hosts.any {
                runCatching {
                    Socket().use { socket ->
                        socket.connect(InetSocketAddress(it, 53), 1000)
                    }
                    return@withContext true
                }
                false
            }
        }
    }

    // Emits the connection quality every two seconds while collected.
    val observe: Flow<Status> by lazy {
        callbackFlow<Status> {
            val job = launch {
                if (!isActive) return@launch
                var connected = checkConnection()
                while (true) {
                    addSample(connected)
                    val value = computeSuccessRate()
                    // With a full window, 5/5 is Stable and 2/5 (40) is UnStable, while 1/5 (20)
                    // is Lost because it is not above 20. A single first success already reads as
                    // Stable.
                    when {
                        value == 100F -> {
                            trySend(Status.Stable)
                        }
                        value > 20F -> {
                            trySend(Status.UnStable)
                        }
                        else -> {
                            trySend(Status.Lost)
                        }
                    }
                    delay(2000)
                    if (!isActive) {
                        return@launch
                    }
                    connected = checkConnection()
                }
            }
            // This keeps the flow open until collection stops, then cancels the checking loop.
            awaitClose {
                job.cancel()
            }
        }
    }
}
