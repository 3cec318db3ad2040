package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.fragment.app.Fragment
import com.cynerix.modules.videos.ui.VideoRatingHost

/**
 * The screen that hosts a class's PDF viewer and its rating sheets: what those ask of it (the Flutter video
 * screen is one).
 */
interface PdfHostListener {
    fun hidePdfViewer()

    fun hideRating()

    fun hideRatingView()

    fun showRewardDialog()

    fun showFeedbackFragment(stars: Int, clarityStars: Int)

    fun onPlayerReleased()

    fun setAutoPlay(shouldAutoPlay: Boolean)

    fun disableKeepScreenOn()

    fun setRatingSubmitted(submitted: Boolean)
}

/**
 * The host of a rating sheet when it is not a [VideoRatingHost], whose own members the sheets call by name: the
 * sheets tell each kind of host once.
 */
val Fragment.sheetHost: PdfHostListener?
    get() = activity.takeIf { it !is VideoRatingHost } as? PdfHostListener
