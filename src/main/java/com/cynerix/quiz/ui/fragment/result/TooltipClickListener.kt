/*
 * On click, shows a tooltip with the given text anchored below the tooltip anchor view, but only
 * when the fragment's isFeedbackPosted flag is set, which TextMatchLayoutListener sets when the
 * laid-out text differs from the full text.
 */
package com.cynerix.quiz.ui.fragment.result

import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import databinding.ResultBinding
import com.cynerix.app.R.color as ColorRes
import com.cynerix.app.R.id as IdRes
import com.cynerix.app.R.layout as LayoutResources

internal class TooltipClickListener(
    private val fragment: ResultFragment,
    private val binding: ResultBinding,
    private val text: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        // While the flag is false the click does nothing.
        if (fragment.isFeedbackPosted) {
            io.github.douglasjunior.androidSimpleTooltip.b_2.j_2(fragment.activity)
                .J(
                    fragment.activity?.layoutInflater?.inflate(LayoutResources.tooltip_layout, null, false),
                    IdRes.description
                )
                .F(binding.tooltipAnchor)
                .S(text)
                .N(Gravity.BOTTOM)
                .G(true)
                .T(true)
                .M(true)
                .K(true)
                .L(true)
                .H(
                    ContextCompat.getColor(
                        fragment.requireContext(),
                        ColorRes.black_800
                    )
                )
                .I()
                .P()
        }
    }
}
