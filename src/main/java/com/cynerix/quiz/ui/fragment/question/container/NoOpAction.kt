/*
 * A shared () -> Unit that does nothing, for callbacks that need no action.
 */
package com.cynerix.quiz.ui.fragment.question.container

object NoOpAction : () -> Unit {
    override fun invoke() = doNothing()
    fun doNothing() {}
}
