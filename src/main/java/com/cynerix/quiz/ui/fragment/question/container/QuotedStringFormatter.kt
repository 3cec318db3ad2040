/*
 * Resolves a string resource id through the fragment and returns the text wrapped in single
 * quotes.
 */
package com.cynerix.quiz.ui.fragment.question.container

class QuotedStringFormatter(
    private val fragment: QuestionContainerFragment
) : (Int) -> CharSequence {
    fun formatQuoted(id: Int) = "'${fragment.getString(id)}'"
    override fun invoke(id: Int) = formatQuoted(id)
}
