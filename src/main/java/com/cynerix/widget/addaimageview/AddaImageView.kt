/*
 * Image view that reads corner, shape, placeholder, rotation and aspect settings from XML into one
 * ImageParams object, then hands each load to a new AddaImageViewHelper built with that object.
 * The companion rewrites image URLs for an integer image type. When AppConfig gives a CDN base, it
 * prefixes the URL and adds a width parameter. Otherwise, for URLs that contain "/image?p=", it
 * adds width, height and quality. Both widths come from screen size or density buckets. Setters
 * change the shared params, so only loads started afterwards see the change.
 */
package com.cynerix.widget.addaimageview

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cynerix.app.AppConfig
import com.cynerix.app.AttrRes

@SuppressLint("unused")
open class AddaImageView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val params: AddaImageViewHelper.ImageParams
    private val forceAspectRatio: Boolean

    companion object {
        /**
         * Returns null for an empty URL and leaves other URLs unchanged when neither rewrite
         * branch applies.
         */
        fun resolveUrl(url: String, configuration: Int, context: Context): String? {
            if (TextUtils.isEmpty(url))
                return null

            var formattedUrl = url
            if (!TextUtils.isEmpty(AppConfig.getInstance().getImageCdnUrl()) && url.contains("http")) {
                formattedUrl = if (url.contains("/image?p=")) {
                    // A "/image?p=" URL is cut down to the text after "p=", so the CDN gets the
                    // source address itself.
                    extractSourceUrl(url)
                } else {
                    url
                }
                val sizeInParams = "&tr=w-" + sizeParam(configuration, context)
                val sizeInUrl = "?tr=w-" + sizeParam(configuration, context)
                // The size goes in with "&" if a query string already exists and with "?" if not.
                formattedUrl = if (formattedUrl.contains("?")) {
                    AppConfig.getInstance().getImageCdnUrl() + formattedUrl + sizeInParams
                } else {
                    AppConfig.getInstance().getImageCdnUrl() + formattedUrl + sizeInUrl
                }
            } else if (url.contains("/image?p=")) {
                formattedUrl = buildSizedUrl(configuration, url, context)
            }
            return formattedUrl
        }

        private fun dpToPx(dp: Float, context: Context): Float {
            // densityDpi / 160 is the pixel scale, for example 480 dpi gives 3 px per dp.
            return dp * (context.resources.displayMetrics.densityDpi.toFloat() / 160)
        }

        private fun screenWidthPx(context: Context) = context.resources.displayMetrics.widthPixels

        /**
         * A screen 1080 px wide returns 540, and one 1440 px wide returns 720.
         */
        private fun thumbWidthForScreen(context: Context): Int {
            val width = screenWidthPx(context)
            return when {
                width <= 600 -> 360
                width <= 1080 -> 540
                else -> 720
            }
        }

        /**
         * Maps screen width in pixels to a grid image width, for example 1080 px falls in
         * 1001..1100 and gives 700.
         */
        private fun gridWidthForScreen(context: Context): Int {
            return when (screenWidthPx(context)) {
                in 0..400 -> 280
                in 401..500 -> 300
                in 501..600 -> 350
                in 601..700 -> 400
                in 701..800 -> 460
                in 801..900 -> 550
                in 901..1000 -> 650
                in 1001..1100 -> 700
                else -> 800
            }
        }

        /**
         * Types not listed give width "0".
         */
        private fun sizeParam(type: Int, context: Context): String {
            val width = when (type) {
                48 -> upperSizePx(context, 48)
                1, 2 -> lowerSizePx(context, 62)
                3 -> lowerSizePx(context, 100)
                4, 5 -> thumbWidthForScreen(context)
                6 -> upperSizePx(context, 82)
                7 -> lowerSizePx(context, 120)
                8, 9 -> upperSizePx(context, 100)
                10 -> upperSizePx(context, 128)
                11, 12, 13 -> gridWidthForScreen(context)
                14 -> upperSizePx(context, 165)
                15 -> upperSizePx(context, 84)
                16 -> lowerSizePx(context, 165)
                17 -> lowerSizePx(context, 160)
                18 -> upperSizePx(context, 75)
                else -> 0
            }
            return "$width"
        }

        private fun extractSourceUrl(url: String): String {
            val split = url.split("p=")
            // When "p=" occurs more than once the split yields more than two parts, and the URL is
            // returned whole.
            return if (split.size == 2) split[1] else url
        }

        private fun buildSizedUrl(type: Int, url: String, context: Context): String {
            val (width, height) = when (type) {
                48 ->
                    upperSizePx(context, 48) to upperSizePx(context, 48)

                1, 2 ->
                    lowerSizePx(context, 62) to lowerSizePx(context, 62)

                3 ->
                    lowerSizePx(context, 100) to lowerSizePx(context, 125)

                4, 5 ->
                    thumbWidthForScreen(context).let { it to it * 5 / 8 }

                6 ->
                    upperSizePx(context, 100) to upperSizePx(context, 100)

                7 ->
                    lowerSizePx(context, 120) to lowerSizePx(context, 120)

                8, 9 ->
                    upperSizePx(context, 100) to upperSizePx(context, 100)

                10 ->
                    upperSizePx(context, 128) to upperSizePx(context, 128)

                // 9:16 of the width, so 700 wide gives 393 high.
                11 -> gridWidthForScreen(context).let { it to it * 9 / 16 }

                12, 13 ->
                    gridWidthForScreen(context).let { it to it }

                14, 16 ->
                    upperSizePx(context, 165) to upperSizePx(context, 120)

                15 -> upperSizePx(context, 84) to upperSizePx(context, 84)

                17 -> upperSizePx(context, 160) to upperSizePx(context, 88)

                18 -> upperSizePx(context, 75) to upperSizePx(context, 75)

                else -> 0 to 0
            }
            // Types not listed give w=0 and h=0.
            return "$url&w=$width&h=$height&q=BALANCED"
        }

        /**
         * Rounds up to 1x, 2x or 3x the dp size: 48 dp at 160 dpi is 48 px, which gives 96, and at
         * 480 dpi it is 144 px, which gives 144.
         */
        private fun upperSizePx(context: Context, sizeInDp: Int): Int {
            val actualSize = dpToPx(sizeInDp.toFloat(), context).toInt()
            return when {
                actualSize < sizeInDp -> sizeInDp
                else -> when {
                    actualSize < 2 * sizeInDp -> 2 * sizeInDp
                    else -> 3 * sizeInDp
                }
            }
        }

        /**
         * Rounds down to 0.75x, 1x, 2x or 3x: 62 dp gives 46 at 120 dpi, 62 at 160, 124 at 320 and
         * 186 at 480.
         */
        private fun lowerSizePx(context: Context, sizeInDp: Int): Int {
            val actualSize = dpToPx(sizeInDp.toFloat(), context).toInt()
            return when {
                actualSize < sizeInDp -> (0.75 * sizeInDp).toInt()
                else -> when {
                    actualSize < 2 * sizeInDp -> sizeInDp
                    else -> when {
                        actualSize < 3 * sizeInDp -> 2 * sizeInDp
                        else -> 3 * sizeInDp
                    }

                }
            }
        }
    }

    private fun isRtl(): Boolean {
        return layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    init {
        // Attributes are read by raw styleable index, each with its own default when it is missing
        // from XML.
        val typedArray = context.obtainStyledAttributes(attrs, AttrRes.AddaImageView, defStyle, 0)

        val rotation =
            typedArray.getDimension(12, 0f)
        val placeHolderImage = typedArray.getDrawable(2)
        val isCircular =
            typedArray.getBoolean(3, false)

        forceAspectRatio =
            typedArray.getBoolean(13, false)

        val topStart =
            typedArray.getBoolean(11, true)

        val topEnd =
            typedArray.getBoolean(8, true)

        val bottomStart =
            typedArray.getBoolean(7, true)

        val bottomEnd =
            typedArray.getBoolean(4, true)

        val isAppKID =
            typedArray.getInt(1, 0)

        // Start and end corners swap sides in right-to-left layouts
        val roundedTopLeft =
            (if (isRtl()) topEnd else topStart) && typedArray.getBoolean(9, true)
        val roundedTopRight =
            (if (!isRtl()) topEnd else topStart) && typedArray.getBoolean(10, true)
        val roundedBottomLeft =
            (if (isRtl()) bottomEnd else bottomStart) && typedArray.getBoolean(5, true)
        val roundedBottomRight =
            (if (!isRtl()) bottomEnd else bottomStart) && typedArray.getBoolean(6, true)
        val popUpEnabled = typedArray.getBoolean(
            0,
            true
        )

        // The TypedArray has to be recycled after every read, before it is released back to the
        // framework.
        typedArray.recycle()

        params = AddaImageViewHelper.ImageParams(
            isCircular,
            rotation,
            roundedTopLeft,
            roundedTopRight,
            roundedBottomLeft,
            roundedBottomRight,
            placeHolderImage,
            0f, isAppKID, null,
            popUpEnabled
        )
    }

    // A fresh helper is built for each load, but all of them share the same params instance.
    fun loadImage(any: Any?) = AddaImageViewHelper(this@AddaImageView, params).load(any)

    fun loadUrl(url: String?, imageType: Int) {
        // Null, empty and ".epub" URLs all go to loadImage(null).
        if (url.isNullOrEmpty() || url.contains(".epub")) {
            loadImage(null)
        } else {
            loadImage(
                Uri.parse(
                    resolveUrl(
                        url,
                        imageType,
                        context
                    )
                )
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (forceAspectRatio) {
            // Height is forced to 9/16 of the offered width, for example 1080 gives 607 with
            // integer division. The width spec keeps its own mode.
            val newHeight = View.MeasureSpec.getSize(widthMeasureSpec).times(9).div(16)
            val newHeightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setImageRotation(rotation: Float) {
        // Changes the shared params, so only loads started after this call use the new rotation.
        params.rotation = rotation
    }

    fun setPlaceholder(placeholderRes: Int) {
        // Same as rotation: only loads started afterwards pick up the new placeholder.
        params.placeholder = ContextCompat.getDrawable(context, placeholderRes)
    }

}
