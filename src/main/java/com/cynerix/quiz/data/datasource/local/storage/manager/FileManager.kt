package com.cynerix.quiz.data.datasource.local.storage.manager

import android.content.Context
import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.data.datasource.local.storage.model.saved.QuizSavedData
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedDifficulty
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedLinkedExam
import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedVideoSolutions
import com.cynerix.quiz.data.datasource.remote.model.FeedbackBody
import com.cynerix.quiz.utils.ErrorLogger
import com.cynerix.quiz.utils.FileUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Files of the quiz engine on the device: quiz folders and zips, saved data, feedback, OMR data.
 */
interface FileManager {
    suspend fun getFeedbackQuotes(): Result<Map<Int, List<String>>>
    suspend fun deleteQuizDir(mappingId: Long)
    suspend fun saveFeedbackData(feedbackBody: FeedbackBody)
    suspend fun saveWebViewData(zip: File)
    suspend fun saveFeedbackQuotes(quotesResponse: Map<Int, List<String?>>)
    suspend fun getReceivedOMRData(mappingId: Long): Map<String, String?>
    suspend fun getFeedbackDir(): File
    suspend fun getCachedFile(file: File): File
    suspend fun getLinkedExamId(mappingId: Long): SavedLinkedExam?
    fun getZipFile(mappingId: Long): File
    suspend fun saveVideoSolutions(mappingId: Long, videoSolutionsData: SavedVideoSolutions)
    suspend fun getContentZipFile(): File
    fun getDtbDir(mappingId: Long): File
    fun getWebViewStyleSheet(): File
    fun getAssetsDir(mappingId: Long): File
    suspend fun saveReceivedOmrData(mappingId: Long, map: Map<String, String?>)
    suspend fun getQuizData(mappingId: Long): QuizSavedData?
    suspend fun migrateQuizData(mappingId: Long, srcDir: File):Boolean
    suspend fun getDifficultyMap(mappingId: Long): Map<Long, SavedDifficulty>
    suspend fun unzipAndDecrypt(file: File, destDir: File) : Boolean
    suspend fun saveDifficultyMap(mappingId: Long, difficultyMap: Map<Long, SavedDifficulty>)
    fun getQuizDir(mappingId: Long): File
    suspend fun saveLinkedExamId(mappingId: Long, linkedExamIdData: SavedLinkedExam)
    suspend fun getVideoSolutions(mappingId: Long): SavedVideoSolutions?
}
