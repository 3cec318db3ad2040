package com.cynerix.quiz.data.datasource.remote.model

/** One of a test's top scorers. */
data class Topper(val name: String? = null, val email: String? = null, val score: Float? = null)
