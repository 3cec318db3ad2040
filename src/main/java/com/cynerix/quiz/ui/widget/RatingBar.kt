/*
 * Draws a row of five star icons and lets a tap choose a rating from one to five. Both the rating
 * setter and touch input go through applyRating, which redraws the view and notifies the optional
 * listener. When a tap writes rating, the settingFromUser flag stops applyRating from running a
 * second time. onMeasure sizes the row from starSize, starSpacing and padding, and takes the
 * height from the first inactive icon's aspect ratio. onDraw fills stars up to the rating and
 * leaves the rest inactive.
 */
package com.cynerix.quiz.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.cynerix.quiz.ui.utils.DisplayUtils
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.styleable as StyleableRes

class RatingBar
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {

    private val filledIconIds = listOf(
        DrawableIds.q_ic_1_star,
        DrawableIds.q_ic_2_star,
        DrawableIds.q_ic_3_star,
        DrawableIds.q_ic_4_star,
        DrawableIds.q_ic_5_star
    )
    // Loaded on first use. ContextCompat.getDrawable may return null entries, and onDraw skips
    // those.
    private val filledIcons by lazy { filledIconIds.map { ContextCompat.getDrawable(context, it) } }

    private val emptyIconIds = listOf(
        DrawableIds.q_ic_1_star_inactive,
        DrawableIds.q_ic_2_star_inactive,
        DrawableIds.q_ic_3_star_inactive,
        DrawableIds.q_ic_4_star_inactive,
        DrawableIds.q_ic_5_star_inactive
    )
    private val emptyIcons by lazy { emptyIconIds.map { ContextCompat.getDrawable(context, it) } }

    // The width of each star and the spacing between stars
    private val starSize: Int
    private val starSpacing: Int

    private val drawableHeight by lazy { emptyIcons.getOrNull(0)?.intrinsicHeight ?: 0 }
    // Falls back to 1, not 0, so the height division in onMeasure cannot divide by zero when no
    // icon loads.
    private val drawableWidth by lazy { emptyIcons.getOrNull(0)?.intrinsicWidth ?: 1 }

    // The current rating
    var rating: Int = 0
        set(value) {
            field = value
            // A programmatic set still redraws the view and notifies the listener, with fromUser
            // false.
            if (!settingFromUser) applyRating(value, false)
        }

    // True while applyRating stores a user rating, so the setter does not notify again.
    private var settingFromUser = false

    var onRatingBarChangeListener: OnRatingBarChangeListener? = null

    init {
        // Star size defaults to 38dp and spacing to 0 when the attributes are absent. The
        // TypedArray is recycled once both values are read.
        val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableRes.RatingBar, 0, 0)
        starSize =
            typedArray.getDimension(StyleableRes.RatingBar_starSize, DisplayUtils.dpToPxInt(context, 38).toFloat()).toInt()
        starSpacing = typedArray.getDimension(StyleableRes.RatingBar_starSpacing, 0f).toInt()
        typedArray.recycle()
    }

    // Returns the 1-based star under x, or -1 for a gap or a point outside the row, and edges
    // count as inside. For example, with paddingLeft 0, starSize 38 and starSpacing 10, star 2
    // spans 48 to 86, so x 50 gives 2 and x 40 falls in the gap and gives -1.
    private fun indexAt(x: Float): Int {
        var starX = paddingLeft
        for (i in 1 .. emptyIconIds.size) {
            if (x >= starX && x <= starX + starSize) {
                return i
            } else {
                starX += starSize + starSpacing
            }
        }
        return -1
    }

    private fun measureSize(desiredSize: Int,
                            measureSpec: Int): Int {
        var newDesiredSize = desiredSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            newDesiredSize = specSize
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Take the minimum of the desired size and the spec size
            newDesiredSize = desiredSize.coerceAtMost(specSize)
        } // else spec mode is UNSPECIFIED
        return newDesiredSize

    }

    private fun applyRating(mRating: Int, fromUser: Boolean, ) {
        // If it's not enabled then should not work
        if (fromUser && !isEnabled) return

        if (fromUser) {
            // The flag is raised before rating is written, so the setter skips its own applyRating
            // call and the listener hears this change only once.
            settingFromUser = true
            rating = mRating
            settingFromUser = false
        }

        invalidate()
        onRatingBarChangeListener?.onRatingChanged(this, mRating.toFloat(), fromUser)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw each star
        var left = paddingLeft
        var top = paddingTop
        var right: Int
        var bottom = height - paddingBottom
        var drawable: Drawable?
        for (i in 1 .. emptyIconIds.size) {
            // Set the correct background
            right = left + starSize
            // Every filled star uses the icon for the current rating, not the icon for its own
            // position. A rating of 3 draws the third filled icon three times.
            drawable = if (rating >= i) filledIcons.getOrNull(rating - 1) else emptyIcons.getOrNull(i - 1)
            // Set the stars size and draw the star
            drawable?.run {
                setBounds(left, top, right, bottom)
                draw(canvas)
            }
            // Prepare for the next star
            left += starSize + starSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Let's calculate it based on the given restrictions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desiredWidth = emptyIconIds.size * starSize + paddingLeft + paddingRight + (emptyIconIds.size - 1) * starSpacing
        // Keeps the icon's aspect ratio at the star width, using integer maths. A 48 wide, 40 high
        // icon with starSize 96 gives 80, plus padding.
        val desiredHeight = drawableHeight * starSize / drawableWidth + paddingTop + paddingBottom
        setMeasuredDimension(measureSize(desiredWidth, widthMeasureSpec),
                measureSize(desiredHeight, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                indexAt(event.x).takeUnless { it == -1 }?.also { applyRating(it, true) }
            }
        }

        // Consuming every event, ACTION_DOWN included, is what lets the view receive the later
        // ACTION_UP.
        return true
    }

    interface OnRatingBarChangeListener {
        fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean)
    }
}
