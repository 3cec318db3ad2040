/*
 * Fixed-message exception signalling that a response came back empty.
 */
package com.cynerix.quiz.core.exceptions

class EmptyResponseException : Exception("The response is empty")
