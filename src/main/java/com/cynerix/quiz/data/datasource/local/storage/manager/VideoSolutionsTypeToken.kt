/*
 * Gives Gson the nullable SavedVideoSolutions target type that VideoSolutionsJsonReader uses.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedVideoSolutions
import com.google.gson.reflect.TypeToken

class VideoSolutionsTypeToken : TypeToken<SavedVideoSolutions?>()
