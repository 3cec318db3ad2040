package com.cynerix.modules.doubt.workmanager

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File

/** A file as a request body that tells listener the percent sent after each chunk written. */
class ProgressRequestBody(
    private val file: File,
    private val contentType: String,
    private val listener: UploadChangeListener,
    private val dataId: String
) : RequestBody() {

    override fun contentType(): MediaType? = contentType.toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        val buffer = ByteArray(8192)
        var sent = 0L
        file.inputStream().use { input ->
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                sent += read
                listener.notifyUploadChanged(if (total > 0) (sent * 100 / total).toInt() else 100, dataId)
            }
        }
    }
}
