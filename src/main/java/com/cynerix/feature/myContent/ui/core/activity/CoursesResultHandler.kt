/*
 * Does the same result mapping as the fallback handler, without the live doubt step. A success
 * shows flipper child 0 and passes the data straight to setupTabs, and an error shows the
 * no-content message at flipper child 4.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.view.View
import com.cynerix.app.R
import com.cynerix.core.data.Resource
import com.cynerix.utils.Utils

class CoursesResultHandler(
    private val activity: PurchaseActivity
) {
    fun handle(result: Resource<List<String>>) {
        when (result) {
            is Resource.Success -> {
                activity.binding.flipper.displayedChild = 0
                activity.setupTabs(result.data)
            }
            is Resource.Error -> {
                // Errors while offline leave the screen unchanged.
                if (Utils.isConnected()) {
                    activity.binding.noContent.root.visibility = View.VISIBLE
                    activity.binding.noContent.message.text =
                        activity.resources.getText(R.string.no_content_found)
                    activity.binding.flipper.displayedChild = 4
                }
            }
            else -> {}
        }
    }
}
