/*
 * Gives Gson a TypeToken describing TopicData for deserialization.
 */
package com.cynerix.quiz.ui.fragment.result.viewmodel

import com.cynerix.quiz.core.models.lcs.TopicData
import com.google.gson.reflect.TypeToken

class TopicDataTypeToken internal constructor() : TypeToken<TopicData>()
