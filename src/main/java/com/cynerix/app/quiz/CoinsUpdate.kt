package com.cynerix.app.quiz

/** The coins a test gave: those earned in the latest attempt and the test's total. */
data class CoinsUpdate(val earned: Float, val total: Float)
