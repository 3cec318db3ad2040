package com.cynerix.quiz.data.datasource.local.db

import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.data.datasource.local.db.entity.DownloadEntity
import com.cynerix.quiz.data.datasource.local.db.entity.OmrSessionEntity
import com.cynerix.quiz.data.datasource.local.db.entity.Question
import com.cynerix.quiz.data.datasource.local.db.entity.QuestionInfo
import com.cynerix.quiz.data.datasource.local.db.entity.QuizEntity
import com.cynerix.quiz.data.datasource.local.db.entity.QuizMapping
import com.cynerix.quiz.data.datasource.local.db.entity.SessionSection
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuestionOrder
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * The implementation of [QuizDao] that Room's compiler would generate (the build runs no
 * annotation processor): the DAO's own statements with their parameters bound in order, rows read
 * into the entities through the database's type converters.
 */
class QuizDaoImpl(private val db: RoomDatabase) : QuizDao {
    private val statusConverter = QuizDbConverters()
    private val typeConverter = QuizTypeConverters()
    private val sessionConverter = MockSessionConverters()

    private fun bind(value: Any?): Any? = when (value) {
        null -> null
        is Boolean -> if (value) 1 else 0
        is DTBAnsType -> value.value
        is QuestionOrder -> value.toColumn()
        is SessionSection -> sessionConverter.fromSessionSection(value)
        is Enum<*> -> value.name
        else -> value
    }

    private suspend fun exec(sql: String, vararg args: Any?) = withContext(Dispatchers.IO) {
        db.openHelper.writableDatabase.execSQL(sql, args.map { bind(it) }.toTypedArray())
        db.invalidationTracker.refreshVersionsAsync()
    }

    private fun <T> read(sql: String, args: Array<out Any?>, row: (Cursor) -> T): List<T> {
        val result = ArrayList<T>()
        db.query(SimpleSQLiteQuery(sql, args.map { bind(it) }.toTypedArray())).use { cursor ->
            while (cursor.moveToNext()) result.add(row(cursor))
        }
        return result
    }

    private suspend fun <T> query(sql: String, vararg args: Any?, row: (Cursor) -> T): List<T> =
        withContext(Dispatchers.IO) { read(sql, args, row) }

    private fun <T> observe(table: String, sql: String, vararg args: Any?, row: (Cursor) -> T): Flow<List<T>> =
        db.invalidationTracker.createFlow(table).map { read(sql, args, row) }.flowOn(Dispatchers.IO)

    private suspend fun insert(table: String, conflict: Int, values: ContentValues): Long = withContext(Dispatchers.IO) {
        val id = db.openHelper.writableDatabase.insert(table, conflict, values)
        db.invalidationTracker.refreshVersionsAsync()
        id
    }

    private fun placeholders(ids: LongArray) = ids.joinToString(",") { "?" }

    private fun Cursor.long(name: String): Long = getLong(getColumnIndexOrThrow(name))
    private fun Cursor.longOrNull(name: String): Long? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getLong(it) }
    private fun Cursor.int(name: String): Int = getInt(getColumnIndexOrThrow(name))
    private fun Cursor.intOrNull(name: String): Int? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getInt(it) }
    private fun Cursor.bool(name: String): Boolean = getInt(getColumnIndexOrThrow(name)) != 0
    private fun Cursor.text(name: String): String? = getString(getColumnIndexOrThrow(name))
    private fun Cursor.float(name: String): Float = getFloat(getColumnIndexOrThrow(name))

    private fun quizValues(quiz: QuizEntity) = ContentValues().apply {
        if (quiz.id != 0L) put("quizId", quiz.id)
        put("mappingId", quiz.mappingId)
        put("packageId", quiz.packageId)
        put("title", quiz.title)
        put("lcsTopicID", quiz.lcsTopicID)
        put("status", quiz.status.name)
        put("quizStatus", quiz.status.name)
        put("quizDownloadUrl", quiz.quizDownloadUrl)
        put("isCompleteResultAvailable", quiz.isCompleteResultAvailable)
        put("isCutoffClearRequired", quiz.isCutoffClearRequired)
        put("quizCleared", quiz.quizCleared)
        put("difficultyLevel", quiz.difficultyLevel)
        put("showLatestResult", quiz.showLatestResult)
        put("zipUpdatedAt", quiz.zipUpdatedAt)
        put("questionReportEmail", quiz.questionReportEmail)
        put("questionInfoAdded", quiz.isQuestionInfoAdded)
        put("omrTestType", quiz.omrTestType)
        put("retakeCount", quiz.retakeCount)
        put("rewardPoints", quiz.rewardPoints)
        put("currentState", quiz.currentState)
        put("reattemptPolicy", typeConverter.fromReattemptPolicy(quiz.reattemptPolicy))
    }

    private fun quiz(c: Cursor) = QuizEntity(
        id = c.long("quizId"),
        mappingId = c.long("mappingId"),
        packageId = c.long("packageId"),
        title = c.text("title") ?: "",
        lcsTopicID = c.text("lcsTopicID"),
        status = statusConverter.toQuizStatus(c.text("status")!!),
        quizDownloadUrl = c.text("quizDownloadUrl") ?: "",
        isCompleteResultAvailable = c.bool("isCompleteResultAvailable"),
        isCutoffClearRequired = c.bool("isCutoffClearRequired"),
        quizCleared = c.bool("quizCleared"),
        difficultyLevel = c.text("difficultyLevel"),
        showLatestResult = c.bool("showLatestResult"),
        zipUpdatedAt = c.long("zipUpdatedAt"),
        questionReportEmail = c.text("questionReportEmail") ?: "",
        isQuestionInfoAdded = c.bool("questionInfoAdded"),
        omrTestType = c.text("omrTestType"),
        retakeCount = c.int("retakeCount"),
        rewardPoints = c.float("rewardPoints"),
        currentState = c.text("currentState"),
        reattemptPolicy = typeConverter.toReattemptPolicy(c.text("reattemptPolicy")!!)
    )

    private fun sessionValues(s: OmrSessionEntity) = ContentValues().apply {
        if (s.id != 0L) put("sessionId", s.id)
        put("quizId", s.quizId)
        put("mappingId", s.mappingId)
        put("packageId", s.courseId)
        put("quizStatus", s.status.name)
        put("quizStartTime", s.startTime)
        put("submitTime", s.endTime)
        put("pausedTime", s.pausedTime)
        put("timeRemainingWhenPaused", s.timeRemainingWhenPaused)
        put("isSynced", s.isSynced)
        put("syncedToServer", s.isSynced)
        put("isSubmitted", s.isSubmitted)
        put("isReattempt", s.isReattempt)
        put("isOneTimeSession", s.isOneTimeSession)
        put("autoStartPolicy", s.autoStartPolicy.name)
        put("autoStartEpoch", s.autoStartEpoch)
        put("autoSubmitPolicy", s.autoSubmitPolicy.name)
        put("autoSubmitEpoch", s.autoSubmitEpoch)
        put("quizServerType", typeConverter.fromServerType(s.serverType))
        put("resultAvailabilityPolicy", s.resultAvailabilityPolicy.name)
        put("resultAvailableEpoch", s.resultAvailableEpoch)
        put("language", s.language)
        put("selectedSection", sessionConverter.fromSessionSection(s.selectedSection))
        put("questionId", s.questionId)
        put("lastSeenAt", s.lastSeenAt)
        put("visitedAt", s.visitedAt)
        put("originalAnswerFile", s.originalAnswerFile)
        put("processedAnswerFile", s.processedAnswerFile)
        put("timerEndTime", s.timerEndTime)
        put("lastSyncTime", s.lastSyncTime)
        put("questionOrder", s.questionOrder?.toColumn())
        put("questionPathFetched", s.questionPathFetched)
        put("isFirstAttempt", s.isFirstAttempt)
        put("fetchResultOnSubmit", s.fetchResultOnSubmit)
        put("timerRunningPolicy", s.timerRunningPolicy.name)
        put("serverSyncPolicy", s.serverSyncPolicy.name)
    }

    private fun session(c: Cursor) = OmrSessionEntity(
        id = c.long("sessionId"),
        quizId = c.long("quizId"),
        mappingId = c.long("mappingId"),
        courseId = c.long("packageId"),
        status = statusConverter.toQuizStatus(c.text("quizStatus")!!),
        startTime = c.longOrNull("quizStartTime"),
        endTime = c.longOrNull("submitTime"),
        pausedTime = c.longOrNull("pausedTime"),
        timeRemainingWhenPaused = c.longOrNull("timeRemainingWhenPaused"),
        isSynced = c.bool("isSynced"),
        isSubmitted = c.bool("isSubmitted"),
        isReattempt = c.bool("isReattempt"),
        isOneTimeSession = c.bool("isOneTimeSession"),
        autoStartPolicy = sessionConverter.toAutoStartPolicy(c.text("autoStartPolicy")!!),
        autoStartEpoch = c.longOrNull("autoStartEpoch"),
        autoSubmitPolicy = sessionConverter.toAutoSubmitPolicy(c.text("autoSubmitPolicy")!!),
        autoSubmitEpoch = c.longOrNull("autoSubmitEpoch"),
        serverType = typeConverter.toServerType(c.text("quizServerType")!!),
        resultAvailabilityPolicy = sessionConverter.toResultAvailabilityPolicy(c.text("resultAvailabilityPolicy")!!),
        resultAvailableEpoch = c.longOrNull("resultAvailableEpoch"),
        language = c.text("language"),
        selectedSection = sessionConverter.toSessionSection(c.text("selectedSection")),
        questionId = c.long("questionId"),
        lastSeenAt = c.long("lastSeenAt"),
        visitedAt = c.long("visitedAt"),
        originalAnswerFile = c.text("originalAnswerFile"),
        processedAnswerFile = c.text("processedAnswerFile"),
        timerEndTime = c.longOrNull("timerEndTime"),
        lastSyncTime = c.long("lastSyncTime"),
        questionOrder = QuestionOrder.fromColumn(c.text("questionOrder")),
        questionPathFetched = c.bool("questionPathFetched"),
        isFirstAttempt = c.bool("isFirstAttempt"),
        fetchResultOnSubmit = c.bool("fetchResultOnSubmit"),
        timerRunningPolicy = TimerRunningPolicy.valueOf(c.text("timerRunningPolicy")!!),
        serverSyncPolicy = QuizStateServerSyncPolicy.valueOf(c.text("serverSyncPolicy")!!)
    )

    private fun questionValues(q: Question) = ContentValues().apply {
        if (q.id != 0L) put("id", q.id)
        put("quizSessionId", q.sessionId)
        put("omrSessionId", q.sessionId)
        put("questionId", q.questionId)
        put("reattempt", q.isReattempt)
        put("selectedOption", q.selectedOption)
        put("timeTaken", q.timeTaken)
        put("isFlagged", q.isFlagged)
        put("markedForReview", q.markedForReview)
        put("reviewedAt", q.reviewedAt)
        put("bookmarkedAt", q.bookmarkedAt)
        put("selectedAnswerValue", q.answer)
        put("answerFilePath", q.answerFilePath)
        put("selectedAnswerType", typeConverter.fromDtbAnsType(q.answerType))
        put("questionNumber", q.questionNumber)
        put("explicitlySetVisitedAt", q.visitedAt)
        put("isQuestionReported", q.isReported)
        put("isUpdated", q.isUpdated)
    }

    private fun question(c: Cursor) = Question(
        id = c.long("id"),
        sessionId = c.long("quizSessionId"),
        questionId = c.long("questionId"),
        isReattempt = c.bool("reattempt"),
        selectedOption = c.intOrNull("selectedOption"),
        timeTaken = c.long("timeTaken"),
        isFlagged = c.bool("isFlagged"),
        markedForReview = c.bool("markedForReview"),
        reviewedAt = c.longOrNull("reviewedAt"),
        bookmarkedAt = c.longOrNull("bookmarkedAt"),
        answer = c.text("selectedAnswerValue"),
        answerFilePath = c.text("answerFilePath"),
        answerType = typeConverter.toDtbAnsType(c.intOrNull("selectedAnswerType")),
        questionNumber = c.int("questionNumber"),
        visitedAt = c.long("explicitlySetVisitedAt"),
        isReported = c.bool("isQuestionReported"),
        isUpdated = c.bool("isUpdated")
    )

    private fun questionInfoValues(q: QuestionInfo) = ContentValues().apply {
        put("questionMappingId", q.questionMappingId)
        put("mappingId", q.quizId)
        put("questionBankId", q.questionBankId)
        put("positiveMarks", q.positiveMarks)
        put("negativeMarks", q.negativeMarks)
        put("questionType", q.questionType)
        put("isReported", q.isReported)
    }

    private fun questionInfo(c: Cursor) = QuestionInfo(
        questionMappingId = c.long("questionMappingId"),
        quizId = c.long("mappingId"),
        questionBankId = c.text("questionBankId"),
        positiveMarks = c.float("positiveMarks"),
        negativeMarks = c.float("negativeMarks"),
        questionType = c.int("questionType"),
        isReported = c.bool("isReported")
    )

    private fun downloadValues(d: DownloadEntity) = ContentValues().apply {
        put("id", d.id)
        put("downloadProgress", d.progress)
        put("downloadState", statusConverter.fromDownloadState(d.state))
        put("zipDecrypted", d.isComplete)
    }

    private fun download(c: Cursor) = DownloadEntity(
        id = c.long("id"),
        progress = c.int("downloadProgress"),
        state = statusConverter.toDownloadState(c.text("downloadState")!!),
        isComplete = c.bool("zipDecrypted")
    )

    private fun mapping(c: Cursor) = QuizMapping(c.long("packageId"), c.long("mappingId"), c.long("quizId"))

    override suspend fun insertQuiz(quizEntity: QuizEntity) {
        insert("quizzes", SQLiteDatabase.CONFLICT_REPLACE, quizValues(quizEntity))
    }

    override suspend fun updateQuestionInfoAdded(quizId: Long, questionInfoAdded: Boolean) =
        exec("update quizzes set questionInfoAdded = ? where quizId = ?", questionInfoAdded, quizId)

    override suspend fun updateQuizStatus(quizId: Long, status: QuizStatus) =
        exec("UPDATE quizzes SET status = ? WHERE quizId=?", status, quizId)

    override suspend fun updateQuizCleared(quizId: Long, isCleared: Boolean) =
        exec("UPDATE quizzes SET quizCleared = ? WHERE quizId= ?", isCleared, quizId)

    override suspend fun insertQuizAndGetId(quizEntity: QuizEntity): Long =
        insert("quizzes", SQLiteDatabase.CONFLICT_REPLACE, quizValues(quizEntity))

    override suspend fun insertQuestionInfos(questionInfos: List<QuestionInfo>) {
        for (info in questionInfos) insert("question_info", SQLiteDatabase.CONFLICT_REPLACE, questionInfoValues(info))
    }

    override fun observeQuestionInfo(mappingId: Long): Flow<QuestionInfo?> =
        observe("question_info", "select * from question_info where questionMappingId = ?", mappingId) { questionInfo(it) }
            .map { it.firstOrNull() }

    override suspend fun saveQuizQuestionState(quizQuestionStateEntity: Question) {
        insert("question_state", SQLiteDatabase.CONFLICT_REPLACE, questionValues(quizQuestionStateEntity))
    }

    override suspend fun updateQuestionStates(quizQuestionStateEntities: List<Question>) {
        for (state in quizQuestionStateEntities) insert("question_state", SQLiteDatabase.CONFLICT_REPLACE, questionValues(state))
    }

    override suspend fun getQuestionStates(sessionId: Long, isReattempt: Boolean): List<Question> =
        query("select * from question_state where quizSessionId = ? and reattempt = ? ", sessionId, isReattempt) { question(it) }

    override fun observeQuestionState(questionMappingId: Long, sessionId: Long, isReattempt: Boolean): Flow<Question?> =
        observe(
            "question_state",
            "select * from question_state where questionId = ? and quizSessionId = ? and reattempt = ?",
            questionMappingId, sessionId, isReattempt
        ) { question(it) }.map { it.firstOrNull() }

    override suspend fun getQuizSession(sessionId: Long): OmrSessionEntity? =
        query("select * from omr_session where sessionId = ?", sessionId) { session(it) }.firstOrNull()

    override suspend fun getQuizIdForMapping(mappingId: Long, packageId: Long): Long =
        query("select quizId from quizzes where packageId= ? and mappingId = ?", packageId, mappingId) { it.getLong(0) }.firstOrNull() ?: 0L

    override suspend fun getQuizForMapping(mappingId: Long, packageId: Long): QuizEntity? =
        query("select * from quizzes where packageId = ? and mappingId = ?", packageId, mappingId) { quiz(it) }.firstOrNull()

    override suspend fun insertQuizSession(quizSessionEntity: OmrSessionEntity): Long =
        insert("omr_session", SQLiteDatabase.CONFLICT_REPLACE, sessionValues(quizSessionEntity))

    override suspend fun updateSession(session: OmrSessionEntity) {
        withContext(Dispatchers.IO) {
            db.openHelper.writableDatabase.update(
                "omr_session", SQLiteDatabase.CONFLICT_ABORT, sessionValues(session), "sessionId = ?", arrayOf<Any>(session.id)
            )
            db.invalidationTracker.refreshVersionsAsync()
        }
    }

    override suspend fun getQuizSessions(isFirstAttempt: Boolean, quizId: Long): List<OmrSessionEntity> =
        query("select * from omr_session where quizId  = ? and isReattempt != ? order by sessionId desc", quizId, isFirstAttempt) { session(it) }

    override suspend fun getLatestSession(quizId: Long): OmrSessionEntity? =
        query("select * from omr_session where quizId=? order by sessionId desc limit 1", quizId) { session(it) }.firstOrNull()

    override suspend fun resetQuizState(quizId: Long) =
        exec("update quizzes set currentState = null where quizId =?", quizId)

    override suspend fun updateLastSeenTime(sessionId: Long, mappingId: Long, currentTime: Long, isReattempt: Boolean) =
        exec("update omr_session set lastSeenAt = ? where sessionId=? and questionId = ? and isReattempt = ?", currentTime, sessionId, mappingId, isReattempt)

    override suspend fun updateVisitedAt(sessionId: Long, mappingId: Long, visitedAt: Long, isReattempt: Boolean) =
        exec("update omr_session set visitedAt = ? where sessionId=? and questionId = ? and isReattempt = ?", visitedAt, sessionId, mappingId, isReattempt)

    override suspend fun deleteQuizById(quizId: Long) = exec("delete from quizzes where quizId = ?", quizId)

    override suspend fun getQuizById(quizId: Long): QuizEntity? =
        query("select * from quizzes where quizId=?", quizId) { quiz(it) }.firstOrNull()

    override fun observeQuizCleared(quizId: Long): Flow<Boolean> =
        observe("quizzes", "select quizCleared from quizzes where quizId=?", quizId) { it.getInt(0) != 0 }
            .map { it.firstOrNull() ?: false }

    override suspend fun updateDtbAnswer(questionMappingId: Long, sessionId: Long, dtbAns: String, dtbAnsType: DTBAnsType, isReattempt: Boolean) =
        exec(
            "update dtb_questions set selectedAnswerValue = ?, selectedAnswerType = ? where questionId =? and quizSessionId=? and reattempt=?",
            dtbAns, dtbAnsType, questionMappingId, sessionId, isReattempt
        )

    override suspend fun getQuestionStatesByAnsType(dtbAnsType: DTBAnsType, sessionId: Long): List<Question> =
        query("select * from dtb_questions where selectedAnswerType=? and quizSessionId=? ", dtbAnsType, sessionId) { question(it) }

    override suspend fun updateAnswerFiles(originalFile: String?, processedFile: String?, sessionId: Long) =
        exec("update omr_session set originalAnswerFile = ?, processedAnswerFile = ? where sessionId = ?", originalFile, processedFile, sessionId)

    override suspend fun updateMarkedForReview(sessionId: Long, mappingId: Long, markedForReview: Boolean, isReattempt: Boolean) =
        exec("update question_state set markedForReview = ? where omrSessionId = ? and questionId=? and reattempt=?", markedForReview, sessionId, mappingId, isReattempt)

    override suspend fun deleteQuestionStates(sessionId: Long) =
        exec("delete from question_state where quizSessionId = ?", sessionId)

    override suspend fun updateQuestionReported(questionMappingId: Long, isReported: Boolean) =
        exec("update question_state set isQuestionReported = ? where questionId = ?", isReported, questionMappingId)

    override suspend fun updateSessionSubmitted(sessionId: Long, isSubmitted: Boolean) =
        exec("update omr_session set isSubmitted = ? where sessionId = ?", isSubmitted, sessionId)

    override suspend fun updateSubmitTime(submitTime: Long, timeRemainingWhenPaused: Long, sessionId: Long) =
        exec("update omr_session set submitTime = ?, timeRemainingWhenPaused = ? where sessionId = ?", submitTime, timeRemainingWhenPaused, sessionId)

    override suspend fun updateQuizReward(reward: Float, quizId: Long) =
        exec("update quizzes set rewardPoints = ? where quizId= ?", reward, quizId)

    override suspend fun updatePausedTime(pausedTime: Long, sessionId: Long) =
        exec("update omr_session set pausedTime = ? where sessionId = ?", pausedTime, sessionId)

    override suspend fun updateSessionReattempt(sessionId: Long, isReattempt: Boolean) =
        exec("update omr_session set isReattempt = ? where sessionId = ?", isReattempt, sessionId)

    override suspend fun updateSessionLanguage(selectedLanguage: String, sessionId: Long) =
        exec("update omr_session set language = ? where sessionId = ?", selectedLanguage, sessionId)

    override suspend fun getSessionLanguage(sessionId: Long): String? =
        query("select language from omr_session where sessionId = ?", sessionId) { it.getString(0) }.firstOrNull()

    override suspend fun deleteSessionsByIds(sessionId: LongArray) =
        exec("delete from omr_session where sessionId in (${placeholders(sessionId)})", *sessionId.toTypedArray())

    override suspend fun deleteQuizMapping(mappingId: Long, packageId: Long) =
        exec("delete from quizzes where mappingId=? and packageId = ?", mappingId, packageId)

    override suspend fun deleteQuestionByMapping(mappingId: Long) =
        exec("delete from question_answer_state where questionMapping=?", mappingId)

    override suspend fun updateSessionSynced(sessionId: Long, isSynced: Boolean) =
        exec("update omr_session set syncedToServer = ? where sessionId = ?", isSynced, sessionId)

    override suspend fun sessionExists(sessionId: Long): Boolean =
        query("SELECT EXISTS(SELECT 1 FROM omr_session WHERE sessionId = ? LIMIT 1)", sessionId) { it.getInt(0) != 0 }.first()

    override fun observeSessionSections(sessionId: Long): Flow<SessionSection> =
        observe("omr_session", "SELECT selectedSection from omr_session where sessionId=?", sessionId) {
            sessionConverter.toSessionSection(it.getString(0)) ?: SessionSection()
        }.map { it.firstOrNull() ?: SessionSection() }

    override suspend fun updateSelectedSections(sessionId: Long, selectedSections: SessionSection) =
        exec("UPDATE omr_session set selectedSection=? where sessionId=?", selectedSections, sessionId)

    override suspend fun insertDownload(downloadEntity: DownloadEntity) {
        insert("download", SQLiteDatabase.CONFLICT_REPLACE, downloadValues(downloadEntity))
    }

    override suspend fun insertDownloadAndGetId(downloadEntity: DownloadEntity): Long =
        insert("download", SQLiteDatabase.CONFLICT_REPLACE, downloadValues(downloadEntity))

    override suspend fun updateDownload(downloadEntity: DownloadEntity) {
        withContext(Dispatchers.IO) {
            db.openHelper.writableDatabase.update(
                "download", SQLiteDatabase.CONFLICT_ABORT, downloadValues(downloadEntity), "id = ?", arrayOf<Any>(downloadEntity.id)
            )
            db.invalidationTracker.refreshVersionsAsync()
        }
    }

    override suspend fun getDownloadById(id: Long): DownloadEntity? =
        query("select * from download where id = ?", id) { download(it) }.firstOrNull()

    override suspend fun getSessionIdForAttempt(sessionId: Long, isReattempt: Boolean): Long =
        query("select sessionId from omr_session where sessionId = ? and isReattempt = ? limit 1", sessionId, isReattempt) { it.getLong(0) }.firstOrNull() ?: 0L

    override suspend fun hasAnyQuiz(): Boolean =
        query("SELECT EXISTS(SELECT 1 FROM quizzes LIMIT 1)") { it.getInt(0) != 0 }.first()

    override suspend fun deleteAllQuizzes() = exec("DELETE FROM quizzes")

    override suspend fun deleteAllSessionData() = exec("DELETE FROM omr_session")

    override suspend fun getQuizIdsByStatus(status: QuizStatus): List<Long> =
        query("select quizId from quizzes where quizStatus = ? order by quizId", status) { it.getLong(0) }

    override suspend fun clearQuizSessions(quizId: Long) =
        exec("delete from omr_session where isReattempt = false and quizId = ?", quizId)

    override suspend fun getQuizzesByMappingIds(packageId: Long, mappingIds: LongArray): List<QuizMapping> =
        query(
            "select * from package_quizzes where packageId = ? and mappingId in (${placeholders(mappingIds)}) ",
            packageId, *mappingIds.toTypedArray()
        ) { mapping(it) }

    override suspend fun getQuestionInfos(quizId: Long): List<QuestionInfo> =
        query("SELECT  * from question_info where mappingId = ?", quizId) { questionInfo(it) }

    override suspend fun isQuestionAnswered(questionMappingId: Long, sessionId: Long, isReattempt: Boolean): Boolean =
        query(
            "SELECT  EXISTS(SELECT 1 FROM question_state WHERE questionId =? and quizSessionId = ? and reattempt =? and markedForReview=0 and explicitlySetVisitedAt != 0) LIMIT 1",
            questionMappingId, sessionId, isReattempt
        ) { it.getInt(0) != 0 }.first()

    override suspend fun countSessions(sessionId: Long, isReattempt: Boolean): Long =
        query("SELECT count(*) from question_state WHERE quizSessionId = ? and reattempt = ?", sessionId, isReattempt) { it.getLong(0) }.first()

    override suspend fun getUnSyncedSessions(status: QuizStatus): List<Long> =
        query("SELECT  sessionId from omr_session WHERE isSynced = 0 and quizStatus=?", status) { it.getLong(0) }

    override suspend fun markQuestionInfoAdded(quizId: Long, questionInfoAdded: Boolean) =
        exec("update quizzes set questionInfoAdded = ? where quizId = ?", questionInfoAdded, quizId)

    override suspend fun getSessionById(sessionId: Long): OmrSessionEntity? =
        query("select * from omr_session where sessionId = ?", sessionId) { session(it) }.firstOrNull()

    override suspend fun insertSession(session: OmrSessionEntity): Long =
        insert("omr_session", SQLiteDatabase.CONFLICT_REPLACE, sessionValues(session))

    override suspend fun updateSessionStatus(sessionId: Long, questionPathFetched: Boolean) =
        exec("update omr_session set questionPathFetched = ? where sessionId = ?", questionPathFetched, sessionId)

    override suspend fun getQuizByMapping(mappingId: Long, packageId: Long): QuizEntity? =
        query("select * from quizzes where mappingId = ? and packageId = ?", mappingId, packageId) { quiz(it) }.firstOrNull()

    override suspend fun updateTimer(timerEndTime: Long, remainingTime: Long, sessionId: Long) =
        exec("update omr_session set timerEndTime = ?, timeRemainingWhenPaused = ? where sessionId = ?", timerEndTime, remainingTime, sessionId)

    override suspend fun clearAllDownloads() = exec("DELETE FROM download")

    override suspend fun deleteOneTimeSessions(quizId: Long) =
        exec("delete from omr_session where quizId = ? and isOneTimeSession = 1", quizId)

    override fun getQuizReportInfo(questionMappingId: Long): Flow<Question> =
        observe("question_state", "select * from question_state where questionId = ? order by id desc limit 1", questionMappingId) { question(it) }
            .map { it.firstOrNull() }.filterNotNull()

    override suspend fun getSectionStates(sessionId: Long): SessionSection? =
        query("select selectedSection from omr_session where sessionId = ?", sessionId) { sessionConverter.toSessionSection(it.getString(0)) }.firstOrNull()

    override suspend fun insertQuestionStates(questionStates: List<Question>) {
        questionStates.forEach { insert("question_state", SQLiteDatabase.CONFLICT_REPLACE, questionValues(it)) }
    }

    override suspend fun markSessionSubmitted(sessionId: Long) =
        exec("update omr_session set isSubmitted = 1 where sessionId = ?", sessionId)

    override suspend fun updateCutOffClearStatus(quizId: Long, isCutOffCleared: Boolean) =
        exec("update quizzes set quizCleared = ? where quizId = ?", isCutOffCleared, quizId)

    override suspend fun updateLastSyncTime(lastSyncTime: Long, sessionId: Long) =
        exec("update omr_session set lastSyncTime = ? where sessionId = ?", lastSyncTime, sessionId)

    override suspend fun updateQuestionOrder(sessionId: Long, questionOrder: QuestionOrder) =
        exec("update omr_session set questionOrder = ? where sessionId = ?", questionOrder, sessionId)

    override suspend fun updateSelectedLanguage(selectedLanguage: String, sessionId: Long) =
        exec("update omr_session set language = ? where sessionId = ?", selectedLanguage, sessionId)

    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
