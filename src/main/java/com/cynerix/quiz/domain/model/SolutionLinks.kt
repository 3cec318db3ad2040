package com.cynerix.quiz.domain.model

/** Video solution of a question: its links by quality. */
data class SolutionLinks(val questionId: Long, val links: Map<String, String>)
