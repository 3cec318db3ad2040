package com.cynerix.app.quiz

import com.cynerix.modules.storefront.model.StorefrontQuizData
import com.cynerix.quiz.core.models.AnalyticalData
import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.core.models.QuizStatus

/** A bought package's test as the quiz engine starts it, under its package. */
fun StorefrontQuizData.toPaidQuizInitDetails(): QuizInitDetails = getPackageQuizInitDetails(this)

/** A free (daily) test as the quiz engine starts it, under the free package. */
fun StorefrontQuizData.toFreeQuizInitDetails(): QuizInitDetails = getFreeQuizInitDetails(this)

/** The engine's status of the test's kept server state ("COMPLETED", "INCOMPLETE", else not started). */
fun StorefrontQuizData.toQuizStatus(): QuizStatus = when (serverState) {
    "COMPLETED" -> QuizStatus.COMPLETED
    "INCOMPLETE", "IN_PROGRESS" -> QuizStatus.IN_PROGRESS
    else -> QuizStatus.NOT_STARTED
}

fun StorefrontQuizData.toAnalyticalData(parentPackageId: String?, sourceScreen: String?): AnalyticalData =
    AnalyticalData(contentType = "TEST_SERIES", parentPackageId = parentPackageId, packageName = title, sourceScreen = sourceScreen)

fun StorefrontQuizData.toFreeQuizAnalyticalData(sourceScreen: String?): AnalyticalData =
    AnalyticalData(contentType = "TEST_SERIES", packageName = title, sourceScreen = sourceScreen)
