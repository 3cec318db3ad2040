/*
 * Keeps the generic string-to-string map type available to Gson at runtime.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.google.gson.reflect.TypeToken

class ReceivedOmrTypeToken : TypeToken<Map<String, String>?>()
