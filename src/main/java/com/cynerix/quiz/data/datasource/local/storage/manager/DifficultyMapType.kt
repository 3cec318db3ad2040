/*
 * Subclassing TypeToken keeps the Map<Long, SavedDifficulty> type arguments, which erasure would
 * drop, so Gson can parse that type.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedDifficulty
import com.google.gson.reflect.TypeToken

internal class DifficultyMapType : TypeToken<Map<Long, SavedDifficulty>>()
