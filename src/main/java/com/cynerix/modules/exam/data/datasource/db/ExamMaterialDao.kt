package com.cynerix.modules.exam.data.datasource.db

import androidx.room.RoomDatabase

/** The exam materials (ExamMaterialEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface ExamMaterialDao

class ExamMaterialDaoImpl(private val db: RoomDatabase) : ExamMaterialDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
