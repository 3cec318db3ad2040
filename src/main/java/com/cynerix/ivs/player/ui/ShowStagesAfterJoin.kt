package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.ivs.stages.IVSStagesFragment
import kotlinx.coroutines.delay
import com.cynerix.app.R

private suspend fun IVSPlayerActivity.showStagesAfterJoin(liveLatency: String?) {
    // Waits 500 ms before showing the stage container.
    delay(500)
    binding.ivsStagesFragmentContainer.setVisibleOrGone(true)

    // Start IVS Stages after a successful join
    val stageFragment = supportFragmentManager.findFragmentById(R.id.ivsStagesFragmentContainer) as? IVSStagesFragment
    // Does nothing if the container holds no IVSStagesFragment; preferences come from the view
    // model.
    stageFragment?.startStage(
        streamUrl = "",
        hlsUrl = getViewModel().streamUrl,
        channelId = getViewModel().channelKey,
        streamToken = getViewModel().userToken,
        preferences = getViewModel(),
        streamLatency = liveLatency
    )
}
