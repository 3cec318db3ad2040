package com.cynerix.modules.veeksha.repo

import com.cynerix.modules.veeksha.model.VeekshaModelEntity
import com.cynerix.modules.veeksha.repo.response.ModelsListData

/** Turns a model of the listing response into the row kept in the database. */
class EntityDataConvertor {
    fun convertToModelEntityData(data: ModelsListData) = VeekshaModelEntity(
        id = data.id,
        packageId = data.packageId?.toString(),
        title = data.title,
        thumbnail = data.thumbnail,
        comingSoonDate = data.comingSoonDate,
        createdAt = data.createdAt,
        updatedAt = data.updatedAt,
        comingSoon = data.comingSoon,
        published = data.published,
        groupName = data.groupName,
        minVersion = data.andBaseVersion,
        hashCode = data.andHashCode,
        url = data.andLink,
    )
}
