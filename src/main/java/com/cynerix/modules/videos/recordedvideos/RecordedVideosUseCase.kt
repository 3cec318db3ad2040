/*
 * Manages handout records stored through the database's handout DAO and fetches handout PDFs over
 * HTTPS. The notes lookups read rows by PDF name and create a default row when none exist. The
 * message sync pulls handout messages from the API, merges them with stored rows and writes them
 * back. The progress updates write download state on the IO dispatcher. The DAO is resolved lazily
 * from the database, and a shared Random supplies ids for messages that arrive without one.
 */
package com.cynerix.modules.videos.recordedvideos

import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutItem
import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.utils.Utils
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.core.data.Resource
import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class RecordedVideosUseCase(
    private val goldApi: GoldApi,
    private val goldAddaDatabase: GoldAddaDatabase
) {
    /**
     * Resolved on first use, so constructing the use case does not touch the database.
     */
    private val handoutsDao by lazy {
        goldAddaDatabase.handoutDao
    }

    private val random = Random()

    /**
     * Returns a buffered stream only for HTTP 200, and the caller must close it. Any other status,
     * a non-HTTPS URL (the cast fails) or an I/O error returns null.
     */
    suspend fun fetchPdfStreamData(pdfUrl: String): InputStream? {
        return withContext(Dispatchers.IO) {
            var inputStream: BufferedInputStream? = null
            try {
                val url = URL(pdfUrl)
                val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpsURLConnection
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = BufferedInputStream(urlConnection.inputStream)
                } else {
                    // On a non-200 response the error stream is closed and the connection dropped,
                    // since no stream is handed back.
                    urlConnection.errorStream?.close()
                    urlConnection.disconnect()
                }
            } catch (exception: Exception) {
                // Any failure leaves the stream null.
            }
            inputStream
        }
    }

    suspend fun getClassNotes(
        pdfName: String
    ): Flow<HandoutItem?> {
        // Each emission maps by row count. One row is returned as is. With none, a row is built
        // whose id, channel and name are all pdfName and whose URL is the base URL plus pdfName,
        // for example base plus "a.pdf". That row is inserted and returned. Two or more rows emit
        // null.
        return handoutsDao.getHandoutsFlow(pdfName).map { handouts ->
            when (handouts.size) {
                1 -> {
                    handouts.first()
                }
                0 -> {
                    val item = HandoutItem(
                        pdfName,
                        pdfName,
                        pdfName,
                        EnvironmentManager.getBaseUrl() + pdfName
                    )
                    withContext(Dispatchers.IO) {
                        handoutsDao.insertHandout(item)
                    }
                    item
                }
                else -> {
                    null
                }
            }
        }
    }

    fun getStorageFile(fileName: String): File {
        return FileDownloadManager.getFile(fileName = fileName, isTemp = false)
    }

    fun getCacheFile(fileName: String): File {
        return FileDownloadManager.getFile(fileName = fileName, isTemp = true)
    }

    /**
     * Same mapping as the class-notes lookup: one row, a newly inserted default row, or null for
     * duplicates.
     */
    suspend fun getDppNotes(
        pdfName: String
    ): Flow<HandoutItem?> {
        return handoutsDao.getHandoutsFlow(pdfName).map { handouts ->
            when (handouts.size) {
                1 -> {
                    handouts.first()
                }
                0 -> {
                    val item = HandoutItem(
                        pdfName,
                        pdfName,
                        pdfName,
                        EnvironmentManager.getBaseUrl() + pdfName
                    )
                    withContext(Dispatchers.IO) {
                        handoutsDao.insertHandout(item)
                    }
                    item
                }
                else -> {
                    null
                }
            }
        }
    }

    /**
     * One-shot variant. When the count is positive it returns the first stored row even if there
     * are several, so duplicates never yield null here. The count and the read run on the caller's
     * dispatcher; only the insert moves to IO.
     */
    suspend fun getDppNotesNew(pdfName: String): HandoutItem? {
        var handout: HandoutItem? = null
        if (handoutsDao.getHandoutCount(pdfName) > 0) {
            handout = handoutsDao.getHandouts(pdfName)?.get(0)
        } else {
            val newHandout = HandoutItem(
                pdfName,
                pdfName,
                pdfName,
                EnvironmentManager.getBaseUrl() + pdfName
            )
            withContext(Dispatchers.IO) {
                handoutsDao.insertHandout(newHandout)
            }
            handout = newHandout
        }
        return handout
    }

    /**
     * Returns an error without calling the API when offline. An unsuccessful response, a null body
     * or any exception gives the same generic error.
     */
    suspend fun getHandOutMessages(channelId: String): Resource<List<HandoutItem>> {
        return withContext(Dispatchers.IO) {
            try {
                if (!Utils.isInternetConnected()) {
                    return@withContext Resource.Error(Throwable("Internet not connected!!"))
                }
                val response = goldApi.getHandoutMessages(channelId)
                if (!response.isSuccessful || response.body() == null) {
                    Resource.Error(Throwable("Something went wrong!!"))
                } else {
                    val correctBody = response.body() as HandoutMessagesResponse?
                    // Builds one handout per message, reusing the stored one when it exists.
                    val entityList = correctBody?.handoutMessagesDataList?.mapIndexed { index, handoutMessagesData ->
                        async {
                            val messageId: String = handoutMessagesData.messageId ?: random.nextInt().toString()
                            val handoutItemFromDb: HandoutItem? = handoutsDao.getHandout(messageId, channelId)
                            if (handoutItemFromDb == null) {
                                HandoutItem(
                                    handoutMessagesData.messageId ?: random.nextInt().toString(),
                                    channelId,
                                    if (handoutMessagesData.message == "Untitled") ("Handout " + (index + 1)) else (handoutMessagesData.message ?: ""),
                                    handoutMessagesData.handoutLink ?: ""
                                )
                            } else {
                                // A stored row keeps its other fields, such as download state,
                                // while its channel, name and URL are refreshed from the message.
                                handoutItemFromDb.copy(channelId = channelId, fileName = if (handoutMessagesData.message == "Untitled") ("Handout " + (index + 1)) else (handoutMessagesData.message ?: ""), url = handoutMessagesData.handoutLink ?: "")
                            }
                        }
                    }?.awaitAll() ?: emptyList()
                    // Written only after every message resolves. A null message list writes and
                    // returns an empty list.
                    handoutsDao.insertHandouts(entityList)
                    Resource.Success(entityList)
                }
            } catch (e: Exception) {
                Resource.Error(Throwable("Something went wrong!!"))
            }
        }
    }

    /**
     * Uses the same DAO flow as the notes lookups, here keyed by channel id.
     */
    fun observeHandouts(channelId: String): Flow<List<HandoutItem>> {
        return handoutsDao.getHandoutsFlow(channelId)
    }

    /**
     * Targets the row by its download id.
     */
    suspend fun updateHandOutDownloadingProgress(progress: Int, downloadingId: Long) {
        withContext(Dispatchers.IO) {
            handoutsDao.updateDownloadingProgress(progress, downloadingId)
        }
    }

    /** The progress and download id of the handout with that id (the tag). */
    suspend fun updateHandOutDownloadingProgressByTag(tag: String, progress: Int, downloadingId: Long) =
        updateHandOutDownloadingProgress(tag, progress, downloadingId)

    /**
     * Targets the row by its tag instead of its download id. The ByTag wrapper delegates here.
     */
    suspend fun updateHandOutDownloadingProgress(tag: String, progress: Int, downloadingId: Long) {
        withContext(Dispatchers.IO) {
            handoutsDao.updateDownloadingProgressByTag(tag, progress, downloadingId)
        }
    }
}
