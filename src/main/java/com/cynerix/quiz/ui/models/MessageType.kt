/*
 * Marks a message as either informational or an error.
 */
package com.cynerix.quiz.ui.models

enum class MessageType {
  Info,
  Error
}
