package com.cynerix.quiz.domain.model

/** Video solution of a question: its primary link and the fallback. */
data class SolutionLinks(val questionId: Long, val primaryUrl: String?, val secondaryUrl: String?)
