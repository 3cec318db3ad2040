package com.cynerix.modules.exam.data.dto

import com.cynerix.modules.exam.model.Language

/** A row of ExamLanguageEntity. */
data class LanguageDto(
    val id: String,
    val languageTagId: Int,
    val displayName: String,
    val locale: String,
    val greetings: String
) {
    companion object {
        fun toModel(dto: LanguageDto): Language =
            Language(dto.id, dto.displayName).apply { locale = dto.locale }
    }
}
