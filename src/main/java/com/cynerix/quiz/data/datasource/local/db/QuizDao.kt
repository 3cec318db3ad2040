/*
 * Declares the Room data-access calls for the local quiz store: quiz rows in quizzes, attempt
 * sessions in omr_session, per-question state in question_state, question metadata in
 * question_info, and downloads in download. Room generates the implementation. The suspend
 * functions do one-shot reads or writes, while the Flow-returning queries run again whenever a
 * table they read changes. Many per-question reads and writes filter on both sessionId and the
 * reattempt flag, so rows for a first attempt and for a reattempt are read and written separately.
 * Many updates change one or two columns by key, so callers can change a field without loading the
 * whole entity.
 */
package com.cynerix.quiz.data.datasource.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuestionOrder
import com.cynerix.quiz.data.datasource.local.db.entity.DownloadEntity
import com.cynerix.quiz.data.datasource.local.db.entity.OmrSessionEntity
import com.cynerix.quiz.data.datasource.local.db.entity.Question
import com.cynerix.quiz.data.datasource.local.db.entity.QuestionInfo
import com.cynerix.quiz.data.datasource.local.db.entity.QuizEntity
import com.cynerix.quiz.data.datasource.local.db.entity.QuizMapping
import kotlinx.coroutines.flow.Flow
import com.cynerix.quiz.data.datasource.local.db.entity.SessionSection

/**
 * Room generates every abstract member; nukeQuizDb is the only member with a body, and it calls
 * two of the generated deletes in order.
 */
@Dao
interface QuizDao {
    /**
     * REPLACE deletes any row with the same primary key and inserts the new one, so every column
     * of the passed entity overwrites what was stored, defaults included.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuiz(quizEntity: QuizEntity)

    /**
     * Changes only the questionInfoAdded flag; markQuestionInfoAdded runs the identical statement.
     */
    @Query("update quizzes set questionInfoAdded = :questionInfoAdded where quizId = :quizId")
    suspend fun updateQuestionInfoAdded(quizId: Long, questionInfoAdded: Boolean)

    /**
     * QuizStatus is bound through one of the database's registered type converters; an unknown
     * quizId changes no rows.
     */
    @Query("UPDATE quizzes SET status = :status WHERE quizId=:quizId")
    suspend fun updateQuizStatus(quizId: Long, status: QuizStatus)

    /**
     * Writes the same column as updateCutOffClearStatus; collectors of observeQuizCleared see the
     * new value after the write commits.
     */
    @Query("UPDATE quizzes SET quizCleared = :isCleared WHERE quizId= :quizId")
    suspend fun updateQuizCleared(quizId: Long, isCleared: Boolean)

    /**
     * Returns the SQLite row id of the written row, which equals the key when the primary key is a
     * single integer column.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuizAndGetId(quizEntity: QuizEntity): Long

    /**
     * REPLACE applies to each element, so if two elements share a key, the later one ends up
     * stored.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuestionInfos(questionInfos: List<QuestionInfo>)

    /**
     * Emits null while no question_info row has this mapping id; if several rows match, only the
     * first one the query returns is emitted.
     */
    @Query("select * from question_info where questionMappingId = :mappingId")
    fun observeQuestionInfo(mappingId: Long): Flow<QuestionInfo?>

    /**
     * Acts as an upsert by primary key because of REPLACE.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveQuizQuestionState(quizQuestionStateEntity: Question)

    /**
     * Although named as an update, this is a REPLACE insert: existing keys are replaced and new
     * keys are added.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateQuestionStates(quizQuestionStateEntities: List<Question>)

    /**
     * Returns an empty list, not null, when the session has no rows for that attempt flag.
     */
    @Query("select * from question_state where quizSessionId = :sessionId and reattempt = :isReattempt ")
    suspend fun getQuestionStates(sessionId: Long, isReattempt: Boolean): List<Question>

    /**
     * Emits null until a matching row exists, then that row, because Room runs the query again on
     * any question_state change.
     */
    @Query("select * from question_state where questionId = :questionMappingId and quizSessionId = :sessionId and reattempt = :isReattempt")
    fun observeQuestionState(questionMappingId: Long, sessionId: Long, isReattempt: Boolean): Flow<Question?>

    /**
     * Runs the same query as getSessionById; returns null for an unknown id.
     */
    @Query("select * from omr_session where sessionId = :sessionId")
    suspend fun getQuizSession(sessionId: Long): OmrSessionEntity?

    @Query("select quizId from quizzes where packageId= :packageId and mappingId = :mappingId")
    suspend fun getQuizIdForMapping(mappingId: Long, packageId: Long): Long

    /**
     * Runs the same query as getQuizByMapping; returns null when no quiz has this package and
     * mapping pair.
     */
    @Query("select * from quizzes where packageId = :packageId and mappingId = :mappingId")
    suspend fun getQuizForMapping(mappingId: Long, packageId: Long): QuizEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuizSession(quizSessionEntity: OmrSessionEntity): Long

    /**
     * Matches on the entity's primary key; if no row has that key, nothing is written and no row
     * is added.
     */
    @Update
    suspend fun updateSession(session: OmrSessionEntity)

    // A first attempt is any session that is not a reattempt
    @Query(
        "select * from omr_session where quizId  = :quizId and isReattempt != :isFirstAttempt order by " +
            "sessionId desc"
    )
    /**
     * Example: getQuizSessions(true, 7) returns the sessions of quiz 7 whose isReattempt is false,
     * highest sessionId first; passing false returns the reattempt sessions instead.
     */
    suspend fun getQuizSessions(isFirstAttempt: Boolean, quizId: Long): List<OmrSessionEntity>

    /**
     * Here "latest" means the highest sessionId, not a timestamp; returns null when the quiz has
     * no sessions.
     */
    @Query("select * from omr_session where quizId=:quizId order by sessionId desc limit 1")
    suspend fun getLatestSession(quizId: Long): OmrSessionEntity?

    @Query("update quizzes set currentState = null where quizId =:quizId")
    suspend fun resetQuizState(quizId: Long)

    @Query("update omr_session set lastSeenAt = :currentTime where sessionId=:sessionId and questionId = :mappingId and isReattempt = :isReattempt")
    suspend fun updateLastSeenTime(sessionId: Long, mappingId: Long, currentTime: Long, isReattempt: Boolean)

    @Query("update omr_session set visitedAt = :visitedAt where sessionId=:sessionId and questionId = :mappingId and isReattempt = :isReattempt")
    suspend fun updateVisitedAt(sessionId: Long, mappingId: Long, visitedAt: Long, isReattempt: Boolean)

    /**
     * The statement itself touches only the quizzes table.
     */
    @Query("delete from quizzes where quizId = :quizId")
    suspend fun deleteQuizById(quizId: Long)

    /**
     * Returns null when no quiz has this id.
     */
    @Query("select * from quizzes where quizId=:quizId")
    suspend fun getQuizById(quizId: Long): QuizEntity?

    @Query("select quizCleared from quizzes where quizId=:quizId")
    fun observeQuizCleared(quizId: Long): Flow<Boolean>

    /**
     * Writes the answer value and its type in one statement so they change together; since this is
     * an update, the matching row must already exist.
     */
    @Query("update dtb_questions set selectedAnswerValue = :dtbAns, selectedAnswerType = :dtbAnsType where questionId =:questionMappingId and quizSessionId=:sessionId and reattempt=:isReattempt")
    suspend fun updateDtbAnswer(
        questionMappingId: Long,
        sessionId: Long,
        dtbAns: String,
        dtbAnsType: DTBAnsType,
        isReattempt: Boolean
    )

    @Query("select * from dtb_questions where selectedAnswerType=:dtbAnsType and quizSessionId=:sessionId ")
    suspend fun getQuestionStatesByAnsType(dtbAnsType: DTBAnsType, sessionId: Long): List<Question>

    /**
     * A null argument stores NULL, which clears any value saved earlier in that column.
     */
    @Query("update omr_session set originalAnswerFile = :originalFile, processedAnswerFile = :processedFile where sessionId = :sessionId")
    suspend fun updateAnswerFiles(
        originalFile: String?,
        processedFile: String?,
        sessionId: Long
    )

    @Query("update question_state set markedForReview = :markedForReview where omrSessionId = :sessionId and questionId=:mappingId and reattempt=:isReattempt")
    suspend fun updateMarkedForReview(
        sessionId: Long,
        mappingId: Long,
        markedForReview: Boolean,
        isReattempt: Boolean
    )

    /**
     * No reattempt filter is applied, so rows for both the first attempt and the reattempt of the
     * session are deleted.
     */
    @Query("delete from question_state where quizSessionId = :sessionId")
    suspend fun deleteQuestionStates(sessionId: Long)

    /**
     * No session filter is applied: every stored state row of this question, across all sessions
     * and attempts, gets the flag.
     */
    @Query("update question_state set isQuestionReported = :isReported where questionId = :questionMappingId")
    suspend fun updateQuestionReported(questionMappingId: Long, isReported: Boolean)

    /**
     * markSessionSubmitted sets the same column to 1 without taking a parameter.
     */
    @Query("update omr_session set isSubmitted = :isSubmitted where sessionId = :sessionId")
    suspend fun updateSessionSubmitted(sessionId: Long, isSubmitted: Boolean)

    /**
     * Writes the submit time and the remaining time in a single statement, so the two change
     * together.
     */
    @Query("update omr_session set submitTime = :submitTime, timeRemainingWhenPaused = :timeRemainingWhenPaused where sessionId = :sessionId")
    suspend fun updateSubmitTime(submitTime: Long, timeRemainingWhenPaused: Long, sessionId: Long)

    /**
     * The new reward value replaces any earlier value for the quiz.
     */
    @Query("update quizzes set rewardPoints = :reward where quizId= :quizId")
    suspend fun updateQuizReward(reward: Float, quizId: Long)

    @Query("update omr_session set pausedTime = :pausedTime where sessionId = :sessionId")
    suspend fun updatePausedTime(pausedTime: Long, sessionId: Long)

    /**
     * Changing this flag moves the session from one result set of getQuizSessions to the other.
     */
    @Query("update omr_session set isReattempt = :isReattempt where sessionId = :sessionId")
    suspend fun updateSessionReattempt(sessionId: Long, isReattempt: Boolean)

    /**
     * Runs the same statement as updateSelectedLanguage.
     */
    @Query("update omr_session set language = :selectedLanguage where sessionId = :sessionId")
    suspend fun updateSessionLanguage(selectedLanguage: String, sessionId: Long)

    /**
     * Returns null both when the session is missing and when its language column is NULL.
     */
    @Query("select language from omr_session where sessionId = :sessionId")
    suspend fun getSessionLanguage(sessionId: Long): String?

    @Query("delete from omr_session where sessionId in (:sessionId)")
    suspend fun deleteSessionsByIds(sessionId: LongArray)

    /**
     * Deletes by the package and mapping pair, the same key that getQuizForMapping reads.
     */
    @Query("delete from quizzes where mappingId=:mappingId and packageId = :packageId")
    suspend fun deleteQuizMapping(mappingId: Long, packageId: Long)

    @Query("delete from question_answer_state where questionMapping=:mappingId")
    suspend fun deleteQuestionByMapping(mappingId: Long)

    @Query("update omr_session set syncedToServer = :isSynced where sessionId = :sessionId")
    suspend fun updateSessionSynced(sessionId: Long, isSynced: Boolean)

    /**
     * EXISTS yields 0 or 1, which Room maps to false or true; the inner LIMIT stops the search at
     * the first match.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM omr_session WHERE sessionId = :sessionId LIMIT 1)")
    suspend fun sessionExists(sessionId: Long): Boolean

    /**
     * SessionSection is read back through a registered converter; the Flow emits again on any
     * omr_session change, not only changes to this session.
     */
    @Query("SELECT selectedSection from omr_session where sessionId=:sessionId")
    fun observeSessionSections(sessionId: Long): Flow<SessionSection>

    /**
     * Replaces the whole stored section value, so merging sections means reading the value,
     * changing it and writing it back.
     */
    @Query("UPDATE omr_session set selectedSection=:selectedSections where sessionId=:sessionId")
    suspend fun updateSelectedSections(sessionId: Long, selectedSections: SessionSection)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownload(downloadEntity: DownloadEntity)

    /**
     * Returns the row id of the inserted download.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDownloadAndGetId(downloadEntity: DownloadEntity): Long

    /**
     * Matches on primary key; a download that was never inserted is not added.
     */
    @Update
    suspend fun updateDownload(downloadEntity: DownloadEntity)

    /**
     * Returns null when no download has this id.
     */
    @Query("select * from download where id = :id")
    suspend fun getDownloadById(id: Long): DownloadEntity?

    @Query(
        "select sessionId from omr_session where sessionId = :sessionId and isReattempt = :isReattempt limit 1"
    )
    /**
     * Returns the given id only when that session row carries the requested reattempt flag.
     */
    suspend fun getSessionIdForAttempt(sessionId: Long, isReattempt: Boolean): Long

    /**
     * Stops at the first row it finds, so the check does not scan the whole table.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM quizzes LIMIT 1)")
    suspend fun hasAnyQuiz(): Boolean

    @Query("DELETE FROM quizzes")
    suspend fun deleteAllQuizzes()

    @Query("DELETE FROM omr_session")
    suspend fun deleteAllSessionData()

    // Clears quizzes first, then all session data
    suspend fun nukeQuizDb() {
        // The two deletes are separate statements with no @Transaction, so if the second one
        // fails, the quizzes are already gone.
        deleteAllQuizzes()
        deleteAllSessionData()
    }

    /**
     * Ids come back in ascending order, and the status is bound through a type converter.
     */
    @Query("select quizId from quizzes where quizStatus = :status order by quizId")
    suspend fun getQuizIdsByStatus(status: QuizStatus): List<Long>

    /**
     * Removes only the quiz's first-attempt sessions; its reattempt sessions remain.
     */
    @Query("delete from omr_session where isReattempt = false and quizId = :quizId")
    suspend fun clearQuizSessions(quizId: Long)

    /**
     * Reads from the QuizMapping view; Room expands the array into one bind argument per id.
     */
    @Query("select * from package_quizzes where packageId = :packageId and mappingId in (:mappingIds) ")
    suspend fun getQuizzesByMappingIds(packageId: Long, mappingIds: LongArray): List<QuizMapping>

    @Query("SELECT  * from question_info where mappingId = :quizId")
    suspend fun getQuestionInfos(quizId: Long): List<QuestionInfo>

    /**
     * True only when a row for this question, session and attempt flag is not marked for review
     * and has a nonzero explicitlySetVisitedAt; for example, a row with markedForReview=1 gives
     * false even when visited.
     */
    @Query("SELECT  EXISTS(SELECT 1 FROM question_state WHERE questionId =:questionMappingId and quizSessionId = :sessionId and reattempt =:isReattempt and markedForReview=0 and explicitlySetVisitedAt != 0) LIMIT 1")
    suspend fun isQuestionAnswered(questionMappingId: Long, sessionId: Long, isReattempt: Boolean): Boolean

    /**
     * Counts question_state rows for the session and attempt flag, not omr_session rows.
     */
    @Query("SELECT count(*) from question_state WHERE quizSessionId = :sessionId and reattempt = :isReattempt")
    suspend fun countSessions(sessionId: Long, isReattempt: Boolean): Long

    /**
     * The status parameter defaults to COMPLETED, so callers may leave it out.
     */
    @Query("SELECT  sessionId from omr_session WHERE isSynced = 0 and quizStatus=:status")
    suspend fun getUnSyncedSessions(status: QuizStatus = QuizStatus.COMPLETED): List<Long>

    /**
     * Runs the same statement as updateQuestionInfoAdded.
     */
    @Query("update quizzes set questionInfoAdded = :questionInfoAdded where quizId = :quizId")
    suspend fun markQuestionInfoAdded(quizId: Long, questionInfoAdded: Boolean)

    @Query("select * from omr_session where sessionId = :sessionId")
    suspend fun getSessionById(sessionId: Long): OmrSessionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSession(session: OmrSessionEntity): Long

    /**
     * Marks that the session's question paths were fetched.
     */
    @Query("update omr_session set questionPathFetched = :questionPathFetched where sessionId = :sessionId")
    suspend fun updateSessionStatus(sessionId: Long, questionPathFetched: Boolean)

    @Query("select * from quizzes where mappingId = :mappingId and packageId = :packageId")
    suspend fun getQuizByMapping(mappingId: Long, packageId: Long): QuizEntity?

    @Query("update omr_session set timerEndTime = :timerEndTime, timeRemainingWhenPaused = :remainingTime where sessionId = :sessionId")
    suspend fun updateTimer(timerEndTime: Long, remainingTime: Long, sessionId: Long)

    /**
     * Empties only the download table; quiz and session rows are not touched.
     */
    @Query("DELETE FROM download")
    suspend fun clearAllDownloads()

    /**
     * Removes only this quiz's sessions flagged isOneTimeSession = 1.
     */
    @Query("delete from omr_session where quizId = :quizId and isOneTimeSession = 1")
    suspend fun deleteOneTimeSessions(quizId: Long)

    /**
     * The latest state row of a question, in any session.
     */
    @Query("select * from question_state where questionId = :questionMappingId order by id desc limit 1")
    fun getQuizReportInfo(questionMappingId: Long): Flow<Question>

    /**
     * One-shot counterpart of observeSessionSections; returns null when no session has this id.
     */
    @Query("select selectedSection from omr_session where sessionId = :sessionId")
    suspend fun getSectionStates(sessionId: Long): SessionSection?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertQuestionStates(questionStates: List<Question>)

    @Query("update omr_session set isSubmitted = 1 where sessionId = :sessionId")
    suspend fun markSessionSubmitted(sessionId: Long)

    /**
     * Writes the same quizCleared column as updateQuizCleared.
     */
    @Query("update quizzes set quizCleared = :isCutOffCleared where quizId = :quizId")
    suspend fun updateCutOffClearStatus(quizId: Long, isCutOffCleared: Boolean)

    @Query("update omr_session set lastSyncTime = :lastSyncTime where sessionId = :sessionId")
    suspend fun updateLastSyncTime(lastSyncTime: Long, sessionId: Long)

    /**
     * QuestionOrder is stored through a registered converter and replaces the whole previous
     * order.
     */
    @Query("update omr_session set questionOrder = :questionOrder where sessionId = :sessionId")
    suspend fun updateQuestionOrder(sessionId: Long, questionOrder: QuestionOrder)

    /**
     * Runs the same statement as updateSessionLanguage.
     */
    @Query("update omr_session set language = :selectedLanguage where sessionId = :sessionId")
    suspend fun updateSelectedLanguage(selectedLanguage: String, sessionId: Long)
}
