package com.cynerix.modules.veeksha.dao

import androidx.room.RoomDatabase

/** The Veeksha items (VeekshaModelEntity) in GoldAddaDatabase. The queries are added here as their callers come into the build. */
interface VeekshaDao

class VeekshaDaoImpl(private val db: RoomDatabase) : VeekshaDao {
    companion object {
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
