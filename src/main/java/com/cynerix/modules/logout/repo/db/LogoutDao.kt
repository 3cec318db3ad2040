package com.cynerix.modules.logout.repo.db

import androidx.room.RoomDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql

/** The logout times per user (UserLogoutMapping) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface LogoutDao {
    /** Keeps the user's sign-out (a later one of the same user replaces it). */
    fun insert(mapping: UserLogoutMapping)

    /** The users who signed out on this device, the earliest sign-out first. */
    fun getLogoutIds(): List<String>

    /** The users who signed out before the last four (whose downloads a sign-out's cleaning left). */
    fun getSyncIds(): List<String>

    fun delete(userId: String)
}

/** A user's sign-out on this device: the user id and the time (epoch millis). */
data class UserLogoutMapping(val userId: String, val logoutTime: String)

class LogoutDaoImpl(private val db: RoomDatabase) : LogoutDao {
    override fun insert(mapping: UserLogoutMapping) =
        RoomSql.exec(db, "INSERT OR REPLACE INTO UserLogoutMapping (userId, logoutTime) VALUES (?, ?)",
            arrayOf(mapping.userId, mapping.logoutTime))

    override fun getLogoutIds(): List<String> =
        RoomSql.list(db, "SELECT userId FROM UserLogoutMapping ORDER BY CAST(logoutTime AS INTEGER)", arrayOf()) { it.getString(0) }

    override fun getSyncIds(): List<String> =
        RoomSql.list(db, "SELECT userId FROM UserLogoutMapping ORDER BY CAST(logoutTime AS INTEGER) DESC LIMIT -1 OFFSET ?",
            arrayOf(KEPT_USERS)) { it.getString(0) }

    override fun delete(userId: String) =
        RoomSql.exec(db, "DELETE FROM UserLogoutMapping WHERE userId = ?", arrayOf(userId))

    companion object {
        /** The users whose downloads stay on the device after they sign out. */
        private const val KEPT_USERS = 4

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
