package com.cynerix.app.quiz

import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.storefront.PostURLRoot
import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.quiz.core.models.PostUrl
import com.cynerix.modules.timeline.model.TopicData
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy

/** Maps between the app's own records and the quiz engine's models. */
object AppQuizMapper {

    /** A kept like/comment topic as the engine's result screen reads it. */
    fun mapTopic(topic: TopicData): com.cynerix.quiz.core.models.lcs.TopicData =
        com.cynerix.quiz.core.models.lcs.TopicData(topic.id, topic.postsCount, topic.voteCount, topic.likedByUsers?.toSet())

    /** A fixed-mock test's signed answer-sheet address with its form fields, as the engine posts to it. */
    fun toPostUrl(root: PostURLRoot): PostUrl = PostUrl(
        root.url,
        root.fields?.let {
            mapOf(
                "key" to it.key, "policy" to it.policy, "x-amz-algorithm" to it.getxAmzAlgorithm(),
                "x-amz-credential" to it.getxAmzCredential(), "x-amz-date" to it.getxAmzDate(),
                "x-amz-security-token" to it.getxAmzSecurityToken(), "x-amz-signature" to it.getxAmzSignature()
            ).filterValues { v -> v != null }.mapValues { e -> e.value!! }
        } ?: emptyMap()
    )

    /** The engine's quiz status as the app's test rows keep it ("NOT_STARTED", "INCOMPLETE", "COMPLETED"). */
    fun mapStatus(status: QuizStatus): String = when (status) {
        QuizStatus.NOT_STARTED -> "NOT_STARTED"
        QuizStatus.IN_PROGRESS -> "INCOMPLETE"
        QuizStatus.COMPLETED -> "COMPLETED"
    }

    /** The engine's status of a kept test row ("INCOMPLETE" in progress, "COMPLETED", else not started). */
    @JvmStatic
    fun getQuizStatus(data: StorefrontQuizData): QuizStatus = when (data.status) {
        "INCOMPLETE" -> QuizStatus.IN_PROGRESS
        "COMPLETED" -> QuizStatus.COMPLETED
        else -> QuizStatus.NOT_STARTED
    }

    /** What the engine's analytics know of a test opened from a screen: its package and the screen. */
    @JvmStatic
    fun toQuizSource(data: StorefrontQuizData, sourceScreen: String): com.cynerix.quiz.core.models.AnalyticalData =
        com.cynerix.quiz.core.models.AnalyticalData(
            parentPackageId = data.packageId,
            sourceScreen = sourceScreen,
            bundle = androidx.core.os.bundleOf("StorefrontQuizData" to data)
        )

    /** A fixed mock's details for the engine, under its fixed-mock package. */
    fun toQuizInitDetails(data: StorefrontQuizData): QuizInitDetails = quizInitDetails(data, data.fixedMockPkgId)
}

/** The quiz engine's details of an app test, kept under the package given. */
private fun quizInitDetails(data: StorefrontQuizData, packageId: String): QuizInitDetails = QuizInitDetails(
    mappingId = data.mappingId.toLong(),
    packageId = packageId.toLong(),
    title = data.title ?: "",
    quizUrl = data.contentLink ?: "",
    lcsTopicID = null,
    difficultyLevel = null,
    rewardsReceived = 0,
    isCompleteResultAvailable = true,
    isCutoffClearRequired = false,
    showLatestResult = true,
    zipUpdatedAt = 0L,
    questionReportEmail = "",
    omrTestType = null,
    reattemptPolicy = ReattemptPolicy.ALLOWED
)

/** A free (daily) quiz, under the free package. */
fun getFreeQuizInitDetails(data: StorefrontQuizData): QuizInitDetails =
    quizInitDetails(data, EnvironmentManager.getFreePackageId())

/** A package's test, under its package. */
fun getPackageQuizInitDetails(data: StorefrontQuizData): QuizInitDetails = quizInitDetails(data, data.packageId)

/** A priced test of the free (default) package, under that package. */
fun getDefaultPackageQuizInitDetails(data: StorefrontQuizData): QuizInitDetails =
    quizInitDetails(data, EnvironmentManager.getFreePackageId())

/** A fixed mock, under its fixed-mock package. */
fun StorefrontQuizData.toQuizInitDetails(): QuizInitDetails = quizInitDetails(this, fixedMockPkgId)
