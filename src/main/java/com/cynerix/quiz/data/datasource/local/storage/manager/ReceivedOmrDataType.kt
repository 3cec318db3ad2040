/*
 * Gson token for a JSON object whose keys and values are both strings.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.google.gson.reflect.TypeToken

internal class ReceivedOmrDataType : TypeToken<Map<String, String>>()
