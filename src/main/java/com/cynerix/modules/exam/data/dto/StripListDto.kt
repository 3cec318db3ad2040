package com.cynerix.modules.exam.data.dto

import com.cynerix.modules.exam.model.SubjectSummary
import com.google.gson.Gson
import com.google.gson.JsonParseException

/** The navigation strips, kept as a JSON array under ExamCommonDataKey.NAVIGATION_DATA. */
object StripListDto {
    fun parse(json: String?): List<SubjectSummary> {
        if (json.isNullOrEmpty()) return emptyList()
        return try {
            Gson().fromJson(json, Array<SubjectSummary>::class.java)?.toList() ?: emptyList()
        } catch (e: JsonParseException) {
            emptyList()
        }
    }
}
