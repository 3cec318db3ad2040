package com.cynerix.quiz.ui.models

/** A question screen's request to save its state: [screenChanged] when the question left the screen. */
sealed class SyncAction {
    data class Sync(val screenChanged: Boolean) : SyncAction()
}
