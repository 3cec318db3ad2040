package com.cynerix.modules.videos.ui

/**
 * The recorded/live class player ([VideoActivity]) as host of the rating, feedback and reward sheets: what they
 * ask of it. The sheets' other host is a [com.cynerix.modules.videos.recordedvideos.handouts.ui.PdfHostListener].
 */
interface VideoRatingHost {
    fun resetRatingFlag()

    fun hideRatingView()

    fun showLiveClassReward()

    fun onRatingSubmitted(rating1: Int, rating2: Int)

    fun resetPlayerLayout()
}
