/*
 * Maps a course-list result onto the activity screen. A success shows flipper child 0 and builds
 * tabs from the list. An error, handled only while online, reveals the no-content message at
 * flipper child 4 and hides the live doubt container when that feature is enabled.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.view.View
import com.cynerix.app.R
import com.cynerix.core.data.Resource
import com.cynerix.utils.Utils

class CoursesFallbackResultHandler(
    private val activity: PurchaseActivity
) {
    fun handle(result: Resource<List<String>>) {
        when (result) {
            is Resource.Success -> {
                activity.binding.flipper.displayedChild = 0
                // A success with null data still switches the flipper but builds no tabs.
                result.data?.let { activity.setupTabs(it) }
            }
            is Resource.Error -> {
                if (Utils.isConnected()) {
                    activity.binding.noContent.root.visibility = View.VISIBLE
                    activity.binding.noContent.message.text =
                        activity.resources.getText(R.string.no_content_found)
                    activity.binding.flipper.displayedChild = 4
                    if (activity.liveDoubtEnabled)
                        activity.binding.liveDoubtContainer.visibility = View.GONE
                }
            }
            else -> {}
        }
    }
}
