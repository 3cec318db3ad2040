/*
 * Defines three composable lambdas, and each one draws a payment option as a white row. Each row
 * has a 24dp icon on the left and a column on the right, where a bold title sits above either a
 * grey description line or a second image. The three share the same padding, font sizes and title
 * colour, so they line up when stacked, and only their images, texts and test tags differ. Titles
 * and descriptions carry test tags exposed as resource ids, which is why the file opts into the
 * experimental Compose UI API.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package com.cynerix.modules.nativestore.popups

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * The Row uses the default top vertical alignment, so the icon lines up with the top of the text
 * column, not its centre. Padding comes before background, so the 16dp margin stays unpainted.
 */
internal val studyIqPaymentOptionContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .background(Color.White)
    ) {
        // ContentScale.Crop fills the 24dp square and trims a non-square drawable instead of
        // letterboxing it.
        Image(
            painter = painterResource(R.drawable.ic_batch_notification_icon),
            contentDescription = "studyIqImg",
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.Crop
        )
        // fillMaxWidth makes the column take all the width left after the icon, and the 12dp start
        // padding is the gap between icon and text.
        Column(
            modifier = Modifier
                .padding(start = 12.dp, end = 6.dp)
                .fillMaxWidth()
        ) {
            // semantics comes before padding, so the tagged node also covers the 3dp top padding
            // above the title.
            Text(
                text = "Learnora",
                modifier = Modifier
                    .semantics {
                        testTag = "studyIqPaymentOptionTitle"
                        testTagsAsResourceId = true
                    }
                    .padding(top = 3.dp),
                color = Color(0xFF202124),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
            // This 4dp spacer plus the description's 6dp top padding gives 10dp between the title
            // and the description.
            Spacer(modifier = Modifier.size(0.dp, 4.dp))
            Text(
                text = "UPI, Debit card, NetBanking, EMI, Wallets & Others",
                modifier = Modifier
                    .semantics {
                        testTag = "studyIqPaymentOptionDecs"
                        testTagsAsResourceId = true
                    }
                    .padding(top = 6.dp),
                color = Color(0xFF5F6368),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
        }
    }
}

/**
 * Has the same structure, sizes and colours as studyIqPaymentOptionContent, with only the
 * drawable, texts and test tags changed. Layout changes must be made in both lambdas to keep the
 * rows aligned.
 */
internal val paytmPaymentOptionContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .background(Color.White)
    ) {
        Image(
            painter = painterResource(R.drawable.ic_paytm_payment),
            contentDescription = "paytmImg",
            modifier = Modifier.size(24.dp),
            contentScale = ContentScale.Crop
        )
        Column(
            modifier = Modifier
                .padding(start = 12.dp, end = 6.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = "Paytm",
                modifier = Modifier
                    .semantics {
                        testTag = "paytmTitle"
                        testTagsAsResourceId = true
                    }
                    .padding(top = 3.dp),
                color = Color(0xFF202124),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
            Spacer(modifier = Modifier.size(0.dp, 4.dp))
            Text(
                text = "Wallet, UPI, Debit card, NetBanking, EMI & Others",
                modifier = Modifier
                    .semantics {
                        testTag = "paytmOptionDecs"
                        testTagsAsResourceId = true
                    }
                    .padding(top = 6.dp),
                color = Color(0xFF5F6368),
                fontSize = 13.sp,
                fontWeight = FontWeight.Normal,
                fontFamily = appFontFamily
            )
        }
    }
}

/**
 * Matches the other rows for the icon and title, but shows an image where they show a description.
 * Its icon keeps the default ContentScale.Fit rather than Crop, so a non-square drawable is
 * letterboxed inside the 24dp square.
 */
internal val googlePlayPaymentOptionContent: @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .background(Color.White)
    ) {
        Image(
            painter = painterResource(R.drawable.play_store),
            contentDescription = "googlePlayImg",
            modifier = Modifier.size(24.dp)
        )
        Column(
            modifier = Modifier
                .padding(start = 12.dp, end = 6.dp)
                .fillMaxWidth()
        ) {
            Text(
                text = "Google Play",
                modifier = Modifier
                    .semantics {
                        testTag = "googlePlayText"
                        testTagsAsResourceId = true
                    }
                    .padding(top = 3.dp),
                color = Color(0xFF202124),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily
            )
            // The gap here is 6dp of spacer plus the image's 6dp top padding, 12dp in all,
            // compared with 10dp in the text-only rows.
            Spacer(modifier = Modifier.size(0.dp, 6.dp))
            // height(30.dp) is applied before padding, so the 6dp top padding comes out of the
            // 30dp and the image is drawn in 24dp. Crop scales it to fill that height and trims
            // any overflow.
            Image(
                painter = painterResource(R.drawable.ic_google_payment),
                contentDescription = "googlePlayPaymentOptionsList",
                modifier = Modifier
                    .height(30.dp)
                    .padding(top = 6.dp),
                contentScale = ContentScale.Crop
            )
        }
    }
}
