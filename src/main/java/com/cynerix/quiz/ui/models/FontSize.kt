/*
 * Pairs each text size with the line height it is shown with.
 */
package com.cynerix.quiz.ui.models

enum class FontSize(val size: Int, val lineHeight: Int) {
  SMALL(12, 16),
  NORMAL(14, 20),
  LARGE(16, 24),
  EXTRA_LARGE(20, 24)
}
