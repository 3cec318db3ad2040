package com.cynerix.quiz.ui.fragment.videosolution

/** What the video-solution list's view model asks its screen: go back, open a sheet, or play a video. */
sealed class VideoSolutionEvent {
    object BackClicked : VideoSolutionEvent()
    data class SectionSwitch(val section: Int) : VideoSolutionEvent()
    object LanguageChange : VideoSolutionEvent()
    object QuestionControl : VideoSolutionEvent()
    data class VideoPlay(val url: String) : VideoSolutionEvent()
}
