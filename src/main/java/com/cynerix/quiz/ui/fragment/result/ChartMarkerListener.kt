/*
 * When the chart reports an entry with a non-null highlight, sets the fragment's bar-chart tooltip
 * as the chart's marker; the other callback does nothing.
 */
package com.cynerix.quiz.ui.fragment.result

import com.github.mikephil.charting.data.Entry
import databinding.ResultBinding
import wf.d_2
import zf.a_2

class ChartMarkerListener(
    private val binding: ResultBinding,
    private val fragment: ResultFragment,
) : a_2 {

    override fun a(entry: Entry, highlight: d_2?) {
        // A null highlight leaves the current marker untouched.
        highlight?.let {
            it.h()
            binding.resultOverview.barChart.marker = fragment.barChartTooltip
        }
    }

    override fun b() {
    }
}
