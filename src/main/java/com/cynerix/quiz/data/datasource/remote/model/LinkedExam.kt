package com.cynerix.quiz.data.datasource.remote.model

/** The exam a test is linked to. */
data class LinkedExam(val examId: String? = null)
