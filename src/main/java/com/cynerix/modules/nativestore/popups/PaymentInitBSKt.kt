/*
 * Builds the checkout-options bottom sheet, which shows a heading, an embedded WebView with an
 * HTML string, and a row of two buttons. PaymentInitBs stacks these parts top to bottom and passes
 * its closeSheet and continueClick callbacks into BottomButtonUi, which attaches them to the left
 * and right button surfaces. bottomText styles both button labels. Two standalone lambdas draw
 * similar green-and-white button labels on their own. Every test tag sets testTagsAsResourceId so
 * UI test tools can see the tag as a resource id, and that property is why the file opts into the
 * experimental Compose UI API.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package com.cynerix.modules.nativestore.popups

import android.webkit.WebView
import android.widget.LinearLayout
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.cynerix.app.Constants
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * Shows a centred bold green "Learn More" label. Padding comes before background, so the white
 * fill covers only the area inside the 12dp vertical padding and leaves the padding strips
 * unpainted.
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
                testTag = "learnMoreText"
                testTagsAsResourceId = true
            },
            color = Color(0xFF01875F),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = appFontFamily
        )
    }
}

/**
 * Uses the same layout as learnMoreButtonContent with the colours swapped: green fills the
 * background and the text is white. The 12dp top and bottom padding again lies outside the painted
 * background.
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
            fontFamily = appFontFamily
        )
    }
}

/**
 * Lays out the heading, HTML body and buttons in a full-width white column. The caller's
 * closeSheet goes to the left button and continueClick to the right one. This composable keeps no
 * state of its own.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PaymentInitBs(
    closeSheet:() -> Unit,
    continueClick:() -> Unit
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.white))
            .padding(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp)
    ) {
        Text(
            text = "Changes to your checkout options",
            modifier = Modifier
                .padding(start = 6.dp, bottom = 6.dp)
                .semantics(mergeDescendants = false) {
                    testTag = "photosText"
                    testTagsAsResourceId = true
                },
            color = Color(0xFF202124),
            fontSize = 18.sp,
            fontWeight = FontWeight.W500,
            fontFamily = appFontFamily,
            lineHeight = 18.sp
        )

        Spacer(modifier = Modifier.size(width = 0.dp, height = 10.dp))

        // The factory runs only when the view is first created, and no update block is given, so
        // the HTML is loaded once and recomposing the sheet does not reload it.
        AndroidView(factory = { ctx ->
            // Create LinearLayout to hold the WebView
            LinearLayout(ctx).apply {
                // The WebView is added with MATCH_PARENT width and WRAP_CONTENT height, so the
                // vertical container grows to the page's content height instead of filling the
                // sheet.
                orientation = LinearLayout.VERTICAL

                // Create WebView
                val webView = WebView(ctx).apply {
                    // defaultFontSize applies only to text whose size the HTML does not set
                    // itself.
                    settings.defaultFontSize = 14 // Set default font size

                    // Load your HTML string
                    loadDataWithBaseURL(null, Constants.checkoutOptionsHtml, "text/html", "UTF-8", null)
                }

                // Add WebView to LinearLayout
                addView(
                    webView,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }, modifier = Modifier.fillMaxWidth())

        Spacer(modifier = Modifier.size(width = 0.dp, height = 10.dp))
        // Both lambdas ignore the Unit that BottomButtonUi passes in, which lets the sheet's
        // no-argument callbacks fit its (Unit) -> Unit parameters.
        BottomButtonUi({
            closeSheet.invoke()
        }, {
            continueClick.invoke()
        })

        Spacer(modifier = Modifier.size(width = 0.dp, height = 16.dp))


    }
}

/**
 * Draws two buttons side by side. Tapping the left bordered surface calls callback with Unit, and
 * tapping the right green surface calls continueClick with Unit.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun BottomButtonUi(
    callback: (Unit) -> Unit,
    continueClick: (Unit) -> Unit
) {
    Column (
        modifier = Modifier
            .padding(start = 6.dp, end = 6.dp)
            .fillMaxWidth()
    ){
        Row (
            modifier = Modifier.padding(horizontal = 1.dp),
            horizontalArrangement = Arrangement.Start
        ){
            // weight(1F, false) lets each surface take up to half of the width left after the
            // spacer. Because fill is off, a surface shrinks to its label when the label is
            // narrower.
            Surface(
                modifier = Modifier
                    .weight(1F,false)
                    .clickable(onClick = {
                        callback.invoke(Unit)
                    })
                    .semantics(mergeDescendants = false) {
                        testTag = "learnMore"
                        testTagsAsResourceId = true
                    },
                shape = RoundedCornerShape(4.dp),
                border = BorderStroke(1.dp, color = Color(0xFFDADCE0))
            ) {
                // bottomText adds no padding, so the surface hugs the label and the 4dp rounded
                // border sits right at the text edges.
                bottomText("Learn MORE",Color(0xFF022160))
            }
            // An empty Spacer with 5dp horizontal padding on each side leaves a 10dp gap between
            // the buttons.
            Spacer(modifier = Modifier.padding(horizontal = 5.dp))
            Surface(
                modifier = Modifier
                    .weight(1F,false)
                    .clickable(onClick = {
                        continueClick.invoke(Unit)
                    })
                    .semantics(mergeDescendants = false) {
                        testTag = "ContinueView"
                        testTagsAsResourceId = true
                    },
                shape = RoundedCornerShape(4.dp),
                color = Color(0xFF01875F),
            ) {
                bottomText("Continue",Color.White)
            }

        }
    }
}

/** The label of a bottom button of the payment sheet. */
@Composable
fun bottomText(text: String, color: Color) {
    // Size, weight and font are fixed here, so only the text and colour change from one button to
    // the other.
    Text(
        text = text,
        color = color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = appFontFamily
    )
}
