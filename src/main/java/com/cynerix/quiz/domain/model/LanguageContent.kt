package com.cynerix.quiz.domain.model

/** A quiz language: its key, the name shown for it, its code and a sample text in it. */
data class LanguageContent(
    val id: String,
    val displayName: String,
    val languageCode: String,
    val sampleText: String
)
