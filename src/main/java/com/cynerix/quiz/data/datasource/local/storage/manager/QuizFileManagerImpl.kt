/*
 * Keeps a quiz app's files on device storage: each quiz gets a directory under filesDir/testseries
 * named by its mapping id, holding plain quiz data, OMR responses, difficulty averages, linked
 * exam and video solutions. Shared items sit beside those directories: the feedback directory, the
 * feedback quotes file and the web view content. A downloaded quiz zip is unzipped into a
 * directory, then processTestSeriesFolder turns its "data" JSON into "dataPlain.v3", the file that
 * getQuizData later reads. An image check on the quiz's assets runs at the same time as that
 * conversion. Gson serializes values and FileUtils does the actual reads, writes and unzipping.
 */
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
import com.cynerix.quiz.data.datasource.remote.model.ReceivedItem
import com.cynerix.quiz.utils.ErrorLogger
import com.cynerix.quiz.utils.FileUtils
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * All paths are built from the context's filesDir or cacheDir each time they are needed, so the
 * class keeps no state apart from the lazy image fixer and style sheet file.
 */
class QuizFileManagerImpl(
    private val context: Context,
    private val gson: Gson,
    internal val fileUtils: FileUtils
) : FileManager {

    /**
     * Created on the first processTestSeriesFolder call and then reused for every later
     * conversion.
     */
    internal val corruptedImageFix: CorruptedImageFix by lazy { CorruptedImageFix() }

    companion object {
        /**
         * Built with the platform separator, so it is "content/main.css" on Android, and it is
         * resolved under webViewDir.
         */
        private val styleSheetPath = "content" +
                "${File.separatorChar}main.css"
    }

    /**
     * Because it is lazy, the File is resolved once and then returned by every call to
     * getWebViewStyleSheet.
     */
    @get:JvmName("webViewStyleSheetFile")
    private val webViewStyleSheet by lazy { File(webViewDir, styleSheetPath) }

    /**
     * The quotes file lives in testseries beside the per-quiz directories, so it shares a parent
     * with them.
     */
    private val feedbackQuotesFile: File
        get() = File(testSeriesDir, "feedbackQuotes")

    /**
     * <filesDir>/testseries
     */
    private val testSeriesDir: File
        get() = File(context.filesDir, "testseries")

    /**
     * <filesDir>/android-web-view
     */
    private val webViewDir: File
        get() = File(context.filesDir, "android-web-view")

    /**
     * Local cache directory for OMR files.
     *
     * Created when missing, otherwise its existing files are deleted.
     */
    private suspend fun getOmrCache(): File {
        return withContext(Dispatchers.IO) {
            File(context.cacheDir, "Omr Cache").apply {
                if (exists().not()) {
                    mkdirs()
                } else {
                    // walk visits the folder itself before its contents, so the folder's own
                    // delete call is made while it still holds files.
                    walk().forEach {
                        it.delete()
                    }
                }
            }
        }
    }

    /**
     * A saved quotes file takes priority over the quotes bundled with the app. A null parse result
     * becomes ItemNotFound, and every failure is logged and returned inside the Result instead of
     * being thrown.
     */
    override suspend fun getFeedbackQuotes(): Result<Map<Int, List<String>>> {
        return runCatching {
            val file = feedbackQuotesFile
            (if (!file.exists()) {
                withContext(Dispatchers.IO) {
                    // The bundled asset is opened through the global Adda247Quiz context, not the
                    // injected one.
                    fileUtils.readJsonFromStream<Map<Int, List<String>>>(
                        Adda247Quiz.context.assets.open("testseries/feedback_quotes")
                    )
                }
            } else {
                fileUtils.readJsonFile<Map<Int, List<String>>>(file)
            }) ?: throw ItemNotFound()
        }.onFailure(DebugLogger::logException)
    }

    /**
     * Converts the downloaded quiz data into the plain saved format while the asset image check runs alongside.
     */
    internal suspend fun processTestSeriesFolder(destDir: File): Boolean = withContext(Dispatchers.IO) {
        // This is a child of the withContext scope, so withContext does not return until the image
        // fix ends, even when the method returns false early.
        val job = launch { corruptedImageFix.fixIfNotDone(File(destDir, "assets")) }
        val quizReceivedData = try {
            // A null parse is turned into an exception so that it takes the same
            // log-and-return-false path as a read error.
            fileUtils.readJsonFile<Map<String, ReceivedItem>>(File(destDir, "data"))
                ?: throw Exception()
        } catch (e: Exception) {
            DebugLogger.log(e)
            ErrorLogger.log("Encrypted Data Error", e)
            return@withContext false
        }
        try {
            // Any failure while converting, serializing or writing is caught here, and the method
            // then reports false.
            val quizLocalData = QuizSavedData.fromQuizReceivedData(quizReceivedData)

            val quizLocalDataString = gson.toJson(quizLocalData)
            fileUtils.saveJSONStringToFile(quizLocalDataString, File(destDir, "dataPlain.v3"))
            // Success is only reported once the asset image fix has finished.
            job.join()
            true
        } catch (e: Exception) {
            DebugLogger.log(e)
            ErrorLogger.log("Plain Data error", e)
            false
        }
    }

    override suspend fun deleteQuizDir(mappingId: Long): Unit = withContext(Dispatchers.IO) {
        // The Boolean returned by deleteRecursively is dropped, so a partial delete is not
        // reported to the caller.
        getQuizDir(mappingId).deleteRecursively()
    }

    override suspend fun saveFeedbackData(feedbackBody: FeedbackBody): Unit = withContext(Dispatchers.IO) {
        // The name comes from the current time in milliseconds, so two saves in the same
        // millisecond share one file name.
        val feedbackFile = File(getFeedbackDir(), System.currentTimeMillis().toString() + ".fd")
        fileUtils.saveJSONStringToFile(gson.toJson(feedbackBody), feedbackFile)
    }

    override suspend fun saveWebViewData(zip: File) {
        try {
            // The zip is deleted only after unzip returns. If unzip throws, the error is logged
            // and swallowed and the zip stays on disk.
            fileUtils.unzip(zip, webViewDir.path)
            zip.delete()
        } catch (e: Exception) {
            DebugLogger.logException(e)
        }
    }

    override suspend fun saveFeedbackQuotes(quotesResponse: Map<Int, List<String?>>) {
        val file = feedbackQuotesFile
        val fileParent = file.parentFile
        // The parent is the testseries directory, which may not exist yet on a fresh install.
        if (fileParent != null && !fileParent.exists()) {
            fileParent.mkdirs()
        }
        fileUtils.saveJSONStringToFile(gson.toJson(quotesResponse), file)
    }

    override suspend fun getReceivedOMRData(mappingId: Long): Map<String, String?> {
        val file =
            File(getQuizDir(mappingId), "omrResponse.json")
        // A null read result becomes an empty map. No try block is used, so any exception thrown
        // by the read reaches the caller.
        return fileUtils.readJsonFile<Map<String, String?>>(file) ?: emptyMap()
    }

    override suspend fun getFeedbackDir(): File {
        val directory = File(testSeriesDir, "feedbackDir.v1")
        if (!directory.exists())
            directory.mkdirs()
        return directory
    }

    override suspend fun getCachedFile(file: File): File = withContext(Dispatchers.IO) {
        // getOmrCache clears the cache folder first, so any copy cached by an earlier call is
        // removed before this one is added.
        val newFileInternal = File(getOmrCache(), file.name)
        file.copyTo(newFileInternal, overwrite = true)
        newFileInternal
    }

    override suspend fun getLinkedExamId(mappingId: Long): SavedLinkedExam? {
        return try {
            val quizDir = getQuizDir(mappingId)
            withContext(Dispatchers.IO) {
                fileUtils.readJsonFile<SavedLinkedExam>(File(quizDir, "linkedExamId"))
            }
        } catch (e: Exception) {
            DebugLogger.logException(e)
            null
        }
    }

    override fun getZipFile(mappingId: Long): File =
        File(getQuizDir(mappingId).path + ".zip")

    override suspend fun saveVideoSolutions(mappingId: Long, videoSolutionsData: SavedVideoSolutions) {
        val videoSolutionsJson = gson.toJson(videoSolutionsData)
        fileUtils.saveJSONStringToFile(videoSolutionsJson, File(getQuizDir(mappingId), "videoSolution.v2"))
    }

    override suspend fun getContentZipFile(): File {
        return File(webViewDir, "content.zip")
    }

    override fun getDtbDir(mappingId: Long): File {
        return File(testSeriesDir, "dtb")
    }

    override fun getWebViewStyleSheet(): File {
        return webViewStyleSheet
    }

    override fun getAssetsDir(mappingId: Long): File {
        return File(getQuizDir(mappingId), "assets")
    }

    override suspend fun saveReceivedOmrData(mappingId: Long, map: Map<String, String?>) {
        val file = File(getQuizDir(mappingId), "omrResponse.json")
        // The quiz directory may not exist yet (a test whose files are kept elsewhere).
        file.parentFile?.mkdirs()
        fileUtils.saveJSONStringToFile(gson.toJson(map), file)
    }

    /**
     * Reads the dataPlain.v3 file written by processTestSeriesFolder and returns null on any
     * exception.
     */
    override suspend fun getQuizData(mappingId: Long): QuizSavedData? {
        return try {
            val quizDir = getQuizDir(mappingId)
            withContext(Dispatchers.IO) {
                fileUtils.readJsonFile<QuizSavedData>(File(quizDir, "dataPlain.v3"))
            }
        } catch (e: Exception) {
            DebugLogger.logException(e)
            null
        }
    }

    override suspend fun migrateQuizData(mappingId: Long, srcDir: File):Boolean {
        return withContext(Dispatchers.IO) {
            // Kotlin's default error handler throws on a copy failure, so the result is true on
            // success and errors come back as exceptions.
            srcDir.copyRecursively(getQuizDir(mappingId), overwrite = true)
        }
    }

    override suspend fun getDifficultyMap(mappingId: Long): Map<Long, SavedDifficulty> {
        val averageFile = File(getQuizDir(mappingId), "averageData")
        // A quiz with no averageData file yet gets an empty map rather than an error.
        if (!averageFile.exists()) return emptyMap()
        return fileUtils.readJsonFile<Map<Long, SavedDifficulty>>(averageFile) ?: emptyMap()
    }

    override suspend fun unzipAndDecrypt(file: File, destDir: File) : Boolean {
        return withContext(Dispatchers.IO) {
            // Exceptions from unzip reach the caller. The Boolean result is whatever
            // processTestSeriesFolder returns.
            fileUtils.unzip(file, destDir.path)
            processTestSeriesFolder(destDir)
        }
    }

    override suspend fun saveDifficultyMap(mappingId: Long, difficultyMap: Map<Long, SavedDifficulty>) {
        val averageFile = File(getQuizDir(mappingId), "averageData")
        // Writes the same averageData file that getDifficultyMap reads.
        fileUtils.saveJSONStringToFile(gson.toJson(difficultyMap), averageFile)
    }

    override fun getQuizDir(mappingId: Long): File {
        // Every per-quiz path is built on this directory. For example, mapping id 42 gives
        // filesDir/testseries/42.
        return File(testSeriesDir, "$mappingId")
    }

    override suspend fun saveLinkedExamId(mappingId: Long, linkedExamIdData: SavedLinkedExam) {
        // This value is serialized by a new default Gson instance, not by the injected gson.
        val linkedExamIdJson = Gson().toJson(linkedExamIdData)
        fileUtils.saveJSONStringToFile(linkedExamIdJson, File(getQuizDir(mappingId), "linkedExamId"))
    }

    /**
     * Reads the videoSolution.v2 file written by saveVideoSolutions, logging any failure and
     * returning null.
     */
    override suspend fun getVideoSolutions(mappingId: Long): SavedVideoSolutions? {
        return try {
            val quizDir = getQuizDir(mappingId)
            withContext(Dispatchers.IO) {
                fileUtils.readJsonFile<SavedVideoSolutions>(
                    File(
                        quizDir,
                        "videoSolution.v2"
                    )
                )
            }
        } catch (e: Exception) {
            DebugLogger.logException(e)
            null
        }
    }

}
