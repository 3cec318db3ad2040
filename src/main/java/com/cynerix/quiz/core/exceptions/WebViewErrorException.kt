/*
 * Internal exception carrying a caller-supplied message about a web view error.
 */
package com.cynerix.quiz.core.exceptions

internal class WebViewErrorException(message: String) : Exception(message)
