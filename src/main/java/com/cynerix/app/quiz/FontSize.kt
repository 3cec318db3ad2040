package com.cynerix.app.quiz

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** A text size kept as a dimension resource, as the font size Compose text takes. */
@Composable
fun getFontSize(size: Dp): TextUnit = with(LocalDensity.current) { size.toSp() }
