/*
 * A factory that returns a new empty LinkedList of integers on each call.
 */
package com.cynerix.quiz.ui.fragment.question.container

import java.util.LinkedList

object ExitQueueInitializer : () -> LinkedList<Int> {
    override fun invoke() = LinkedList<Int>()
}
