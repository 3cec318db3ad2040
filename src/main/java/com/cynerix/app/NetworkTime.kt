/*
 * Fetches the current time from an SNTP server over UDP and checks the device clock against it,
 * warning the user when it is off. getDate runs querySntpServer on an IO coroutine. That method
 * stamps a 48-byte request with fillRequestTimestamp, decodes the reply through readTimestamp and
 * readUint32, and stores the corrected time in companion fields. A caller can pass the resulting
 * Date to isTimeIncorrect and, if that returns true, call showPermissionDialog.
 */
package com.cynerix.app

import android.annotation.SuppressLint
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.modules.basecomponent.BaseActivity
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.cynerix.analytics.Analytics

class NetworkTime {
    companion object {
        private val scope = CoroutineScope(Dispatchers.IO)
        @SuppressLint("ConstantLocale") private val dateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())
        /**
         * Assigned only by a successful querySntpServer call and shared by every caller of the
         * companion.
         */
        private var networkTimeMillis = 0L
        private var elapsedRealtimeAtSync = 0L
        private var delayMillis = 0L
        /**
         * The listener runs on an IO thread. It is not called at all when the query fails.
         * Formatting and then parsing with a pattern that has no millisecond field truncates the
         * Date to whole seconds.
         */
        fun getDate(listener: (String?, Date?, Exception?) -> Unit) {
            scope.launch {
                if (querySntpServer("time.google.com", 5000)) {
                    val date = networkTimeMillis
                    val dateString = dateFormat.format(date)
                    try {
                        val currentDate = dateFormat.parse(dateString)
                        listener(dateString, currentDate, null)
                    } catch (e: ParseException) {
                        AnalyticsLogger.getInstance().logException(e)
                        listener(null, null, e)
                    }
                }
            }
        }

        /**
         * A null date counts as 0 and so is reported as incorrect. With the device clock at 12:00,
         * a date of 13:30 gives true and one of 12:40 gives false.
         */
        fun isTimeIncorrect(currentDate: Date?): Boolean =
            currentDate?.time ?: 0 > System.currentTimeMillis() + (3600 * 1000) ||
                currentDate?.time ?: 0 < System.currentTimeMillis() - (3600 * 1000)
        private var dialog: AlertDialog? = null
        fun showPermissionDialog(activity: BaseActivity) {
            // The same check is repeated on the main thread before show, so two quick calls
            // display only one dialog.
            if (dialog == null || dialog?.isShowing == false) {
                val alertDialogBuilder =
                    AlertDialog.Builder(activity, R.style.AlertDialog)
                val neutralButtonTitle =
                    activity.getString(R.string.incorrect_time_set_on_device)
                alertDialogBuilder.setTitle(neutralButtonTitle)

                val alertMessage = activity.getString(R.string.incorrect_time_warning)
                val positiveButtonTitle = activity.getString(R.string.go_to_settings).uppercase(
                    Locale.getDefault()
                )
                val negativeButtonTitle = activity.getString(R.string.cancel).uppercase(
                    Locale.getDefault()
                )
                alertDialogBuilder
                    .setMessage(alertMessage)
                    .setPositiveButton(positiveButtonTitle) { dialog, _ ->
                        Analytics.putBoolean("network_ssl_issue", true)
                        dialog.dismiss()
                        val intent = Intent()
                        intent.action = Settings.ACTION_DATE_SETTINGS
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    }
                    .setNegativeButton(negativeButtonTitle) { dialog, _ ->
                        Analytics.putBoolean("network_ssl_issue", false)
                        dialog.dismiss()
                        // Declining ends every activity in the task and then terminates the
                        // process.
                        activity.finishAffinity()
                        exitProcess(0)
                    }
                scope.launch(Dispatchers.Main) {
                    // With no cancel, back presses and outside taps can't close the dialog, so the
                    // user must pick a button.
                    alertDialogBuilder.setCancelable(false)
                    if (dialog == null || dialog?.isShowing == false) {
                        dialog = alertDialogBuilder.show()
                    }
                }
            }
        }

        private fun readUint32(buffer: ByteArray, index: Int): Long {
            val i0 = buffer[index].toInt()
            val i1 = buffer[index + 1].toInt()
            val i2 = buffer[index + 2].toInt()
            val i3 = buffer[index + 3].toInt()

            // Gives the unsigned value of the byte. For byte -1, the low seven bits are 127, and
            // adding 0x80 gives 255.
            val b0 = if (i0 and 0x80 == 0x80) (i0 and 0x7F) + 0x80 else i0
            val b1 = if (i1 and 0x80 == 0x80) (i1 and 0x7F) + 0x80 else i1
            val b2 = if (i2 and 0x80 == 0x80) (i2 and 0x7F) + 0x80 else i2
            val b3 = if (i3 and 0x80 == 0x80) (i3 and 0x7F) + 0x80 else i3

            // The bytes are assembled big-endian in a Long, so values of 2^31 and above stay
            // positive. For example, bytes 0x80,0,0,0 give 2147483648.
            return b0.toLong() shl 24 or
                (b1.toLong() shl 16) or
                (b2.toLong() shl 8) or
                b3.toLong()
        }

        // Converts an NTP timestamp (seconds since 1900 plus 32-bit fraction) to Unix milliseconds
        private fun readTimestamp(buffer: ByteArray, index: Int): Long {
            val seconds = readUint32(buffer, index) - 2208988800L
            val fraction = readUint32(buffer, index + 4)
            // The 32-bit fraction is scaled to milliseconds, so 0x80000000 becomes 500.
            return seconds * 1000 + fraction * 1000L / 0x100000000L
        }

        private fun querySntpServer(host: String, timeout: Int): Boolean {
            val socket = try {
                DatagramSocket()
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
                return false
            }

            return try {
                socket.soTimeout = timeout
                val address = InetAddress.getByName(host)

                // One buffer serves as both request and response, and the reply overwrites it.
                val buffer = ByteArray(48)
                val request = DatagramPacket(buffer, buffer.size, address, 123)

                buffer[0] = 0x1B // LI = 0, VN = 3, Mode = 3

                // Wall time is read once and then advanced with monotonic elapsedRealtime, so a
                // clock change during the round trip doesn't shift responseTime.
                val requestTime = System.currentTimeMillis()
                val requestTicks = SystemClock.elapsedRealtime()
                fillRequestTimestamp(buffer)
                socket.send(request)

                val response = DatagramPacket(buffer, buffer.size)
                socket.receive(response)
                val responseTicks = SystemClock.elapsedRealtime()
                val responseTime = requestTime.plus(responseTicks - requestTicks)

                // Offset 24 holds the server's echo of the transmit stamp this request wrote.
                // Offsets 32 and 40 hold the server's receive and transmit times.
                val originateTime = readTimestamp(buffer, 24)
                val receiveTime = readTimestamp(buffer, 32)
                val transmitTime = readTimestamp(buffer, 40)
                // Suppose originate is 1000, receive 1600, transmit 1610 and response 1100. The
                // offset is (600 + 510) / 2 = 555, so networkTimeMillis is 1655.
                networkTimeMillis = responseTime + ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2

                elapsedRealtimeAtSync = responseTicks
                // This is the round trip minus the server's hold time. With the numbers above, 100
                // - 10 = 90 ms.
                delayMillis = responseTicks - requestTicks - (transmitTime - receiveTime)

                true
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
                false
            } finally {
                // Closes the socket on every exit from the try.
                socket.close()
            }
        }

        // Writes the current time as the NTP transmit timestamp (offset 40)
        private fun fillRequestTimestamp(buffer: ByteArray) {
            val seconds = System.currentTimeMillis() / 1000
            val fraction = System.currentTimeMillis() - seconds * 1000
            // 0x83AA7E80 = seconds between the NTP epoch (1900) and the Unix epoch (1970)
            val time = seconds + 0x83AA7E80
            buffer[40] = (time shr 24).toByte()
            buffer[41] = (time shr 16).toByte()
            buffer[42] = (time shr 8).toByte()
            buffer[43] = time.toByte()
            // Maps milliseconds onto the 32-bit fraction, so 500 ms gives 0x80000000.
            val fractionTicks = fraction * 0x100000000L / 1000L
            buffer[44] = ((fractionTicks shr 24).toByte())
            buffer[45] = ((fractionTicks shr 16).toByte())
            buffer[46] = ((fractionTicks shr 8).toByte())
            // Only the top three fraction bytes carry the time, and the last byte is filled
            // randomly.
            buffer[47] = ((Math.random() * 255.0).toInt().toByte())
        }
    }
}
