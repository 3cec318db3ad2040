package com.cynerix.quiz.data.datasource.local.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cynerix.quiz.data.datasource.local.db.QuizDatabase_Impl

/**
 * Version 2 to 3: creates the tables, views and triggers of the schema that the file lacks.
 */
class QuizDbMigrationTwo : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        QuizDatabase_Impl.createSchema(db)
    }
}
