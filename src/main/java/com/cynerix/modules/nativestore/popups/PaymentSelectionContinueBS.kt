/*
 * Builds the content of a checkout choice sheet: a bold heading, a grey description ending in an
 * underlined "Learn more" link, and three bordered cards labelled Adda, Paytm and Google Pay. The
 * link's URL is read from AppConfig's payment config while the string is built and is stored as a
 * "URL" string annotation. The ClickableText handler then finds that annotation at the tapped
 * offset and opens it through the captured URI handler. Tapping a card keeps no state and only
 * passes the matching PaymentType to the caller's option callback.
 */
package com.cynerix.modules.nativestore.popups

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.AppConfig
import com.cynerix.app.R
import com.cynerix.modules.nativestore.popups.PaymentGoogleInfoDialog.PaymentType
import com.cynerix.utils.appFontFamily

/**
 * The opt-in is needed because testTagsAsResourceId, used on every tagged element below, is an
 * experimental Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PaymentSelectionContinueBS(option: (PaymentType) -> Unit) {
    // The handler is read here during composition because a CompositionLocal cannot be read inside
    // the non-composable onClick lambda that later opens the link.
    val uriHandler = LocalUriHandler.current

    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(colorResource(R.color.white))
                .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp),
    ) {
        Text(
            text = "Choose how to check out",
            modifier =
                Modifier
                    .padding(start = 6.dp, bottom = 6.dp)
                    .semantics(mergeDescendants = false) {
                        testTag = "howToUseText"
                        // This exposes the test tag as a resource id, so UiAutomator-style tools
                        // can find the heading by id.
                        testTagsAsResourceId = true
                    },
            color = Color(0xFF202124),
            fontSize = 18.sp,
            fontFamily = appFontFamily,
            fontWeight = FontWeight.Bold,
            lineHeight = 18.sp,
        )
        Spacer(modifier = Modifier.size(width = 0.dp, height = 10.dp))
        // The visible text must stay exactly part1 followed by part2, because every style and
        // annotation range below is computed from those lengths. Their combined length equals
        // text.length, so the last span ends at the string's end. If the two get out of step,
        // spans land on the wrong words or run past the end.
        val text = "Choose who will secure and process your payment and provide customer service. Benefits and available forms of payment may vary. Learn more"
        val annotatedLinkString: AnnotatedString =
            buildAnnotatedString {
                val part1 = "Choose who will secure and process your payment and provide customer service. Benefits and available forms of payment may vary. "
                val part2 = "Learn more"

                append(text)
                // The first span covers offsets 0 up to part1.length, with the end exclusive, so
                // it includes the trailing space before the link.
                addStyle(
                    style =
                        SpanStyle(
                            color = Color(0xFF5F6368),
                            fontSize = 14.sp,
                            fontFamily = appFontFamily,
                            fontWeight = FontWeight.Normal,
                        ),
                    start = 0,
                    end = part1.length,
                )
                // The underline covers only the last 10 characters, which are the length of "Learn
                // more", running from part1.length to the end of the text.
                addStyle(
                    style =
                        SpanStyle(
                            color = Color(0xFF5F6368),
                            fontSize = 14.sp,
                            fontFamily = appFontFamily,
                            fontWeight = FontWeight.Normal,
                            textDecoration = TextDecoration.Underline,
                        ),
                    start = part1.length,
                    end = part1.length + part2.length,
                )

                // The tag "URL" must match the tag queried in onClick. The URL is fetched once
                // each time this builder runs, not when the link is tapped.
                addStringAnnotation(
                    tag = "URL",
                    annotation = AppConfig.getInstance().getPaymentConfig().getLearnMoreUrl(),
                    start = part1.length,
                    end = part1.length + part2.length,
                )
            }

        // onClick receives the character offset of the tap. Querying the range (it, it) returns
        // only annotations that cover that offset, so taps on the plain sentence find nothing and
        // do nothing.
        ClickableText(
            text = annotatedLinkString,
            modifier =
                Modifier
                    .padding(start = 6.dp, bottom = 6.dp)
                    .semantics(mergeDescendants = false) {
                        testTag = "howToUseTextDec"
                        testTagsAsResourceId = true
                    },
            onClick = {
                annotatedLinkString
                    .getStringAnnotations("URL", it, it)
                    .firstOrNull()
                    ?.let {
                        uriHandler.openUri(it.item)
                    }
            },
        )
        // The extra horizontal padding of 6dp lines the cards up with the heading and description,
        // which are also inset by 6dp.
        Column(
            modifier =
                Modifier
                    .padding(start = 6.dp, top = 10.dp, end = 6.dp, bottom = 10.dp)
                    .fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
        ) {
            // The clickable modifier comes first, so the whole card is the tap target.
            // size(100.dp) after fillMaxWidth cannot shrink the fixed width set before it, so the
            // card spans the full row and is 100dp tall.
            Card(
                modifier =
                    Modifier
                        .clickable { option(PaymentType.ADDA) }
                        .fillMaxWidth()
                        .size(100.dp)
                        .semantics(mergeDescendants = false) {
                            testTag = "firstOption"
                            testTagsAsResourceId = true
                        },
                shape = RoundedCornerShape(4.dp),
                border = BorderStroke(0.5.dp, Color(0xFFDADCE0)),
            ) {
                Text("Adda")
            }
            Spacer(
                modifier =
                    Modifier
                        .size(width = 0.dp, height = 12.dp),
            )
            // This card follows the same layout as the first and reports PaymentType.PAYTM.
            Card(
                modifier =
                    Modifier
                        .clickable { option(PaymentType.PAYTM) }
                        .fillMaxWidth()
                        .size(100.dp)
                        .semantics(mergeDescendants = false) {
                            testTag = "secondOption"
                            testTagsAsResourceId = true
                        },
                shape = RoundedCornerShape(4.dp),
                border = BorderStroke(0.5.dp, Color(0xFFDADCE0)),
            ) {
                Text("Paytm")
            }

            Spacer(
                modifier =
                    Modifier
                        .size(width = 0.dp, height = 12.dp),
            )
            // Here the semantics block comes before size, but semantics does not affect layout.
            // This card therefore gets the same full width and 100dp height as the other two and
            // reports GOOGLE_BILLING.
            Card(
                modifier =
                    Modifier
                        .clickable { option(PaymentType.GOOGLE_BILLING) }
                        .fillMaxWidth()
                        .semantics(mergeDescendants = false) {
                            testTag = "googlePlayPaymentOption"
                            testTagsAsResourceId = true
                        }.size(100.dp),
                shape = RoundedCornerShape(4.dp),
                border = BorderStroke(0.5.dp, Color(0xFFDADCE0)),
            ) {
                Text("Google Pay")
            }
        }
    }
}
