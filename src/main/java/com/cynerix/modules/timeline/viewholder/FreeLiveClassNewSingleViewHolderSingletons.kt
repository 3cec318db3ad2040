package com.cynerix.modules.timeline.viewholder

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.modules.timeline.model.FreeLiveClassModel
import com.cynerix.utils.appFontFamily

// Composable lambdas of the free live class card, created once and shared
internal object FreeLiveClassNewSingleViewHolderSingletons {

    // Preview of the card with sample data and no-op callbacks
    val previewLambda: @Composable () -> Unit = {
        FreeLiveClassViewHolder(
            FreeLiveClassModel(
                "2024-01-26T12:00:00Z",
                "unique_id_123",
                456,
                "https://example.com/join",
                "https://example.com/thumbnail.jpg",
                3600L,
                System.currentTimeMillis() - 86400000L,
                "2024-01-27",
                "Demo Teacher",
                false,
                System.currentTimeMillis(),
                System.currentTimeMillis() + 3600000L,
                "Quantitative Aptitude Aptitude Aptitude",
                "https://example.com/video.mp4",
                "content://some.provider/path/to/video",
                "Class 101",
                0L,
                0,
                "ext_sched_789",
                "NOT_DOWNLOADED",
                false,
                12,
                listOf("packageA", "packageB"),
                false,
                "Science",
                null
            ),
            {},
            {},
            {},
            {}
        )
    }

    // Content of the outlined "More Free Classes" button
    val outlinedButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = "More Free Classes",
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(fontSize = 14.sp, fontFamily = appFontFamily)
        )
        Icon(
            imageVector = g1.a_2.a(f1.a_2.a),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 12.dp)
                .size(12.dp)
        )
    }

    // Content of the "view all" text button
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.view_all),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(fontSize = 14.sp, fontFamily = appFontFamily)
        )
        Icon(
            imageVector = g1.a_2.a(f1.a_2.a),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 4.dp)
                .size(12.dp)
        )
    }
}
