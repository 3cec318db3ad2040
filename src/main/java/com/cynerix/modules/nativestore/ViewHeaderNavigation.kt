/*
 * Back handler that finishes the given MahaPackRecommendationActivity when invoked.
 */
package com.cynerix.modules.nativestore

class ViewHeaderNavigation(
    private val activity: MahaPackRecommendationActivity
) : () -> Unit {
    override fun invoke() {
        finishActivity()
    }

    private fun finishActivity() {
        activity.finish()
    }
}
