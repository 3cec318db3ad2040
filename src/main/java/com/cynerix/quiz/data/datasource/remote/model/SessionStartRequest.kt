package com.cynerix.quiz.data.datasource.remote.model

import com.cynerix.quiz.core.models.PostUrl

/** Starts a remote (fixed-mock) session of a test in a package. */
data class SessionStartRequest(val quizId: String, val packageId: String)

/** The server's start time of a session and where its answer sheet is posted. */
data class SessionStartData(val startedAt: Long = 0L, val postUrl: PostUrl? = null)
