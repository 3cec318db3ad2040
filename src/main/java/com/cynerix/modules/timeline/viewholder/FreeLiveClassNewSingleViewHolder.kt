/*
 * Shows one free live class card inside a ComposeView, choosing the class whose end time falls
 * soonest after the shifted current time. bindData keeps that choice in Compose state and passes
 * the FreeLiveClassViewHolder composable two click lambdas and a refresh callback. The refresh
 * callback re-runs the choice three seconds later, so the card moves on to the next class. A tap
 * within a class's shifted start–end window starts the live player through AddaIvsUtils; otherwise
 * the tap opens FreeLiveClassActivity for today's date.
 */
package com.cynerix.modules.timeline.viewholder

import com.cynerix.analytics.Analytics
import android.content.Intent
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.home.HomeActivity
import com.cynerix.modules.timeline.freeLiveClass.AddaIvsUtils
import com.cynerix.modules.timeline.freeLiveClass.FreeLiveClassActivity
import com.cynerix.modules.timeline.model.ClassClickListener
import com.cynerix.modules.timeline.model.FreeLiveClassModel
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.utils.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FreeLiveClassNewSingleViewHolder(
    mBaseActivity: BaseActivity,
    private val composeView: ComposeView
) : BaseLiveClassViewHolder(mBaseActivity, composeView) {

    // Callbacks
    private val viewAllClickListener = {
        val bundle = Bundle()
        bundle.putString("SELECTED_DATE", Utils.formatDate(Utils.currentTimeMillis()))
        val intent = Intent(mBaseActivity, FreeLiveClassActivity::class.java)
        intent.putExtra("source_screen", "top_feed_title")
        Analytics.logFreeLiveClassOpened("top_feed_title")
        intent.putExtras(bundle)
        mBaseActivity.startActivity(intent)
    }

    /**
     * If either startTime or endTime is null, the tap does nothing: no screen opens and nothing is
     * logged.
     */
    private val playVideoClickListener = { it: FreeLiveClassModel ->
        val bundle = Bundle()
        bundle.putString("id", it.contentId)
        bundle.putString("SELECTED_DATE", Utils.formatDate(Utils.currentTimeMillis()))

        if (it.startTime != null && it.endTime != null) {
            // times are shifted back by 5h30m before comparing with the current time
            if (it.startTime!! - 1.98E7 <= Utils.currentTimeMillis() && it.endTime!! - 1.98E7 >= Utils.currentTimeMillis()) {
                //for live class click
                val addaIvsUtils = AddaIvsUtils()
                // The callback launches the intent only when the host is a HomeActivity with a
                // non-null liveClassLauncher; on any other host the intent is dropped.
                addaIvsUtils.launchLiveClass(
                    it,
                    mBaseActivity
                ) { intent: Intent ->
                    (mBaseActivity as? HomeActivity)?.liveClassLauncher?.launch(intent)
                }

                // Logged after launchLiveClass returns, so it records isFirstLaunch as it stands
                // at that point.
                Analytics.logLiveClassClicked(
                    "top_feed_card",
                    it,
                    AddaIvsUtils.isFirstLaunch
                )


            } else {
                //for class that is not live now
                val intent = Intent(mBaseActivity, FreeLiveClassActivity::class.java)
                intent.putExtras(bundle)
                intent.putExtra("source_screen", "top_feed_card")
                Analytics.logFreeLiveClassOpened("top_feed_card")
                mBaseActivity.startActivity(intent)
            }
        }
    }

    // Helper functions
    private fun findNearestUpcomingClass(models: List<FreeLiveClassModel>): FreeLiveClassModel {
        // current time shifted forward by 5h30m
        val absoluteTime = NetworkTime.currentTimeMillis() + 19800000L

        // In sortedBy, null end times sort first, and the loop below never returns a class with a
        // null end time.
        val sortedModels = models.sortedBy { it.endTime };

        for (model in sortedModels) {
            if (model.endTime?.let { it > absoluteTime } == true) {
                return model;
            }
        }

        // Reached when no class ends after the shifted time, so the card falls back to the class
        // that ended last; last() throws on an empty list, and bindData returns early to avoid
        // that.
        return sortedModels.last();
    }

    // View functions
    override fun bindData(
        freeLiveClassList: MutableList<FreeLiveClassModel>,
        mClickListener: ClassClickListener,
        isClassLive: (isLive: Boolean) -> Unit,
    ) {
        // With an empty list the ComposeView is left as it was.
        if (freeLiveClassList.isEmpty()) {
            return;
        }

        // State
        val currentItem = mutableStateOf(findNearestUpcomingClass(freeLiveClassList))

        // The composable reads currentItem.value, so assigning a new class to it recomposes the
        // card.
        composeView.setContent {
            FreeLiveClassViewHolder(
                freeLiveClassModel = currentItem.value,
                viewAllClickListener = viewAllClickListener,
                playVideoClickListener = {
                    playVideoClickListener(currentItem.value)
                },
                isClassLive = isClassLive,
                refreshList = {
                    CoroutineScope(Dispatchers.Default).launch {
                        // The 3 s wait runs off the main thread; the new choice is then assigned
                        // on Main, where Compose state is updated.
                        delay(3000)
                        withContext(Dispatchers.Main) {
                            // Re-reads the same list object, so any changes made to
                            // freeLiveClassList after binding affect the new choice.
                            currentItem.value = findNearestUpcomingClass(freeLiveClassList)
                        }
                    }
                }
            )
        }
    }
}
