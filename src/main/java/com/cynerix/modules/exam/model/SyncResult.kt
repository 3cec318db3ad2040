package com.cynerix.modules.exam.model

import com.google.gson.annotations.SerializedName

/**
 * One exam's data: as the exam-data endpoint sends it, and as ExamDataRepositoryImpl reads it back
 * from the database.
 */
data class SyncResult(
    @SerializedName("categoryId") val categoryId: String? = null,
    @SerializedName("languages") val languages: List<Language> = emptyList(),
    @SerializedName("subjects") val subjects: List<Subject> = emptyList(),
    @SerializedName("navigation") val strips: List<SubjectSummary> = emptyList(),
    @SerializedName("materials") val materials: List<Material> = emptyList()
)
