/*
 * Builds a batch notification entry for one package and writes it through the app-wide database's
 * batch notification DAO.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.data.BatchNotificationEntry
import kotlin.time.Duration.Companion.days

suspend inline fun PurchaseActivityViewModel.updateBatchNotificationCountInner(packageId: Int) {
    // packageId fills two constructor slots, and the timestamp is now plus one day, for example
    // 1,000 ms becomes 86,401,000 ms.
    MainApp.getInstance().getDataComponent().getDatabase().batchNotificationDao().insert(
        BatchNotificationEntry(
            packageId,
            null,
            examId.toString(),
            null,
            packageId,
            System.currentTimeMillis() + 1.days.inWholeMilliseconds,
            null,
            false
        )
    )
}
