package com.cynerix.feature.myContent.ui.core.activity.viewmodel

internal suspend fun PurchaseActivityViewModel.updateSectionMapDelay() {
    // Suspends for 800 ms without blocking; cancelling the coroutine skips the post.
    kotlinx.coroutines.delay(800)
    sectionLiveData.postValue(sectionMap)
}
