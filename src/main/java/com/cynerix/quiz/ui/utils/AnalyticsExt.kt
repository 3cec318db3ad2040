package com.cynerix.quiz.ui.utils

import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.AnalyticsEvents

/** Hands a quiz screen's analytics event to the host app through its bridge. */
fun trackEvent(event: AnalyticsEvents) = Adda247Quiz.getQuizGlobalConfig().bridgeLauncher.handleEvent(event)
