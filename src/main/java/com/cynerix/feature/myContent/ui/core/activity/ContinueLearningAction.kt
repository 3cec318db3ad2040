package com.cynerix.feature.myContent.ui.core.activity

// Click handler for continue learning
class ContinueLearningAction(
    private val activity: PurchaseActivity
) : () -> Unit {
    /**
     * All behaviour lives in launchContinueLearning on the activity.
     */
    override fun invoke() {
        activity.launchContinueLearning()
    }
}
