package com.cynerix.modules.videos.recordedvideos.handouts.ui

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
}
