/*
 * Hides the play button and the controls row of the activity's player layout when invoked as a
 * no-argument function.
 */
package com.cynerix.modules.flutterVideoConsumption

import android.view.View
import databinding.VideoConsumptionBinding
import kotlin.jvm.internal.Lambda

internal class HideViewsAction(
    private val activity: FlutterVideoConsumptionActivity
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Sets both views to GONE, so they give up their layout space rather than only turning
     * invisible.
     */
    fun hideViews() {
        val binding: VideoConsumptionBinding = FlutterVideoConsumptionActivity.getPlayerView(activity)
        val imageView = binding.exoPlay
        imageView.setVisibility(View.GONE)
        val binding2: VideoConsumptionBinding = FlutterVideoConsumptionActivity.getPlayerView(activity)
        val linearLayout = binding2.controlsLL
        linearLayout.setVisibility(View.GONE)
    }

    override operator fun invoke() {
        hideViews()
    }
}
