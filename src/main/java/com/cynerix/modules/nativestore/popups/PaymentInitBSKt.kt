@file:OptIn(ExperimentalComposeUiApi::class)

package com.cynerix.modules.nativestore.popups

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.utils.appFontFamily

/**
 * Padding is applied before background, so the 12dp vertical band stays outside the white fill.
 * Swapping the two would paint the padding as well.
 */
internal val learnMoreButtonContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .padding(vertical = 12.dp)
            .background(Color.White),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Learn More",
            modifier = Modifier.semantics {
                // Tests match test tags as exact strings, case included, so renaming a tag breaks
                // any test that looks it up.
                testTag = "learnMoreText"
                // Exposes the tag as a resource id for UiAutomator. This setter is why the file
                // opts into ExperimentalComposeUiApi.
                testTagsAsResourceId = true
            },
            color = Color(0xFF01875F),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily()
        )
    }
}

/**
 * Same layout as the learn-more content with the colors swapped: green fill and white text.
 */
internal val continueButtonContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .padding(vertical = 12.dp)
            .background(Color(0xFF01875F)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Continue",
            modifier = Modifier.semantics {
                testTag = "ContinueText"
                testTagsAsResourceId = true
            },
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily()
        )
    }
}
