package com.cynerix.quiz.domain.model

/** Average time (ms) spent on a question and the share of right answers. */
data class QuestionTimeStats(val averageTime: Long, val accuracy: Float)
