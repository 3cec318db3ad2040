package com.cynerix.modules.exam.data.dto

import com.cynerix.modules.exam.model.Material

/** A row of ExamMaterialEntity; lni is the language id. */
data class MaterialDto(
    val id: String,
    val lni: String,
    val displayName: String?,
    val webLink: String?,
    val tmt: String?
) {
    companion object {
        fun toModel(dto: MaterialDto): Material = Material().apply {
            id = dto.id
            languageId = dto.lni
            displayName = dto.displayName
            webLink = dto.webLink
            tmt = dto.tmt
        }
    }
}
