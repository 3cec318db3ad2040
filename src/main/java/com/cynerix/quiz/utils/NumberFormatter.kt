package com.cynerix.quiz.utils

import java.text.NumberFormat

/** Numbers in the device's locale. */
object NumberFormatter {
    fun format(number: Number): String = NumberFormat.getInstance().format(number)
}
