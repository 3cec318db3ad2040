/*
 * Saves a feedback body as JSON by writing it into a "lock" subfolder first, then renaming it into
 * the feedback directory with an .fd extension. The leftover files in the lock folder are deleted
 * afterwards.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.data.datasource.remote.model.FeedbackBody
import java.io.File

class SaveFeedbackDataTask(
    private val feedbackBody: FeedbackBody,
    private val manager: QuizFileManagerImpl
) {

    suspend operator fun invoke() {
        // For example, userId 5 and quizId 12 give the name 5_12, so the finished file is 5_12.fd.
        val fileName = "${feedbackBody.userId}_${feedbackBody.quizId}"
        try {
            val parentFeedbackDir = manager.getFeedbackDir()
            val (lockFile, lockDir) = getLockDir(parentFeedbackDir, fileName)
            lockFile.createNewFile()
            // Write into the lock folder first, then move the finished file into the feedback folder
            manager.getFileUtils()
                .saveJSONStringToFile(manager.getGson().toJson(feedbackBody), lockFile)
            // The lock folder is emptied next whatever renameTo returns, so a file that was not
            // moved is deleted.
            lockFile.renameTo(File(manager.getFeedbackDir(), "${fileName}.fd"))
            lockDir.list()?.forEach {
                File(lockDir, it).delete()
            }
        } catch (e: Throwable) {
            throw e
        }
    }

    private fun getLockDir(parentFeedbackDir: File, fileName: String?): Pair<File, File> {
        val lockDir = File(parentFeedbackDir, "lock")
        if (!lockDir.exists()) {
            lockDir.mkdirs()
        }
        val file = File(lockDir, "$fileName")
        return Pair(file, lockDir)
    }
}
