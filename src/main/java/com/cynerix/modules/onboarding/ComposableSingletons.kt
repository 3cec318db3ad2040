/*
 * Holds three composable lambdas stored as top-level values: a close icon, a one-line placeholder
 * text, and a placeholder row with a leading image. Each reads its drawable, string and color from
 * resources when it is composed. They must therefore be invoked inside a composition, for example
 * passed as slot content.
 */
package com.cynerix.modules.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * The tint comes from a color resource. contentDescription is null, so accessibility services
 * treat the icon as decorative.
 */
internal val searchCloseIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(
            id = R.drawable.ic_close_search
        ), contentDescription = null, tint = colorResource(id = R.color.best_seller_txt_color)
    )
}
/**
 * Uses the same string resource as examChooserSearchPlaceholder but a different color resource and
 * no leading image; maxLines = 1 keeps it to a single line.
 */
internal val searchPlaceholderText: @Composable () -> Unit = {
    Text(
        text = stringResource(id = R.string.search_exam_title),
        fontFamily = appFontFamily(),
        maxLines = 1,
        style = TextStyle(
            color = colorResource(id = R.color.best_seller_txt_color),
            fontSize = 16.sp,
            fontWeight = FontWeight(400)
        )
    )
}
internal val examChooserSearchPlaceholder: @Composable () -> Unit = {
    Row(
        Modifier.padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // rememberVectorPainter keeps the painter across recompositions of this row instead of
        // rebuilding it each time.
        val searchIcon = rememberVectorPainter(ImageVector.vectorResource(id = R.drawable.onboarding_search_icon))
        Image(painter = searchIcon, contentDescription = "Search")
        // Separates image and text by 8.dp, inside the row's 16.dp horizontal padding.
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(id = R.string.search_exam_title),
            fontFamily = appFontFamily(),
            maxLines = 1,
            style = TextStyle(
                color = colorResource(id = R.color.ekagrata_sub_title),
                fontSize = 16.sp,
                fontWeight = FontWeight(400)
            )
        )
    }
}
