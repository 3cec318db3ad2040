/*
 * A Runnable that shows the held chip each time it runs.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.utils.show
import com.google.android.material.chip.Chip

class ChipRunnable(
    private val chip: Chip
) : Runnable {
    override fun run() = chip.show()
}
