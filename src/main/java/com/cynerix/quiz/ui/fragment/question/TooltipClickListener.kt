/*
 * On each click it inflates a fresh tooltip layout, sets the description's text size, margins and
 * the card's corner radius, then builds a tooltip anchored to the question's testCta view, passing
 * a string resource and a colour to the builder.
 */
package com.cynerix.quiz.ui.fragment.question

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.cynerix.quiz.ui.utils.dpToPx
import databinding.QuestionBinding
import databinding.TooltipLayoutBinding
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip
import com.cynerix.app.R.color as ColorRes
import com.cynerix.app.R.string as StringRes

internal class TooltipClickListener(
    private val binding: QuestionBinding,
    private val fragment: BaseQuestionFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val ctx = binding.root.context
        // 8 dp serves as both the vertical margin and the corner radius; the horizontal margin is
        // 12 dp.
        val padding = ctx.dpToPx(8)
        val tooltipBinding = TooltipLayoutBinding.inflate(fragment.layoutInflater)
        tooltipBinding.apply {
            description.textSize = 12f
            // This cast requires the description to sit in a FrameLayout.
            val lp = description.layoutParams as FrameLayout.LayoutParams
            val margin = root.context.dpToPx(12)
            lp.setMargins(margin, padding, margin, padding)
            description.layoutParams = lp
            root.radius = padding.toFloat()
        }
        // The builder takes the content view with the description's id, so the tooltip's text goes
        // into that view.
        SimpleTooltip.Builder(binding.testCta.context)
            .contentView(tooltipBinding.root, tooltipBinding.description.id)
            .anchorView(binding.testCta)
            .R(StringRes.q_answered_correctly)
            .N(Gravity.BOTTOM)
            .G(true)
            .M(true)
            .K(true).L(true)
            .H(ContextCompat.getColor(fragment.requireContext(), ColorRes.black_800))
            .I()
            .P()
    }
}
