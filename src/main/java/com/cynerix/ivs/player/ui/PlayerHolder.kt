package com.cynerix.ivs.player.ui

import android.net.Uri
import com.amazonaws.ivs.player.Player
import com.amazonaws.ivs.player.PlayerView
import com.amazonaws.ivs.player.Quality
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.StreamInfo
import com.cynerix.ivs.common.applyVideoSize

/**
 * The live player: a PlayerView and the stream it plays. Loading a URL starts playback when
 * autoplay is on.
 */
open class PlayerHolder(private val view: PlayerView) {

    private var streamInfo: StreamInfo? = null

    fun getPlayer(): Player = view.player

    fun getView(): PlayerView = view

    /** The stream's qualities, highest first. */
    fun getQualities(): List<Quality> = view.player.qualities.sortedByDescending { it.height }

    /** Back to automatic quality, forgetting the user's pick. */
    fun resetQuality() {
        view.player.setAutoQualityMode(true)
        Configuration.savedQualityName = null
    }

    /** Lets the player pick the quality, keeping the user's saved pick for later streams. */
    fun applyAutoQuality() {
        view.player.setAutoQualityMode(true)
    }

    fun applyQuality(name: String) {
        val quality = view.player.qualities.firstOrNull { it.name == name } ?: return resetQuality()
        view.player.setQuality(quality)
        Configuration.savedQualityName = name
    }

    fun setStreamInfo(info: StreamInfo?) {
        streamInfo = info
        applyVideoSize(info)
    }

    fun applyVideoSize(info: StreamInfo?) {
        if (info != null && view.parent != null) {
            applyVideoSize(view, info)
        }
    }

    fun load(url: String, isLive: Boolean?) {
        view.player.load(Uri.parse(url))
        if (Configuration.isAutoPlay || isLive == true) {
            view.player.play()
        }
    }

    fun loadLive(url: String, isLive: Boolean?) = load(url, isLive)

    fun loadVod(url: String, isLive: Boolean?) = load(url, isLive)
}

/**
 * The recorded (DVR) player that plays the class so far when the user rewinds.
 */
class SecondaryPlayerHolder(view: PlayerView) : PlayerHolder(view)
