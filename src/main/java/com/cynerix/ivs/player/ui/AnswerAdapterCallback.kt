/*
 * Handles a tap on a poll answer. It records the selection and submits the chosen option's id.
 * Once the submission result is observed, it sends a poll_attempted analytics event.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.IVSMoEngageEventSender

internal class AnswerAdapterCallback(private val activity: IVSPlayerActivity):(Int)->Unit{
    override fun invoke(position: Int) {
        activity.viewModel.selectOption(position)
        activity.viewModel.pollQuestion.value?.let { model ->
            activity.viewModel.submitPoll(model.options[position].id).observe(activity){
                // These three fields on the shared config are set only for this event and reset to
                // null right after sending, so later events don't carry them.
                Configuration.uiConfig.analytics.streamType =
                    (if (activity.viewModel.isLive.value == true) "live" else "dvr")
                Configuration.uiConfig.analytics.answerResult =
                    if (model.options[position].isCorrect) "Correct" else "Incorrect"
                Configuration.uiConfig.analytics.pollType = model.pollType
                (activity.application as IVSMoEngageEventSender).sendEvent(
                    "poll_attempted",
                    Configuration.uiConfig)
                Configuration.uiConfig.analytics.streamType = null
                Configuration.uiConfig.analytics.answerResult = null
                Configuration.uiConfig.analytics.pollType = null
            }
        }
    }

}
