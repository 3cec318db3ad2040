/*
 * Token that readLinkedExamFile hands to Gson so the JSON parses into SavedLinkedExam.
 */
package com.cynerix.quiz.data.datasource.local.storage.manager

import com.cynerix.quiz.data.datasource.local.storage.model.saved.SavedLinkedExam
import com.google.gson.reflect.TypeToken

internal class LinkedExamType : TypeToken<SavedLinkedExam>()
