/*
 * Shows the poll leaderboard dialog when leaderboard data arrives. It passes the poll id, the
 * chosen option id, whether the poll is not a quick poll, and the poll description.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.chat.repository.models.PollsLeaderBoardData
import com.cynerix.ivs.player.dialog.ui.LeaderBoardDialogFragment
import com.cynerix.ivs.player.entity.AnswerDataModel
import com.cynerix.ivs.player.entity.PollQuestionModel

internal class ShowLeaderBoardCallback(
    private val activity: IVSPlayerActivity,
    private val pollData: PollQuestionModel,
    private val selectedOption: AnswerDataModel
) :(PollsLeaderBoardData?)->Unit{
    override fun invoke(it: PollsLeaderBoardData?) {
        // Acts only with leaderboard data and when no leaderboard is already added, so repeated
        // results don't stack dialogs.
        if(it != null &&
            activity.supportFragmentManager.findFragmentByTag("LeaderBoardDialogFragment") == null
        ){
            // The same tag is used for the lookup and for show, which is what makes the duplicate
            // check work.
            LeaderBoardDialogFragment.newInstance(
                pollData.id,
                selectedOption.id,
                pollData.isNotQuickPoll(), pollData.poll_description)
                .show(activity.supportFragmentManager, "LeaderBoardDialogFragment")
        }
    }
}
