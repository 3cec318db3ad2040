/*
 * For the question-content view only, asks the loaded page whether its 'content' element overflows
 * and sends the answer to the view model's clip-state reporter as a "clipped" flag. Every call
 * then marks that view loading.
 */
package com.cynerix.quiz.ui.fragment.question

import android.webkit.WebView
import com.cynerix.quiz.ui.widget.QuizContentView
import databinding.QuestionBinding

internal class ClippingCheck(
    private val quizContentView: QuizContentView,
    private val binding: QuestionBinding,
    private val fragment: BaseQuestionFragment,
) : (WebView?, String?) -> Unit {
    override fun invoke(view: WebView?, url: String?) {
        if (quizContentView.id == binding.questionContent.id) {
            // Reports whether the rendered content overflows its container.
            view?.evaluateJavascript(
                """
                javascript:var element = document.getElementById('content');var isClipped = (element.scrollHeight > element.clientHeight); isClipped;
                """.trimIndent()
            ) { value ->
                reportClipped(fragment = fragment, value = value)
            }
        }
        // Runs for any view id, and before the asynchronous script callback fires, so it never
        // waits on the clip report.
        fragment.setContentViewLoading(quizContentView.id, true)
    }

    private fun reportClipped(fragment: BaseQuestionFragment, value: String?) {
        // toBoolean gives true only for the string "true" in any letter case, so a null, "false"
        // or other script result reports false.
        fragment.viewModel
            .clipStateReporter()
            .report(mapOf("clipped" to value.toBoolean()))
    }
}
