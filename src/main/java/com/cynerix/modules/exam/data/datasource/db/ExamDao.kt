package com.cynerix.modules.exam.data.datasource.db

import android.content.ContentValues
import android.database.Cursor
import androidx.room.RoomDatabase
import com.cynerix.modules.exam.data.datasource.db.entity.ExamCommonData
import com.cynerix.modules.exam.data.datasource.db.entity.model.ExamCommonDataKey
import com.cynerix.modules.exam.data.dto.LanguageDto
import com.cynerix.modules.exam.data.dto.MaterialDto
import com.cynerix.modules.exam.data.dto.SubjectDto
import com.cynerix.modules.exam.model.Language
import com.cynerix.modules.exam.model.Material
import com.cynerix.modules.exam.model.Subject
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.str
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * The selected exam's data in GoldAddaDatabase: its subjects (ExamSubjectEntity), study materials
 * (ExamMaterialEntity), languages (ExamLanguageEntity) and the values kept by key
 * (ExamCommonDataEntity).
 */
interface ExamDao {
    suspend fun getValue(key: ExamCommonDataKey): String?
    fun observeValue(key: ExamCommonDataKey): Flow<String?>
    suspend fun saveCommonData(data: ExamCommonData)

    /** Empties the key-value table and the languages. */
    suspend fun clearSmallTables()

    /** Empties the subjects and the materials. */
    suspend fun clearLargeTables()

    suspend fun insertLanguages(languages: List<Language>)
    suspend fun insertSubjects(subjects: List<Subject>)
    suspend fun insertMaterials(materials: List<Material>)
    suspend fun getLanguages(): List<LanguageDto>
    suspend fun getLanguagesByIds(ids: List<String>): List<LanguageDto>
    suspend fun getMaterials(languageId: String): List<MaterialDto>
    suspend fun getMaterialByTmt(languageId: String, tmt: String): MaterialDto?
    suspend fun isMaterialExist(materialId: String, languageId: String): Boolean
    suspend fun getSubject(subjectId: String, languageId: String): SubjectDto?
    suspend fun getAllSubjects(): List<SubjectDto>
    suspend fun getSubjectsByLanguage(languageId: String): List<SubjectDto>
}

class ExamDaoImpl(private val db: RoomDatabase) : ExamDao {

    private suspend fun <T> io(block: () -> T): T = withContext(Dispatchers.IO) { block() }

    override suspend fun getValue(key: ExamCommonDataKey): String? = io { readValue(key) }

    private fun readValue(key: ExamCommonDataKey): String? =
        RoomSql.first(db, "SELECT value FROM $COMMON WHERE `key` = ?", arrayOf(key.id)) { it.getString(0) }

    override fun observeValue(key: ExamCommonDataKey): Flow<String?> =
        RoomSql.flow(db, arrayOf(COMMON)) { readValue(key) }

    override suspend fun saveCommonData(data: ExamCommonData) = io {
        RoomSql.replace(db, COMMON, listOf(data)) {
            ContentValues().apply {
                put("key", it.key.id)
                put("value", it.value)
            }
        }
    }

    override suspend fun clearSmallTables() = io {
        RoomSql.exec(db, "DELETE FROM $COMMON", arrayOf())
        RoomSql.exec(db, "DELETE FROM $LANGUAGES", arrayOf())
    }

    override suspend fun clearLargeTables() = io {
        RoomSql.exec(db, "DELETE FROM $SUBJECTS", arrayOf())
        RoomSql.exec(db, "DELETE FROM $MATERIALS", arrayOf())
    }

    override suspend fun insertLanguages(languages: List<Language>) = io {
        RoomSql.replace(db, LANGUAGES, languages) {
            ContentValues().apply {
                put("id", it.id)
                put("languageTagId", 0)
                put("displayName", it.displayName.orEmpty())
                put("locale", it.locale.orEmpty())
                put("greetings", "")
            }
        }
    }

    override suspend fun insertSubjects(subjects: List<Subject>) = io {
        RoomSql.replace(db, SUBJECTS, subjects) {
            ContentValues().apply {
                put("id", it.id)
                put("lni", it.languageId)
                put("displayName", it.displayName)
                put("thumbnail", it.thumbnail)
                put("langTagId", 0)
                put("subjTagId", 0)
            }
        }
    }

    override suspend fun insertMaterials(materials: List<Material>) = io {
        RoomSql.replace(db, MATERIALS, materials) {
            ContentValues().apply {
                put("id", it.id)
                put("lni", it.languageId)
                put("displayName", it.displayName)
                put("webLink", it.webLink)
                put("tmt", it.tmt)
            }
        }
    }

    override suspend fun getLanguages(): List<LanguageDto> = io {
        RoomSql.list(db, "SELECT * FROM $LANGUAGES", arrayOf(), ::language)
    }

    override suspend fun getLanguagesByIds(ids: List<String>): List<LanguageDto> = io {
        RoomSql.list(db, "SELECT * FROM $LANGUAGES WHERE id IN (${RoomSql.marks(ids.size)})", arrayOf<Any?>(*ids.toTypedArray()), ::language)
    }

    override suspend fun getMaterials(languageId: String): List<MaterialDto> = io {
        RoomSql.list(db, "SELECT * FROM $MATERIALS WHERE lni = ?", arrayOf(languageId), ::material)
    }

    override suspend fun getMaterialByTmt(languageId: String, tmt: String): MaterialDto? = io {
        RoomSql.first(db, "SELECT * FROM $MATERIALS WHERE lni = ? AND tmt = ?", arrayOf(languageId, tmt), ::material)
    }

    override suspend fun isMaterialExist(materialId: String, languageId: String): Boolean = io {
        RoomSql.count(db, "SELECT COUNT(*) FROM $MATERIALS WHERE id = ? AND lni = ?", arrayOf(materialId, languageId)) > 0
    }

    override suspend fun getSubject(subjectId: String, languageId: String): SubjectDto? = io {
        RoomSql.first(db, "SELECT * FROM $SUBJECTS WHERE id = ? AND lni = ?", arrayOf(subjectId, languageId), ::subject)
    }

    override suspend fun getAllSubjects(): List<SubjectDto> = io {
        RoomSql.list(db, "SELECT * FROM $SUBJECTS", arrayOf(), ::subject)
    }

    override suspend fun getSubjectsByLanguage(languageId: String): List<SubjectDto> = io {
        RoomSql.list(db, "SELECT * FROM $SUBJECTS WHERE lni = ?", arrayOf(languageId), ::subject)
    }

    private fun language(c: Cursor) = LanguageDto(
        c.str("id").orEmpty(), c.int("languageTagId"), c.str("displayName").orEmpty(),
        c.str("locale").orEmpty(), c.str("greetings").orEmpty()
    )

    private fun material(c: Cursor) =
        MaterialDto(c.str("id").orEmpty(), c.str("lni").orEmpty(), c.str("displayName"), c.str("webLink"), c.str("tmt"))

    private fun subject(c: Cursor) =
        SubjectDto(c.str("id").orEmpty(), c.str("lni").orEmpty(), c.str("displayName"), c.str("thumbnail"))

    companion object {
        private const val COMMON = "ExamCommonDataEntity"
        private const val LANGUAGES = "ExamLanguageEntity"
        private const val SUBJECTS = "ExamSubjectEntity"
        private const val MATERIALS = "ExamMaterialEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
