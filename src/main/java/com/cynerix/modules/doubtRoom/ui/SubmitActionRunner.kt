/*
 * A function object whose invoke calls runAction, which runs the wrapped action once.
 */
package com.cynerix.modules.doubtRoom.ui

class SubmitActionRunner(private val action: () -> Unit) : () -> Unit {
    fun runAction() {
        action()
    }

    override fun invoke() {
        runAction()
    }
}
