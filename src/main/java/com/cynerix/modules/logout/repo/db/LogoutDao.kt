package com.cynerix.modules.logout.repo.db

import androidx.room.RoomDatabase

/** The logout times per user (UserLogoutMapping) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface LogoutDao

class LogoutDaoImpl(private val db: RoomDatabase) : LogoutDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
