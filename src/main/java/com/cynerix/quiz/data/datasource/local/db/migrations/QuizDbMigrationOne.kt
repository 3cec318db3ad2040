package com.cynerix.quiz.data.datasource.local.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cynerix.quiz.data.datasource.local.db.QuizDatabase_Impl

/**
 * Version 1 to 2: creates the tables, views and triggers of the schema that the file lacks.
 */
class QuizDbMigrationOne : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        QuizDatabase_Impl.createSchema(db)
    }
}
