/*
 * Room type converter that stores a list of strings as one JSON text column and parses it back,
 * creating a new Gson for each call.
 */
package com.cynerix.modules.gold.shared.io.db.converter

import androidx.room.TypeConverter
import com.google.common.reflect.TypeToken
import com.google.gson.Gson

class ListConverter {
    @TypeConverter
    fun restoreList(listOfString: String?): List<String> {
        // The anonymous TypeToken subclass keeps the generic list type available at runtime, so
        // Gson builds a list of strings rather than a raw list.
        return Gson().fromJson(listOfString, object : TypeToken<List<String?>?>() {}.type)
    }

    @TypeConverter
    fun storeList(listOfString: List<String?>?): String {
        return Gson().toJson(listOfString)
    }
}
