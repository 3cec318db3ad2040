package com.cynerix.quiz.ui.activity

/** One-off events of the video solution player screen. */
sealed class VideoEvent {
    object Finish : VideoEvent()
    object AlreadyDownloaded : VideoEvent()
    object ConnectionError : VideoEvent()
    object EnterPip : VideoEvent()
    object ShowQuality : VideoEvent()
    object ShowSpeed : VideoEvent()
}
