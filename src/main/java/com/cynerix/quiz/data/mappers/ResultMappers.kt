/*
 * Turns quiz result responses into the domain EvaluatedResult. One path, getFixedMockResult, makes
 * three remote calls inside one coroutine scope: toppers, score card and self score. It writes
 * question states and selected sections to the local DAO in child jobs and joins them before
 * building the result. The other path, toQuizResult, folds per-section results into running
 * totals, section rows and topper stats. Both paths end in buildToppersList, which numbers toppers
 * by list position and appends the current user when they are not matched.
 */
package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.data.datasource.remote.api.QuizDetailsDao
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.exceptions.ItemNotFound
import com.cynerix.quiz.data.datasource.local.db.QuizDao
import com.cynerix.quiz.data.datasource.remote.model.MockResultResponse
import com.cynerix.quiz.data.datasource.remote.model.SectionBreakdown
import com.cynerix.quiz.data.datasource.remote.model.SectionResult
import com.cynerix.quiz.data.datasource.remote.model.Topper
import com.cynerix.quiz.data.datasource.local.db.entity.OmrSessionEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import com.cynerix.quiz.domain.repository.QuizRepository
import com.cynerix.quiz.domain.model.AnswerStats
import com.cynerix.quiz.domain.model.EvaluatedResult
import com.cynerix.quiz.domain.model.QuestionResult
import com.cynerix.quiz.domain.model.ScoreCard
import com.cynerix.quiz.domain.model.ScoreRecord
import com.cynerix.quiz.domain.model.TimeTaken
import com.cynerix.quiz.domain.model.TopperEntry
import com.cynerix.quiz.data.datasource.local.db.entity.SessionSection

/**
 * Requires the session's quiz data to exist, otherwise throws ItemNotFound. A failed toppers call
 * becomes an empty list and a failed score call becomes null, rather than failing the whole
 * result. Rank, attempted count and mock name come only from the self score response, so they stay
 * null when the score card could not be loaded.
 */
suspend fun getFixedMockResult(
    fixedMockAPIInterface: QuizDetailsDao,
    session: OmrSessionEntity,
    quizDao: QuizDao,
    quizRepository: QuizRepository
): EvaluatedResult = coroutineScope {
    val profile = Adda247Quiz.quizGlobalConfig.userDetails
    val quizData = quizRepository.getQuizData(session.quizDataId).getOrNull()
        ?: throw ItemNotFound()
    val sessionId = session.id
    val courseId = session.courseId.toString()
    val quizId = session.quizId.toString()

    val toppers = fixedMockAPIInterface.getToppers(quizId, courseId, profile.token()).getOrNull()
        ?: emptyList()

    // A missing user id is sent as an empty string. On this path the score card always has rank
    // hidden set to false.
    val score = fixedMockAPIInterface.getScore(
        quizId, courseId, profile.userId() ?: "", profile.token()
    ).map { scoreResponse ->
        ScoreCard(scoreResponse.percentile, scoreResponse.position, scoreResponse.totalCandidates, false)
    }.getOrNull()

    var updateStatesJob: Job? = null
    var selectedSectionsJob: Job? = null
    var rank: Long? = null
    var attempted: Int? = null
    var mockName: String? = null

    // The self score is only requested once the score card is available
    val selfScore = if (score != null) {
        fixedMockAPIInterface.getSelfScore(
            quizId, courseId, profile.userId() ?: "", profile.token()
        ).map { response ->
            val scoreStats = response.data.stats
            // Both writes are children of the coroutineScope and run alongside the mapping below.
            // The joins after the if make sure the local database is updated before the result is
            // built.
            updateStatesJob = launch {
                val questionState = response.data.details.states.map { state ->
                    state.toQuizStateEntity(sessionId)
                }
                quizDao.updateQuestionStates(questionState)
            }
            selectedSectionsJob = launch {
                val sectionIds = response.data.details.sectionIds
                // A null section id list leaves the stored selected sections untouched.
                if (sectionIds != null)
                    quizDao.updateSelectedSections(
                        sessionId,
                        SessionSection(sectionIds)
                    )
            }
            rank = scoreStats.rank
            attempted = scoreStats.attempted
            mockName = scoreStats.mockName
            // Only score, time and not visited values are taken from the stats, with missing ones
            // becoming zero. The answer counts are fixed at zero.
            AnswerStats(
                score = scoreStats.score ?: 0F,
                timeTaken = scoreStats.timeTaken ?: 0L,
                correct = 0F,
                incorrect = 0F,
                skipped = 0F,
                notAttempted = 0F,
                notVisited = (scoreStats.notVisited ?: 0).toFloat()
            )
        }.getOrNull()
    } else null
    updateStatesJob?.join()
    selectedSectionsJob?.join()

    // Arguments are positional, and fields with no source on this path get null, an empty list or
    // an empty map. Time taken reuses the quiz metadata totals, with the attempted count as a
    // float that is 0 when the self score was not loaded.
    EvaluatedResult.Evaluation(
        selfScore,
        score,
        null,
        null,
        TimeTaken(quizData.metadata.totalMarks, quizData.metadata.totalTime, (attempted ?: 0).toFloat()),
        null,
        ScoreRecord(null, null, null),
        emptyList(),
        buildToppersList(toppers, score?.position, selfScore?.score),
        emptyMap(),
        rank,
        quizData.metadata.totalQuestions,
        mockName
    )
}

/**
 * Prefers a non-empty name and otherwise shows the masked email, which may itself be null.
 */
private fun Topper.toTopperEntry(rank: Int, isCurrentUser: Boolean): TopperEntry {
    val displayName = name?.takeIf { it.isNotEmpty() } ?: maskEmail(email)
    return TopperEntry(displayName, score, rank, isCurrentUser)
}

fun maskEmail(email: String?): String? {
    return try {
        if (email.isNullOrEmpty()) return null
        val splitParts = email.split("@")
        if (splitParts[0].length > 2) "${splitParts[0].take(2)}...${splitParts[0].takeLast(2)}@${splitParts[1]}" else null
    } catch (e: Exception) {
        null
    }
}

/**
 * Ranks are list positions starting at 1. A topper is flagged as the user only when the position
 * equals userRank and the score equals userScored exactly as floats. For example, with userRank 5
 * and three toppers, nothing matches and the user is appended as the fourth entry carrying rank 5.
 */
fun buildToppersList(
    toppers: List<Topper>, userRank: Int?, userScored: Float?
): List<TopperEntry> {
    val entries = mutableListOf<TopperEntry>()
    var userInTopList = false
    toppers.forEachIndexed { index, topper ->
        val fetchedRank = index + 1
        val isUser = userRank != null && fetchedRank == userRank && topper.score == userScored
        if (isUser) userInTopList = true
        entries.add(topper.toTopperEntry(fetchedRank, isUser))
    }
    // The current user is appended when not already among the fetched toppers
    if (!userInTopList && userRank != null && (userScored != null)) {
        val profile = Adda247Quiz.quizGlobalConfig.userDetails
        val userName =
            profile.userName().takeIf { !it.isNullOrEmpty() } ?: maskEmail(profile.email())
        entries.add(
            TopperEntry(userName, userScored, userRank, true)
        )
    }

    return entries
}

/**
 * Returns Empty when there are no sections or when every section was dropped as unvisited. The
 * totals still include the dropped sections.
 */
fun MockResultResponse.toQuizResult(): EvaluatedResult {
    var totalScore = AnswerStats()
    var wrongScore = AnswerStats()
    var totalSectionalTimeTake = TimeTaken()
    val sectionCount = mutableMapOf<Int, Int>()

    val rank = details?.percentage?.toInt()
    val quizResults = sections?.mapIndexedNotNull { index, it ->
        val order = it.order ?: index + 1
        val maxScore = it.marks ?: 0F
        // Scaled by 1000, the same factor applied to the summary duration further down.
        val maxTime = (it.duration * 1000)
        val attemptedQuestions = (it.attempted ?: 0).toFloat()
        val sectionTimeScore = TimeTaken(maxScore, maxTime, attemptedQuestions)
        // The topper section is matched by index, not by section id, so a shorter topper list
        // yields null.
        val topperScore: SectionResult? = topper?.sections?.getOrNull(index)
        totalSectionalTimeTake = totalSectionalTimeTake.plus(sectionTimeScore)

        val sectionScore = it.toScoreStats()
        val topperScoreStat = topperScore?.toScoreStats()
        topperScoreStat?.let { result -> wrongScore = wrongScore.plus(result) }

        // Counts sections per group in order of appearance: the first section of a group gets 1
        // and the next gets 2. A null group gives null.
        val groupIndex = it.group?.let { group ->
            val groupID = sectionCount.getOrDefault(group,0)
            sectionCount[group] = groupID+1
            groupID+1
        }
        totalScore = totalScore.plus(sectionScore)
        // When the not visited count equals the total questions, including when both are null, the
        // section gets no row but stays in the totals above.
        if (it.notVisited != it.totalQuestions) {
            val sectionName = it.name ?: ""
            val breakdown = it.breakdown?.toSectionScore((it.totalQuestions ?: 0).toFloat())
            val score = ScoreRecord(it.accuracy, topperScore?.accuracy, it.breakdown?.accuracy)
            QuestionResult(
                order,
                groupIndex,
                sectionName,
                sectionScore,
                it.sectionId,
                topperScoreStat,
                breakdown,
                score,
                sectionTimeScore,
                it.negativeMarks,
                it.percentile,
                it.weightPercentage,
                it.timeScore
            )
        } else null
    } ?: emptyList()

    return if (quizResults.isEmpty()) EvaluatedResult.Empty else {
        var totalTimeScore = totalSectionalTimeTake
        // If the sections sum to no time, the summary duration scaled by 1000 is used instead.
        if (totalTimeScore.timeTaken == 0L) {
            val totalTime = summary.duration ?: 0L
            totalTimeScore = totalTimeScore.copy(timeTaken = totalTime*1000)
        }
        // The summary's time taken, when present, overrides the time summed from the sections.
        val timeTaken = summary.timeTaken
        if (timeTaken != null) {
            totalScore = totalScore.copy(timeTaken = timeTaken)
            // A time within two seconds of the total duration is shown as the full duration
            if (timeTaken > totalTimeScore.timeTaken || timeTaken + 2000L > totalTimeScore.timeTaken) {
                totalScore = totalScore.copy(timeTaken = totalTimeScore.timeTaken)
            }
        }
        // The rank is hidden only when live and rank pending are both true. The position is then
        // passed as null, so no toppers entry is flagged or appended for the user.
        val isRankHidden = summary.isLive == true && summary.isRankPending == true
        val scoreCard = ScoreCard(
            summary.percentile,
            summary.position ?: 0,
            summary.totalCandidates ?: 0,
            isRankHidden
        )
        // Average stats use the question count of the summed totals.
        val averageScore = average?.toSectionScore(totalScore.totalQuestions)
        val topperEntries = buildToppersList(
            toppers ?: emptyList(),
            if (isRankHidden) null else summary.position,
            totalScore.score
        )
        val record = ScoreRecord(summary.accuracy, topper?.stats?.accuracy, average?.accuracy)
        EvaluatedResult.Evaluation(
            totalScore,
            scoreCard,
            wrongScore,
            averageScore,
            totalTimeScore,
            rank,
            record,
            quizResults,
            topperEntries,
            emptyMap(),
            summary.rank,
            summary.totalQuestions,
            mockName
        )
    }
}

/**
 * Skipped is the remainder: 10 questions with 6 correct and 3 incorrect gives 1 skipped. Time is
 * truncated to a Long.
 */
fun SectionBreakdown.toSectionScore(totalQuestions: Float): AnswerStats {
    val correct = this.correct ?: 0F
    val wrong = incorrect ?: 0F
    val skipped = totalQuestions - (correct + wrong)
    val time = timeTaken?.toLong() ?: 0L
    return AnswerStats(
        score = score ?: 0F,
        timeTaken = time,
        correct = correct,
        incorrect = wrong,
        skipped = skipped
    )
}

/**
 * Skipped also excludes not attempted: 20 questions with 10 correct, 4 incorrect and 3 not
 * attempted gives 3 skipped. The constructor arguments are positional, and the last one is the not
 * visited count.
 */
fun SectionResult.toScoreStats(): AnswerStats {
    val totalQuestion = totalQuestions?.toFloat() ?: 0F
    val attempted = correct?.toFloat() ?: 0F
    val wrong = incorrect?.toFloat() ?: 0F
    val notAttempted = this.notAttempted?.toFloat() ?: 0F
    val skipped = totalQuestion - (attempted + wrong + notAttempted)
    val score = this.score ?: 0F
    val negative = negativeScore ?: 0F
    val time = notVisited?.toFloat() ?: 0F
    val timeScore = timeTaken
    return AnswerStats(score, negative, timeScore, attempted, wrong, skipped, notAttempted, time)
}
