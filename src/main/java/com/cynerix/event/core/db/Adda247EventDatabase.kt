/*
 * Room database holding the AnalyticsEvent entity, exposed as one process-wide instance through
 * getDatabase and upgraded from schema version 1 to 2 by adding an instant column to the Event
 * table.
 */
package com.cynerix.event.core.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cynerix.event.core.db.dao.EventDao
import com.cynerix.event.core.db.entity.AnalyticsEvent

@Database(
    entities = [
        AnalyticsEvent::class,
    ],
    version = 2,
    exportSchema = false,
)

abstract class Adda247EventDatabase : RoomDatabase() {
    abstract fun eventDao(): EventDao

    companion object {
        @Volatile
        private var INSTANCE: Adda247EventDatabase? = null

        /**
         * The lock and the volatile field together mean only one database is built even if several
         * threads call at once; applicationContext is used so the shared instance does not hold on
         * to an Activity.
         */
        @Synchronized
        fun getDatabase(ctx: Context): Adda247EventDatabase {
            return INSTANCE ?: buildDatabase(ctx).also { INSTANCE = it }
        }

        private fun buildDatabase(ctx: Context): Adda247EventDatabase {
            return Room.databaseBuilder(
                ctx.applicationContext,
                Adda247EventDatabase::class.java,
                "Adda247EventDatabase",
            )
                .addMigrations(Migration1To2())
                .build()
        }
    }

    private class Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            with(database) {
                // Existing rows get instant 0 through the column default; without this migration
                // Room would fail to open a version 1 database instead of upgrading it.
                execSQL("ALTER TABLE Event ADD COLUMN instant INTEGER NOT NULL DEFAULT 0")
                execSQL("UPDATE Event set instant=0")
            }
        }
    }
}
