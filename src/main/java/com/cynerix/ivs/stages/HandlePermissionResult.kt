/*
 * Builds a permission callback: a grant attaches the microphone, while a denial opens the stage in
 * the player activity and then reports a null stage change.
 */
package com.cynerix.ivs.stages

import com.cynerix.ivs.player.ui.IVSPlayerActivity

internal fun IVSStagesFragment.handlePermissionResult(viewModel: StageViewModel): (Boolean) -> Unit =
    { hasPermission ->
        if (hasPermission) {
            viewModel.attachMicrophone()
        } else {
            (requireActivity() as IVSPlayerActivity).openStageInPlayer(
                this.viewModel.userId,
                false
            ).also {
                (requireActivity() as IVSPlayerActivity).onStageChanged(null)
            }
        }
    }
