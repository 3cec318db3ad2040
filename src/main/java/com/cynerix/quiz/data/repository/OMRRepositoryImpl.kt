/*
 * Runs the OMR answer-sheet flow against remote APIs and the local quiz database. uploadOmrScan
 * sends an image as multipart form data and returns its remote URL and file name. processOmrScan
 * sends such a URL with the quiz's test type and stores the returned map through FileManager under
 * the quiz's mapping id. postOMRFeedback reads that map back by the session's mapping id and
 * submits it with the user's comment. Missing rows or fields become failed Results.
 */
package com.cynerix.quiz.data.repository

import android.os.Build
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.local.storage.manager.FileManager
import com.cynerix.quiz.data.datasource.remote.model.FeedbackRequest2
import com.cynerix.quiz.data.datasource.remote.model.OmrProcessRequest
import com.cynerix.quiz.domain.model.OmrFeedback
import com.cynerix.quiz.domain.model.OmrScanResult
import com.cynerix.quiz.domain.repository.OmrRepository
import java.io.File
import java.util.Locale
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import com.cynerix.quiz.data.datasource.remote.api.MediaUploaderApiInterface
import com.cynerix.quiz.data.datasource.remote.api.OmrApiInterface
import com.cynerix.quiz.data.datasource.remote.api.TestSeriesApiInterface

internal class OMRRepositoryImpl(
    private val omrApiInterface: OmrApiInterface,
    private val testSeriesAPIInterface: TestSeriesApiInterface,
    private val mediaUploaderApiInterface: MediaUploaderApiInterface,
    private val fileManager: FileManager,
    private val quizDao: QuizDao,
) : OmrRepository {

    /**
     * Null or empty input gives ""; otherwise only the first character is title-cased, e.g.
     * "samsung" becomes "Samsung".
     */
    private fun capitalizeFirst(text: String?): String {
        if (text.isNullOrEmpty()) {
            return ""
        }
        return text.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
        }
    }

    // Device label sent with the feedback: the model alone when it already starts with the manufacturer.
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Case-insensitive prefix check: manufacturer "samsung" with model "Samsung SM-X" gives
        // "Samsung SM-X", while "Google" with "Pixel 7" gives "Google Pixel 7".
        return if (model!!.lowercase(Locale.getDefault()).startsWith(manufacturer!!.lowercase(Locale.getDefault()))) {
            capitalizeFirst(model)
        } else {
            capitalizeFirst(manufacturer) + " " + model
        }
    }

    override suspend fun uploadOmrScan(fileUri: String): Result<OmrScanResult> {
        var file = File(fileUri)
        // Name and extension below come from the cached copy, not from the path passed in.
        file = fileManager.getCachedFile(file)
        val fileExtension = file.extension
        // Any other extension passes through, so "webp" becomes "image/webp"; an unparsable type
        // yields a null media type.
        val mimeType = when (fileExtension) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            else -> "image/$fileExtension"
        }.toMediaTypeOrNull()
        val requestBody = file.asRequestBody(mimeType)
        val body = MultipartBody.Part.createFormData("file", file.name, requestBody)

        return mediaUploaderApiInterface
            .uploadFile("Adda247-OmrScanner", body)
            .map { OmrScanResult(url = it.data?.url, fileName = it.data?.fileName) }
    }

    override suspend fun postOMRFeedback(sessionId: Long, feedBack: OmrFeedback): Result<Unit> {
        val session = quizDao.getQuizSession(sessionId)
            ?: return Result.failure(ItemNotFound("Session with id $sessionId not found"))
        val originalOmrFileUrl = session.originalAnswerFile
            ?: return Result.failure(NullPointerException("OriginalOMRFileUrl is null"))

        // This is the map stored by processOmrScan for the same mapping id, so feedback depends on
        // a prior successful processing call.
        val feedbackParams = fileManager.getReceivedOMRData(session.mappingId)
        val request = FeedbackRequest2(
            omrUrl = originalOmrFileUrl,
            feedbackText = feedBack.comment.trim(),
            mobileNumber = feedBack.mobileNumber.trim(),
            feedbackParams = feedbackParams,
        )

        return testSeriesAPIInterface
            .submitOmrFeedback(getDeviceName(), request)
            .map { }
            .onSuccess {
                // Quiz state is reset only after the server accepts the feedback.
                quizDao.resetQuizState(session.id)
            }
    }

    override suspend fun processOmrScan(omrFileUrl: String, quizId: Long): Result<Map<String, String>> {
        val quizEntity = quizDao.getQuizById(quizId)
            ?: return Result.failure(ItemNotFound("QuizEntity is null"))
        val omrTestType = quizEntity.omrTestType
            ?: return Result.failure(NullPointerException("omrTestType is null"))

        return omrApiInterface
            .processOmr(request = OmrProcessRequest(omrFileUrl = omrFileUrl, omrTestType = omrTestType))
            .map { it.data ?: emptyMap() }
            .onSuccess {
                fileManager.saveReceivedOmrData(quizEntity.mappingId, it)
            }
    }
}
