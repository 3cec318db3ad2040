package com.cynerix.modules.exam.domain

import com.cynerix.modules.exam.model.Language
import com.cynerix.modules.exam.model.Material
import com.cynerix.modules.exam.model.Subject
import com.cynerix.modules.exam.model.SubjectSummary
import com.cynerix.modules.exam.model.SyncResult
import kotlinx.coroutines.flow.Flow

/**
 * The selected exam's data (ExamDataRepositoryImpl): the selection kept in the preferences that
 * ExamDataHelper writes at onboarding, and the exam's languages, subjects and study materials
 * synced from the server into the database.
 */
interface ExamDataRepository {
    suspend fun getLanguages(): List<Language>
    suspend fun getCurrentSelectedMaterialData(): List<Material>
    suspend fun getLanguageById(languageId: String): Language?
    suspend fun getSelectedStateDisplayName(): String?
    suspend fun getMaterialByTMT(tmt: String): Material?
    suspend fun getLanguagesInExam(): List<Language>
    suspend fun isMaterialExist(materialId: String): Boolean
    suspend fun getSelectedExamTagId(): Int?
    suspend fun getSelectedLanguageTagId(): Int?
    suspend fun getSelectedLanguageId(): String?
    fun getStripListFlow(): Flow<List<SubjectSummary>>
    suspend fun getSubjectForCurrentLanguage(subjectId: String): Subject?
    suspend fun isExamSelected(): Boolean
    suspend fun getSelectedExamId(): String?
    suspend fun getAllSubjects(): List<Subject>
    suspend fun getSelectedStateDisplayNameDefault(): String?
    fun getHomeSyncData(): Flow<Result<SyncResult>>
    suspend fun isStripListAvailable(): Boolean
    suspend fun saveLanguagesInExam(languageIds: List<String>)
    suspend fun getCurrentSelectedSubjectData(): List<Subject>
}
