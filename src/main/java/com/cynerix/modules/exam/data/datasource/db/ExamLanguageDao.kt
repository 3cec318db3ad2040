package com.cynerix.modules.exam.data.datasource.db

import androidx.room.RoomDatabase

/** The exam languages (ExamLanguageEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface ExamLanguageDao

class ExamLanguageDaoImpl(private val db: RoomDatabase) : ExamLanguageDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
