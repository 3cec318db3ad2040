/*
 * Captures the generic map type so Gson can deserialize keyed ReceivedItem entries.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.google.gson.reflect.TypeToken
import com.cynerix.quiz.data.datasource.remote.model.ReceivedItem

class ReceivedItemTypeToken : TypeToken<Map<String, ReceivedItem>?>()
