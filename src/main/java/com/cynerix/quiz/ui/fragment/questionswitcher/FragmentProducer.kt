/*
 * Returns the same fragment on every call, as a producer lambda.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.fragment.app.Fragment

internal class FragmentProducer(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke() = fragment
}
