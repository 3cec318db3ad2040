package com.cynerix.utils

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.cynerix.app.R

/** The app's font families for Compose text: the text font, and its heavier cut for titles. */
object AppFonts {

    private val semiBoldFamily: FontFamily by lazy { FontFamily(Font(R.font.lato_medium, FontWeight.SemiBold)) }

    @JvmStatic
    fun fontFamily(): FontFamily = appFontFamily

    @JvmStatic
    fun semiBold(): FontFamily = semiBoldFamily
}
