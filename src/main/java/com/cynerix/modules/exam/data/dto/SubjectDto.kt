package com.cynerix.modules.exam.data.dto

import com.cynerix.modules.exam.model.Subject

/** A row of ExamSubjectEntity; lni is the language id. */
data class SubjectDto(
    val id: String,
    val lni: String,
    val displayName: String?,
    val thumbnail: String?
) {
    companion object {
        fun toModel(dto: SubjectDto): Subject = Subject().apply {
            id = dto.id
            languageId = dto.lni
            displayName = dto.displayName
            thumbnail = dto.thumbnail
        }
    }
}
