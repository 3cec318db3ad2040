/*
 * Runs blocking Retrofit calls on the IO dispatcher and turns each outcome into a ResponseWrapper
 * status, and looks up local files through FileDownloadManager. Each network method executes its
 * call synchronously. A result counts as success only when the response is non-null, successful
 * and has a body. Any thrown Throwable is logged through AnalyticsLogger and mapped to Failure.
 * Two methods return the PDF body as a raw stream; the third reports only whether a page position
 * was saved.
 */
package com.cynerix.modules.pdf.repo

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.modules.gold.shared.net.ResponseWrapper
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.videos.recordedvideos.FileDownloadManager
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.feature.myContent.data.MyContentApiService
import okhttp3.ResponseBody
import retrofit2.Response

class PdfViewUseCase(private val apiInterface: MyContentApiService) {

    fun getPdfFile(fileName: String): File {
        return FileDownloadManager.getFile(fileName)
    }

    suspend fun getPdfViewUrl(fileExtensionContent: String): ResponseWrapper<InputStream?> {
        // execute() blocks the calling thread, so the work is moved onto the IO dispatcher before
        // the call is made.
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val response = apiInterface.getPdfUrl(fileExtensionContent).execute()
                val responseBody = response?.body()
                if (response != null && response.isSuccessful && responseBody != null) {
                    // The stream is handed back unread, so the caller owns reading and closing it.
                    val inputStream = responseBody.byteStream()
                    ResponseWrapper(STATUS.Succeeded, inputStream)
                } else {
                    ResponseWrapper(STATUS.Failure, null)
                }
            } catch (t: Throwable) {
                AnalyticsLogger.getInstance().logException(t)
                return@withContext ResponseWrapper(STATUS.Failure, null)
            }
        }
    }

    suspend fun getPdfViewUrlFree(fileExtensionContent: String, type: String?): ResponseWrapper<InputStream?> {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                // Same flow as getPdfViewUrl, but the request always sends isFree = true.
                val response = apiInterface.getPdfUrlFree(fileExtensionContent, isFree = true).execute()
                val responseBody = response?.body()
                if (response != null && response.isSuccessful && responseBody != null) {
                    val inputStream = responseBody.byteStream()
                    ResponseWrapper(STATUS.Succeeded, inputStream)
                } else {
                    ResponseWrapper(STATUS.Failure, null)
                }
            } catch (t: Throwable) {
                AnalyticsLogger.getInstance().logException(t)
                ResponseWrapper(STATUS.Failure, null)
            }
        }
    }

    suspend fun savePaidPdfState(
        packageId: Int,
        eBookId: Int,
        pageNo: Int
    ): ResponseWrapper<Boolean> {
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val response: Response<ResponseBody>? = apiInterface.savePaidPdfState(
                    packageId,
                    eBookId,
                    pageNo
                ).execute()
                // The body is only checked for presence and never read, so any successful response
                // with a body counts as saved.
                val responseBody = response?.body()
                if (response != null && response.isSuccessful && responseBody != null) {
                    ResponseWrapper(STATUS.Succeeded, true)
                } else {
                    // HTTP errors, a missing body and thrown exceptions all produce the same
                    // Failure with false.
                    ResponseWrapper(STATUS.Failure, false)
                }
            } catch (t: Throwable) {
                AnalyticsLogger.getInstance().logException(t)
                ResponseWrapper(STATUS.Failure, false)
            }
        }
    }
}
