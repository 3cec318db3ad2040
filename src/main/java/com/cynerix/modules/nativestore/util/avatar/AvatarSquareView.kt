/*
 * Draws the image view's drawable as a square avatar. On each draw pass it takes the smaller of
 * the canvas width and height as the side and renders the drawable into an offscreen bitmap of
 * that size. It then paints a rounded border and the bitmap into the same square at the top-left.
 * Border colour and width come from styled attributes with resource defaults, and are copied into
 * the border paint once at construction.
 */
package com.cynerix.modules.nativestore.util.avatar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cynerix.app.AttrRes
import com.cynerix.app.R
import com.cynerix.utils.Utils
import kotlin.math.min

class AvatarSquareView : AppCompatImageView {

    /** The effective size of the view  */
    private var size = 0

    /** Drawable of the image view, drawn as the avatar  */
    private var drawable: Drawable? = null

    /** Border colors  */
    private var borderColor = 0
    private var defaultBorderColor = 0

    /** Border width  */
    private var borderWidth = 0
    private var defaultBorderWidth = 0

    /** Used by border and background shapes  */
    private val borderPaint = Paint()
    private val backgroundPaint = Paint()
    private var bounds = RectF()

    /** Shape used to draw  */
    private var shape = 0
    private var defaultShape = 0

    /** Corner radius of the border */
    private var cornerRadius: Float = 0f

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(context, attrs)
    }

    override fun onDraw(canvas: Canvas) {
        updateSize(canvas)

        if (size == 0) return

        // Draw the drawable as a bitmap inside a rounded border
        val bitmap = drawToBitmap(drawable)

        if (bitmap != null) {
            canvas.translate(0f, 0f)
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, borderPaint)
            canvas.drawBitmap(bitmap, null, bounds, backgroundPaint)
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    private fun initialize(context: Context, attrs: AttributeSet?) {

        // Default attribute values
        loadDefaults()

        // Defaults must already be loaded here, because readAttributes uses them as the fallback
        // for each attribute the XML leaves unset.
        if (attrs != null) {
            val ta: TypedArray =
                context.theme.obtainStyledAttributes(attrs, AttrRes.AvatarView, 0, 0)
            try {
                readAttributes(ta)
            } finally {
                ta.recycle()
            }
        }

        borderPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = borderColor
            strokeWidth = borderWidth.toFloat()
        }


        backgroundPaint.apply {
            isAntiAlias = true
            color = resources.getColor(R.color.av_bitmap_background_color)
        }

        bounds = RectF()
    }

    private fun updateSize(canvas: Canvas?) {
        // For a 300x200 canvas the side is 200 and bounds become (0,0,200,200), so the extra width
        // on the right stays empty.
        val height = canvas!!.height
        val width = canvas.width
        val min = min(width, height)
        size = min
        bounds.set(0f, 0f, min.toFloat(), min.toFloat())

        if (size == 0) {
            return
        }
        // Determining image
        drawable = getDrawable()
    }

    private fun loadDefaults() {
        defaultBorderColor = resources.getColor(R.color.av_default_border)
        defaultBorderWidth = resources.getDimensionPixelSize(R.dimen.av_default_border_width)
        defaultShape = 33
    }

    private fun readAttributes(ta: TypedArray) {
        // Attributes are read by position in the AvatarView styleable array: 0 is border colour, 1
        // border width, 2 shape. The corner radius ignores the XML and is always 16dp converted to
        // pixels.
        this.borderColor = ta.getColor(0, defaultBorderColor)
        this.borderWidth =
            ta.getDimensionPixelSize(1, defaultBorderWidth)
        this.shape = ta.getInt(2, defaultShape)
        this.cornerRadius = Utils.dpToPx(16f)
    }

    private fun drawToBitmap(drawable: Drawable?): Bitmap? {
        var bitmap: Bitmap? = null
        if (drawable == null) {
            // Can't load anything
            return null
        }
        try {
            // A new size-by-size ARGB bitmap is allocated on every draw; a 200px side costs
            // 200*200*4 = 160,000 bytes. An OutOfMemoryError is caught and yields null, and onDraw
            // then paints nothing.
            val created = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(created)
            drawable.setBounds(0, 0, size, size)
            drawable.draw(canvas)
            bitmap = created
        } catch (e: OutOfMemoryError) {
        }
        return bitmap
    }
}
