package com.cynerix.utils

import androidx.compose.ui.text.font.FontFamily

/** The app's text font in Compose screens (the platform sans-serif, Roboto). */
val appFontFamily: FontFamily = FontFamily.SansSerif
