package com.cynerix.quiz.data.datasource.remote.api

/** The likes/comments (LCS) service of the quiz engine. */
interface LcsApi
