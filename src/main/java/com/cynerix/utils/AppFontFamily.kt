package com.cynerix.utils

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.cynerix.app.R

/** The app's text font in Compose screens (res/font: lato, lato_medium). */
val appFontFamily: FontFamily = FontFamily(
    Font(R.font.lato, FontWeight.Normal),
    Font(R.font.lato_medium, FontWeight.Medium)
)
