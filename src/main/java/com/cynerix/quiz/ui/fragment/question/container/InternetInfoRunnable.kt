/*
 * A Runnable that hides the binding's internetInfo view each time it runs.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.utils.hide
import databinding.QuestionContainerBinding

class InternetInfoRunnable(private val binding: QuestionContainerBinding) : Runnable {
    override fun run() = binding.internetInfo.hide()
}
