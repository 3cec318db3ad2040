/*
 * Returns the use case's Boolean outcome for pushing a package update, without choosing a
 * dispatcher.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.batch.Packages

internal suspend inline fun PurchaseActivityViewModel.updateBatchToServerInner(item: Packages):Boolean {
   return myContentUseCase.updateBatchToServer(item)
}
