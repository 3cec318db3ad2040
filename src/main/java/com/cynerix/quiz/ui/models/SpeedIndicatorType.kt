/*
 * Speed ratings, each carrying a fixed number from one to three.
 */
package com.cynerix.quiz.ui.models

enum class SpeedIndicatorType(val value: Int) {
  FAST(1),
  ON_TIME(2),
  SLOW(3)
}
