/*
 * Defines the Room database for quizzes, question states, sessions, downloads and question info,
 * plus the QuizMapping view, at schema version 3. Enum and structured fields are stored through
 * the four registered converter classes, and buildDatabase opens the file with two migrations
 * registered.
 */
package com.cynerix.quiz.data.datasource.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cynerix.quiz.data.datasource.local.db.entity.DownloadEntity
import com.cynerix.quiz.data.datasource.local.db.entity.OmrSessionEntity
import com.cynerix.quiz.data.datasource.local.db.entity.Question
import com.cynerix.quiz.data.datasource.local.db.entity.QuestionInfo
import com.cynerix.quiz.data.datasource.local.db.entity.QuizEntity
import com.cynerix.quiz.data.datasource.local.db.entity.QuizMapping
import com.cynerix.quiz.data.datasource.local.db.migrations.QuizDbMigrationOne
import com.cynerix.quiz.data.datasource.local.db.migrations.QuizDbMigrationTwo

/**
 * Raising the version needs a matching migration in buildDatabase; exportSchema writes each
 * version's schema to the directory configured for Room's processor.
 */
@Database(
    entities = [QuizEntity::class,
        Question::class,
        OmrSessionEntity::class,
        DownloadEntity::class,
        QuestionInfo::class],
    views = [QuizMapping::class],
    version = 3,
    autoMigrations = [],
    exportSchema = true
)
@TypeConverters(
    QuizDbConverters::class,
    QuizTypeConverters::class,
    MockSessionConverters::class,
    StringListConverter::class
)
abstract class QuizDatabase : RoomDatabase() {
    abstract fun getQuizDao(): QuizDao

    companion object {
        fun buildDatabase(context: Context): QuizDatabase {
            // No destructive fallback is set, so opening a file that no registered migration can
            // upgrade throws instead of wiping data; each call builds a new instance.
            return Room.databaseBuilder(
                context,
                QuizDatabase::class.java,
                "TestSeriesDB"
            ).addMigrations(QuizDbMigrationOne(), QuizDbMigrationTwo()).build()
        }
    }
}
