/*
 * After a one-second delay, auto-selects the first live class in the adapter list. It stores that
 * class in the view model, refreshes the buy-now UI and labels the player controls, then either
 * starts its video or shows an info toast.
 */
package com.cynerix.modules.timeline.freeLiveClass

import android.view.View
import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import kotlinx.coroutines.delay

internal suspend fun FreeLiveClassActivity.setOnCLickListeners51() {
    delay(1000)
    // An empty list changes nothing, so the view model's selected class is left unchanged.
    if (getLiveClassAdapter().currentList.isEmpty()) {
        return
    }
    val model = getLiveClassAdapter().currentList[0]
    getViewModel().setSelectedClass(model)
    refreshBuyNowUiNow()

    // show the live class title with its faculty name in the player controls
    if (!model?.title.isNullOrEmpty()) {
        customControllerBinding?.let {
            // The label changes only when the controller binding exists and both title and faculty
            // name are non-empty; otherwise its previous text and visibility stay.
            if (!model?.facultyName.isNullOrEmpty()) {
                it.tvClassName.visibility = View.VISIBLE
                it.tvClassName.text = "${model?.title} by ${model?.facultyName}"
            }
        }
    }

    // A null or empty video URL skips playback and selection marking.
    if (!model?.videoUrl.isNullOrEmpty()) {
        binding.rlYoutubeParent.visibility = View.GONE
        binding.spvPlayer.visibility = View.VISIBLE

        val mediaSource = model?.let { buildMediaItemFor(it) }
        if (mediaSource != null) {
            player?.H(mediaSource)
        }
        player?.Y()
        player?.play()

        // start player at requested position
        model?.playbackPosition?.let { player?.seekTo(it.toLong()) }

        val list = getLiveClassAdapter().currentList
        list.forEach {
            // Only the item whose id matches the chosen class is marked selected, and every other
            // item is cleared.
            it.isSelected = it.id == model?.id
        }
        getLiveClassAdapter().submitList(list)
        getLiveClassAdapter().v()
    } else {
        val infoText = baseContext.getString(R.string.recorded_video_will_be_comming_soon)
        ToastHelper.show(this, infoText, ToastType.INFO_BOTTOM)
    }
}
