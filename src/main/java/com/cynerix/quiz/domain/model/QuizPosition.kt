package com.cynerix.quiz.domain.model

/**
 * Where a resumed session continues: the section and question, the time left, the section to jump
 * to, and the server's end time when it keeps one.
 */
data class QuizPosition(
    val sectionIndex: Int,
    val questionIndex: Int,
    val totalRemainingTime: Long,
    val skipToSectionIndex: Int,
    val serverRemainingTime: Long? = null,
)
