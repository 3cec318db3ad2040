package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.PackageEntity
import java.util.Date

internal fun PackageEntity.isLiveToday(): Boolean {
    // Start and end are both moved back by 5.5 hours (1.98E7 ms) before being compared with now
    val todayStartTime = (this.startTime ?: 0L) - 1.98E7
    val todayEndTime = (this.endTime ?: 0L) - 1.98E7
    val todayTime = Date().time
    return todayStartTime <= todayTime && todayEndTime >= Date().time
}
