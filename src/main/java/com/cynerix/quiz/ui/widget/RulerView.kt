package com.cynerix.quiz.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.cynerix.quiz.ui.utils.DisplayUtils
import com.cynerix.app.R.color as ColorRes
import com.cynerix.app.R.font as Fonts

class RulerView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    /**
     * The total number of blocks for default value
     * The default value A block is 1/4 of that.
     * eg: the total blocks is 10 then 10 * 4 = 40 blocks
     */
    private var totalStops: Int = 10
        set(value) {
            field = value
            // Resets the label size to 14dp and redraws, so label shrinking is worked out again
            // for the new labels.
            updatePaints()
            invalidate()
        }

    /**
     * The value shown at the end of the ruler
     */
    var endValue: Int = 233
        set(value) {
            field = value
            updatePaints()
            invalidate()
        }

    /**
     * The stroke width for the Paint
     */
    private val strokeWidth: Float = DisplayUtils.dpToPx(context, 1.5f)

    /**
     * The paint for the ruler
     */
    private val tickPaint: Paint

    /**
     * The paint for the display text
     */
    private val labelPaint: Paint

    /**
     * The length of the major ticks and spaces between them
     */
    private val majorTickLength: Float = DisplayUtils.dpToPx(context, 7.5f)

    /**
     * The minor tick length
     */
    private val minorTickLength: Float = DisplayUtils.dpToPx(context, 3f)

    /**
     * Bounds of the current label text
     */
    private var textBounds = Rect()

    // Track edges for detection label collisions
    private var lastLabelEnd: Int = 0

    init {
        tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, ColorRes.q_comment_txt)
            strokeWidth = this@RulerView.strokeWidth
            style = Paint.Style.STROKE
        }

        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, ColorRes.black_900)
            textSize = DisplayUtils.dpToPx(context, 14f)
            typeface = ResourcesCompat.getFont(context, Fonts.lato)
            textAlign = Paint.Align.CENTER
        }

        updatePaints()
    }

    /**
     * To format float digit to show in the label
     */
    private fun Float.clearZero(): String {
        // One decimal place, with a trailing ".0" removed. 46.6 stays "46.6" and 233.0 becomes
        // "233".
        return with(String.format("%.1f", this)) {
            if (endsWith("0") && !this[length - 2].isDigit()) dropLast(2) else this
        }
    }

    private fun measureSize(desiredSize: Int, measureSpec: Int): Int {
        var newSize = desiredSize
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            newSize = specSize
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Take the minimum of the desired size and the spec size
            newSize = desiredSize.coerceAtMost(specSize)
        } // else spec mode is UNSPECIFIED
        return newSize
    }

    /**
     * Update the paint for the configuration
     */
    private fun updatePaints() {
        tickPaint.apply {
            color = ContextCompat.getColor(context, ColorRes.q_comment_txt)
            strokeWidth = this@RulerView.strokeWidth
            style = Paint.Style.STROKE
        }
        labelPaint.apply {
            color = ContextCompat.getColor(context, ColorRes.black_900)
            textSize = DisplayUtils.dpToPx(context, 14f)
            typeface = ResourcesCompat.getFont(context, Fonts.lato)
            textAlign = Paint.Align.CENTER
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Each labelled stop is split into four ticks. With totalStops 10 and endValue 233 there
        // are 40 intervals and 41 ticks, with a label on every fourth tick in steps of 23.3 (0,
        // 23.3, 46.6 ... 233).
        val stopCount = totalStops * 4
        val tickSpace = width.toFloat() / stopCount
        val labelInterval = endValue.toFloat() / totalStops

        for (index in 0 .. stopCount) {
            val isLabelTick = index % 4 == 0
            val lengthInCurrentPass = if (isLabelTick) majorTickLength else minorTickLength
            // Clamp first and last tick to bounds
            val currX = when (index) {
                // Ticks are stroked lines centred on x. Sitting 1px in from each edge keeps more
                // of the first and last stroke inside the view.
                0 -> 1f
                stopCount -> width - 1f
                else -> index * tickSpace
            }

            // All ticks share a bottom edge at majorTickLength and differ only in how far up they
            // reach.
            canvas.drawLine(currX, majorTickLength - lengthInCurrentPass, currX, majorTickLength, tickPaint)

            // Draw the ruler label
            if (isLabelTick) {
                val pureIndex = index / 4f
                val displayLabel = (pureIndex * labelInterval).clearZero()
                labelPaint.getTextBounds(displayLabel, 0, displayLabel.length, textBounds)
                val labelEnd: Int
                // bottomMargin holds the label's left edge and labelEnd its right edge. The first
                // label is left-aligned to the start and the last right-aligned to the end, so
                // neither runs off the view; the rest are centred on their tick.
                val bottomMargin = when (index) {
                    0 -> {
                        // Reset at the first label, so each pass compares only against labels
                        // drawn in the same pass.
                        lastLabelEnd = 0
                        labelEnd = textBounds.right
                        labelPaint.textAlign = Paint.Align.LEFT
                        0
                    }
                    stopCount -> {
                        labelEnd = currX.toInt()
                        labelPaint.textAlign = Paint.Align.RIGHT
                        labelEnd - textBounds.right
                    }
                    else -> {
                        val center = currX.toInt()
                        labelEnd = center + textBounds.right / 2
                        labelPaint.textAlign = Paint.Align.CENTER
                        center - textBounds.right / 2
                    }
                }

                // Overlap detecting.
                if (pureIndex != 0f && bottomMargin < (lastLabelEnd + majorTickLength) &&
                    labelPaint.textSize > DisplayUtils.dpToPxInt(context, 1)) {
                    // Calculate and reduce font size by 1
                    labelPaint.textSize = labelPaint.textSize - DisplayUtils.dpToPxInt(context, 1)
                    // The smaller size stays in labelPaint, and redraws repeat until neighbours
                    // are at least majorTickLength apart. The label in this pass is still drawn at
                    // the size already in use.
                    invalidate()
                }

                // The baseline sits majorTickLength plus the text size below the tick area, which
                // matches the height reserved in onMeasure.
                canvas.drawText(displayLabel, currX, majorTickLength + lengthInCurrentPass + labelPaint.textSize, labelPaint)
                lastLabelEnd = labelEnd
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val desiredWidth = totalStops + strokeWidth.toInt() + totalStops * strokeWidth.toInt() + paddingLeft + paddingRight
        // getDefaultSize returns the spec size under AT_MOST and EXACTLY, so in those modes the
        // ruler spans all the width it is offered.
        val minMeasureWidth = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val desiredHeight = majorTickLength.toInt() + paddingTop + paddingBottom + majorTickLength + labelPaint.textSize
        // Restores the 14dp label size, undoing shrinking from earlier draws, so overlap detection
        // starts again from full size.
        updatePaints()
        setMeasuredDimension(measureSize(maxOf(desiredWidth, minMeasureWidth), widthMeasureSpec), measureSize(desiredHeight.toInt(), heightMeasureSpec))
    }
}
