/*
 * Polls reachability every five seconds by opening TCP connections to a fixed list of DNS server
 * addresses, and turns recent outcomes into a Status sent on a cold flow. Each collector of
 * observe gets its own polling job and SuccessMonitor. The job is cancelled when collection stops,
 * and repeated equal statuses are dropped.
 */
package com.cynerix.app

import java.net.InetSocketAddress
import java.net.Socket
import java.util.LinkedList
import java.util.Queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkConnectivityObserver {
    private val dnsHosts = arrayOf("8.8.8.8", "2606:4700:4700::1111", "1.1.1.1", "2001:4860:4860::8888")

    // Reachable if a TCP connection to port 53 of any of the hosts succeeds within one second.
    private suspend fun checkDNSConnection(vararg hosts: String): Boolean = withContext(Dispatchers.IO) {
        // any stops at the first host that connects, so hosts are tried in array order.
        hosts.toList().any { host ->
            runCatching {
                Socket().use { socket ->
                    socket.connect(InetSocketAddress(host, 53), 1000)
                }
            }.isSuccess
        }
    }

    enum class Status {
        Stable,
        UnStable,
        Lost,
    }

    /**
     * Keeps at most the last five outcomes, evicting the oldest first.
     */
    inner class SuccessMonitor {
        private val results: Queue<Boolean> = LinkedList()

        fun add(result: Boolean) {
            results.add(result)
            if (results.size > 5) {
                results.remove()
            }
        }

        fun successPercent(): Float {
            var successCount = 0

            for (result in results) {
                if (result) {
                    successCount++
                }
            }

            // An empty window yields 0 without dividing by zero.
            return if (successCount == 0) 0.0f else (successCount * 100.0f) / results.size
        }
    }

    fun observe() = callbackFlow {
        val successMonitor = SuccessMonitor()

        val job = launch {
            while (isActive) {

                successMonitor.add(checkDNSConnection(*dnsHosts))

                val successPercent = successMonitor.successPercent()

                // A first success gives [true], which is 100 and so Stable. One success in five
                // gives 20, which is Lost because the test is strictly above 20.
                when {
                    successPercent == 100.0f -> trySend(Status.Stable)
                    successPercent > 20.0f -> trySend(Status.UnStable)
                    else -> trySend(Status.Lost)
                }
                delay(5000)
            }
        }

        awaitClose {
            job.cancel()
        }
    }.distinctUntilChanged()
}
