package com.cynerix.quiz.ui.models

/** What the boot screen shows while a test is fetched and prepared. */
sealed class DownloadState2 {
    class Loading(val message: UiText = UiText.PlainText("")) : DownloadState2()
    class Progress(val progress: Int, val message: UiText) : DownloadState2()
    class Failed(val message: UiText) : DownloadState2()
}
