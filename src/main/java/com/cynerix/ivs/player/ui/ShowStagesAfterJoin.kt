package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.ivs.stages.IVSStagesFragment
import kotlinx.coroutines.delay
import com.cynerix.app.R

internal suspend fun IVSPlayerActivity.showStagesAfterJoin(liveLatency: String?) {
    // Waits 500 ms before showing the stage container.
    delay(500)
    binding.ivsStagesFragmentContainer.setVisibleOrGone(true)

    // Start IVS Stages after a successful join
    val stageFragment = supportFragmentManager.findFragmentById(R.id.ivs_stages_fragment_container) as? IVSStagesFragment
    // Does nothing if the container holds no IVSStagesFragment; the stage is the class's.
    stageFragment?.startStage(
        token = stageArn ?: return,
        endPoint = stageArn,
        userName = viewModel.userName,
        userId = viewModel.userId,
        ivsViewModel = viewModel,
        liveLatency = liveLatency ?: ""
    )
}
