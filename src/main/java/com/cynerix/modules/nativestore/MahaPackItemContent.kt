/*
 * Renders one pack item as a Compose row: an optional 96 dp cropped image loaded from the item's
 * URL, then a column with the title, the price and, when coupon data is present, a coupon strip.
 * The class keeps its inputs as constructor fields and draws them when invoked as a composable, so
 * a caller builds it and then calls it, as in MahaPackItemContent(i, item, coupon, activity)().
 * The coupon's type chooses between a plain offers line and a labelled code, and the activity is
 * used only to format that label. For the item at index 0 with a positive hotSellingRank1M, a
 * narrow coloured bar is emitted after the row, in the caller's layout scope.
 */
package com.cynerix.modules.nativestore

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.cynerix.app.R
import com.cynerix.modules.nativestore.model.CouponData
import com.cynerix.modules.nativestore.payment.MahaPackItem
import com.cynerix.modules.nativestore.CartUtils

/**
 * Holds the item's position in its list, the item, its optional coupon and the activity; these
 * references are fixed at construction, so every invoke reads the same objects.
 */
class MahaPackItemContent(
    private val index: Int,
    private val mahaPackItem: MahaPackItem,
    private val couponData: CouponData?,
    private val activity: MahaPackRecommendationActivity
) {

    /**
     * Operator invoke lets the instance be called like a function inside a composable; it emits up
     * to two sibling nodes, the item row and, in the badge case, a bar row, so how they sit
     * relative to each other depends on the caller's layout.
     */
    @Composable
    operator fun invoke() {


        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            // The image column is emitted only when imgUrl is non-null; when it is null the text
            // column starts at the row's start, and since that column has no start padding the
            // title sits flush with the edge.
            mahaPackItem.imgUrl?.let { url ->
                Column(
                    modifier = Modifier.padding(
                        horizontal = 12.dp,
                        vertical = 12.dp
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Coil's remembered painter loads the URL asynchronously and keeps the request
                    // across recompositions while the URL is unchanged; the image is cropped to
                    // fill a 96 by 96 dp box with 6 dp rounded corners.
                    val painterOrder = rememberAsyncImagePainter(mahaPackItem.imgUrl)
                    Image(
                        painterOrder, contentDescription = null,
                        modifier = Modifier.width(96.dp).height(96.dp).clip(RoundedCornerShape(6.dp)),
                        contentScale = ContentScale.Crop
                    )
                }
            }

            // Takes the width left after the image and the full height constraint it is given, so
            // the background colour covers the area beside the image rather than only the area
            // behind the text.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(colorResource(id = R.color.whiteBlack_mahapack)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {


                // End padding of 12 dp keeps the title off the right edge; the left gap comes from
                // the image column's 12 dp horizontal padding, when that column exists.
                Column(
                    modifier = Modifier.padding(
                        top = 12.dp,
                        end = 12.dp,
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null title renders as empty text, which still takes one line of height;
                    // long titles stop at two lines with an ellipsis.
                    val productTitle = mahaPackItem.title ?: ""
                    Text(
                        text = productTitle,
                        color = colorResource(id = R.color.listing_title),
                        fontSize = 14.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }

                // Price and coupon block sits 15 dp below the title.
                Column(
                    modifier = Modifier.padding(
                        top = 15.dp
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // sellPrice is turned into a string and passed as the only array element
                        // to CartUtils.appendRsSymbol together with the constant 1111; the
                        // returned string is shown as the bold price.
                        val formattedPrice = CartUtils.appendRsSymbol(
                            1111, arrayOf(
                                mahaPackItem.sellPrice.toString() ?: ""
                            )
                        )
                        Text(
                            text = formattedPrice,
                            color = colorResource(id = R.color.adda_black),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    // Local copy that the null check narrows, so the coupon branch reads type and
                    // code without further null handling.
                    val data = couponData
                    if (data != null) {
                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            // The full-width divider is wrapped in a Row with 12 dp end padding so
                            // it stops at the same right margin as the title.
                            Row(
                                modifier = Modifier.padding(
                                    end = 12.dp,
                                ),
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Divider(
                                    modifier = Modifier.fillMaxWidth().height(1.dp),
                                    color = colorResource(id = R.color.color_9797)
                                )
                            }

                            // Coupon strip laid out left to right: icon, label, and for non-zero
                            // types a short divider, the use-code text and the code itself.
                            Row(
                                modifier = Modifier,
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Column(
                                    modifier = Modifier.padding(
                                        top = 4.dp,
                                        bottom = 12.dp
                                    ),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Type 0 selects the offer icon; any other value, negative
                                    // ones included, selects the percentage icon, and the same
                                    // test drives the label and the code section below.
                                    val icon =
                                        if (data.type == 0) R.drawable.ic_cat_offer_yellow else R.drawable.ic_coupon_percentage
                                    val iconPainter = painterResource(icon)
                                    Image(
                                        iconPainter, contentDescription = null,
                                        modifier = Modifier.width(12.dp).height(12.dp),
                                        contentScale = ContentScale.Fit
                                    )
                                }

                                Column(
                                    modifier = Modifier.padding(
                                        start = 4.dp,
                                        top = 2.dp,
                                        end = 6.dp
                                    ),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // For type 0 the label is a fixed string resource; otherwise
                                    // the static formatCouponLabel on
                                    // MahaPackRecommendationActivity builds it from the held
                                    // activity and the coupon.
                                    val couponLabel = if (data.type == 0) {
                                        stringResource(R.string.offers_available_text)
                                    } else {
                                        MahaPackRecommendationActivity.formatCouponLabel(activity, data)
                                    }
                                    Text(
                                        text = couponLabel,
                                        color = colorResource(id = R.color.color_4040),
                                        fontSize = 12.sp
                                    )
                                }

                                // Code section appears only for non-zero types, matching the
                                // percentage icon chosen above, so a type 0 coupon shows just the
                                // icon and the offers text.
                                if (data.type != 0) {
                                    Column(
                                        modifier = Modifier.padding(
                                            top = 4.dp,
                                            bottom = 10.dp
                                        ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // A 15 dp wide, 1 dp tall line, pushed 4 dp down to sit
                                        // near the text's middle, separates the label from the
                                        // use-code text.
                                        Divider(
                                            modifier = Modifier.width(15.dp).height(1.dp),
                                            color = colorResource(id = R.color.color_9797)
                                        )
                                    }

                                    Column(
                                        modifier = Modifier.padding(
                                            start = 6.dp,
                                            top = 2.dp
                                        ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        Text(
                                            text = stringResource(R.string.use_code),
                                            color = colorResource(id = R.color.color_4040),
                                            fontSize = 12.sp
                                        )
                                    }

                                    Column(
                                        modifier = Modifier.padding(
                                            start = 4.dp,
                                            top = 2.dp
                                        ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // A coupon without a code still shows the use-code text,
                                        // followed by empty green text.
                                        val couponCode = data.code ?: ""
                                        Text(
                                            text = couponCode,
                                            color = colorResource(id = R.color.coupon_green),
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // Keeps the bottom spacing when there is no coupon
                        Column(
                            modifier = Modifier.padding(
                                bottom = 15.dp
                            ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                        }
                    }
                }
            }
        }

        // Bar is drawn only for the first item and a positive hotSellingRank1M; for index 1, or
        // for index 0 with a rank of 0, nothing is emitted after the row.
        if(index == 0 && mahaPackItem.hotSellingRank1M > 0) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // Empty Surface used as an 18 by 84 dp coloured strip, offset 8 dp down, with
                // square start corners and end corners rounded by 16 percent of its shorter side,
                // about 2.9 dp for the 18 dp width.
                Surface(modifier = Modifier
                    .padding(top = 8.dp)
                    .width(18.dp)
                    .height(84.dp)
                    , shape = RoundedCornerShape(
                    topStartPercent = 0,
                    topEndPercent = 16,
                    bottomEndPercent = 16,
                    bottomStartPercent = 0
                ), color = colorResource(id = R.color.color1)) {

                }

            }
        }
    }
}
