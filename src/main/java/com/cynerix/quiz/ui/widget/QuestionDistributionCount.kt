/*
 * A compound LinearLayout that inflates a title view and a count view and sets their text and
 * colors from XML attributes or in code. Each property setter stores the value and then pushes it
 * into the matching bound view, so the init block only assigns properties and the views follow.
 * Both colors are white unless the layout sets them.
 */
package com.cynerix.quiz.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import databinding.QuestionDistributionCountBinding
import com.cynerix.app.R.styleable as StyleableRes

class QuestionDistributionCount @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    /**
     * Inflating with this as the parent attaches the layout's views to this LinearLayout. It is
     * declared before init, so the setters can already reach the views when init assigns
     * properties.
     */
    private val binding =
        QuestionDistributionCountBinding.inflate(LayoutInflater.from(context), this)

    var title: String? = null
        set(value) {
            field = value
            binding.tvTitle.setText(value)
        }
    var count: String? = null
        set(value) {
            field = value
            binding.tvCount.setText(value)
        }
    var circleColor: Int = Color.WHITE
        set(value) {
            field = value
            binding.tvCount.backgroundTintList = ColorStateList.valueOf(value)
        }

    var circleTextColor: Int = Color.WHITE
        set(value) {
            field = value
            binding.tvCount.setTextColor(value)
        }

    init {
        // If a string attribute is missing, getString returns null, and the setter passes that to
        // setText. The TypedArray is recycled only after all four properties have been read.
        context.obtainStyledAttributes(attrs, StyleableRes.QuestionDistributionCount, defStyle, defStyleRes).apply {
            title = getString(StyleableRes.QuestionDistributionCount_subText)
            count = getString(StyleableRes.QuestionDistributionCount_countText)
            circleColor = getColor(StyleableRes.QuestionDistributionCount_circleColor, Color.WHITE)
            circleTextColor =
                getColor(StyleableRes.QuestionDistributionCount_circleTextColor, Color.WHITE)
        }.recycle()
    }
}
