package com.cynerix.modules.exam.data.datasource.db

import androidx.room.RoomDatabase

/** The exam subjects (ExamSubjectEntity, ExamCommonDataEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface ExamDao

class ExamDaoImpl(private val db: RoomDatabase) : ExamDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
