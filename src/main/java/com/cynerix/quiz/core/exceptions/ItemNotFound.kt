/*
 * Internal not-found exception; a null message falls back to a default.
 */
package com.cynerix.quiz.core.exceptions

internal class ItemNotFound(override val message: String? = null) :
    Exception(message ?: "Requested Item not found")
