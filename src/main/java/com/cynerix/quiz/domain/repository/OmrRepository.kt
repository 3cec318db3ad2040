package com.cynerix.quiz.domain.repository

import com.cynerix.quiz.domain.model.OmrFeedback
import com.cynerix.quiz.domain.model.OmrScanResult

/** OMR answer sheets: upload a scan, have it read into answers, complain about a reading. */
interface OmrRepository {
    suspend fun uploadOmrScan(fileUri: String): Result<OmrScanResult>

    suspend fun postOMRFeedback(sessionId: Long, feedBack: OmrFeedback): Result<Unit>

    /** The answers read from the sheet at [omrFileUrl]: "q" + question id → option letter. */
    suspend fun processOmrScan(omrFileUrl: String, quizId: Long): Result<Map<String, String>>

    // The names OMRUseCase calls.
    suspend fun uploadOmr(fileUri: String): Result<OmrScanResult> = uploadOmrScan(fileUri)

    suspend fun fetchOmrAnswers(omrFileUrl: String, quizId: Long): Result<Map<String, String>> =
        processOmrScan(omrFileUrl, quizId)

    suspend fun submitFeedback(sessionId: Long, feedBack: OmrFeedback): Result<Unit> = postOMRFeedback(sessionId, feedBack)
}
