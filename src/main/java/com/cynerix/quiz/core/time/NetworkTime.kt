package com.cynerix.quiz.core.time

import android.annotation.SuppressLint
import android.os.SystemClock
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.workers.InitSyncWorker
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * NTP-based time with monotonic drift compensation.
 *
 * After the first successful sync, subsequent [getCurrentTime] calls use
 * [SystemClock.elapsedRealtime] (monotonic, immune to network) to compute
 * elapsed time since sync — avoiding extra NTP calls.
 */
@SuppressLint("unused")
class NetworkTime private constructor() {

    companion object {
        @Volatile
        private var syncedTimeMillis: Long = 0L
        @Volatile
        private var elapsedRealtimeAtSync: Long = 0L
        @Volatile
        private var synced: Boolean = false

        /** One-time sync guard so we don't fire multiple socket reads concurrently. */
        private val mutex = Mutex()

        /**
         * Returns the current time using monotonic clock after first sync.
         * Safe to call from main thread — non-blocking.
         */
        fun getCurrentTime(): Long {
            // Before a sync both fields are 0, so this returns time since boot, not epoch millis;
            // now() covers that case.
            val elapsed = SystemClock.elapsedRealtime() - elapsedRealtimeAtSync
            return syncedTimeMillis + elapsed
        }

        /**
         * Returns the synced time if available, otherwise triggers [InitSyncWorker]
         * and returns local time.
         */
        fun currentTime(): Long = now()

        fun currentTimeMillis(): Long = now()

        fun getCurrentTimeMillis(): Long = now()

        fun now(): Long {
            return if (synced) getCurrentTime()
            else {
                triggerSync()
                System.currentTimeMillis()
            }
        }

        /**
         * Fire-and-forget NTP sync via [InitSyncWorker].
         */
        fun triggerSync() {
            InitSyncWorker.enqueueSync(Adda247Quiz.context)
        }

        /**
         * Suspend API — fetches NTP time if not yet synced, then returns synced time.
         *
         * @return the synced time, or null if the NTP fetch fails.
         */
        suspend fun syncAndGet(): Long? {
            return mutex.withLock {
                if (!synced) {
                    // On failure, synced stays false, so the next call tries NTP again; the mutex
                    // keeps that to one socket round trip at a time.
                    val ntpTime = NetworkTime().getNetworkTime().getOrNull() ?: return@withLock null
                    syncedTimeMillis = ntpTime
                    elapsedRealtimeAtSync = SystemClock.elapsedRealtime()
                    // Set last, so a reader that sees synced true also sees both values written
                    // above.
                    synced = true
                }
                getCurrentTime()
            }
        }
    }

    // ── Internal NTP protocol ────────────────────────────────────────────────

    /**
     * The NTP host: time.google.com, or the host of the "cynerix.server" setting when that points
     * the app at a stand-in server (so no outside host is asked).
     */
    private fun ntpHost(): String =
        System.getProperty("cynerix.server")?.let { java.net.URI(it).host } ?: "time.google.com"

    private fun readUInt32(buffer: ByteArray, offset: Int): Long {
        // Masking with 0xFF stops negative bytes from sign-extending; bytes FF 00 00 00 give
        // 4278190080, not a negative value.
        val i0 = buffer[offset].toInt() and 0xFF
        val i1 = buffer[offset + 1].toInt() and 0xFF
        val i2 = buffer[offset + 2].toInt() and 0xFF
        val i3 = buffer[offset + 3].toInt() and 0xFF
        return ((i0.toLong() shl 24) + (i1.toLong() shl 16) +
                (i2.toLong() shl 8) + i3.toLong())
    }

    private fun readNtpTime(buffer: ByteArray, offset: Int): Long {
        // NTP timestamp bytes [0-3] represent seconds since 1900,
        // bytes [4-7] represent fractional seconds (1/2^32).
        val intPart = readUInt32(buffer, offset)
        val frac = readUInt32(buffer, offset + 4)
        // 2208988800 is the seconds from 1900 to 1970; the fraction is in 1/2^32 s, so 0x80000000
        // gives 500 ms.
        return (intPart - 2208988800L) * 1000L +
                frac * 1000L / 0x100000000L
    }

    private fun writeClientTimestamp(buffer: ByteArray) {
        val nowSeconds = System.currentTimeMillis() / 1000L
        val fraction = System.currentTimeMillis() - nowSeconds * 1000L
        val seconds = nowSeconds + 2208988800L   // NTP epoch is 1900
        buffer[40] = (seconds shr 24).toByte()
        buffer[41] = (seconds shr 16).toByte()
        buffer[42] = (seconds shr 8).toByte()
        buffer[43] = seconds.toByte()
        // Milliseconds to 1/2^32 units: 500 ms gives 0x80000000. Only the top three bytes are
        // written; byte 47 is random.
        val fracNtp = (fraction * 0x100000000L / 1000L)
        buffer[44] = (fracNtp shr 24).toByte()
        buffer[45] = (fracNtp shr 16).toByte()
        buffer[46] = (fracNtp shr 8).toByte()
        buffer[47] = (Math.random() * 255).toInt().toByte()
    }

    /**
     * Performs a single NTP roundtrip against time.google.com.
     * On failure returns [Result.failure] — never falls back to device clock.
     *
     * @return NTP-authoritative epoch millis.
     */
    suspend fun getNetworkTime(): Result<Long> = runCatching {
        withContext(Dispatchers.IO) {
            DatagramSocket().use { socket ->
                socket.soTimeout = 5000 // 5s

                val address = InetAddress.getByName(ntpHost())
                val buf = ByteArray(48)
                val packet = DatagramPacket(buf, buf.size, address, 123)

                // First byte: LI (leap indicator) = 0, VN (version) = 3, Mode = 3 (client)
                buf[0] = 0x1B.toByte()

                val timeStart = SystemClock.elapsedRealtime()
                writeClientTimestamp(buf)
                socket.send(packet)
                // The reply overwrites buf in place. A reply slower than soTimeout throws, and
                // runCatching turns that into a failure.
                socket.receive(DatagramPacket(buf, buf.size))
                val timeEnd = SystemClock.elapsedRealtime()

                val clientTime = System.currentTimeMillis()
                // The server copies the request's transmit timestamp (bytes 40-47) into bytes
                // 24-31, so this reads back the time written by writeClientTimestamp.
                val serverOriginate = readNtpTime(buf, 24)  // T1

                // offset = ((T2 - T1) + (T3 - clientTime)) / 2, applied to clientTime
                clientTime +
                        (readNtpTime(buf, 32) - serverOriginate + (readNtpTime(buf, 40) - clientTime)) / 2
            }
        }
    }
}
