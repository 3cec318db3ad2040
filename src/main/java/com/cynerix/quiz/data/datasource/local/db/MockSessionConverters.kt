package com.cynerix.quiz.data.datasource.local.db

import androidx.room.TypeConverter
import com.cynerix.quiz.data.datasource.local.db.entity.SessionSection
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.AutoStartPolicyEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.AutoSubmitPolicyEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.ResultAvailabilityPolicyEntity

/**
 * A session's chosen sections are stored as comma-separated ids; its policies by name.
 */
class MockSessionConverters {
    @TypeConverter
    fun fromSessionSection(section: SessionSection?): String? = section?.sectionIds?.joinToString(",")

    @TypeConverter
    fun toSessionSection(value: String?): SessionSection? =
        value?.let { SessionSection(it.split(',').mapNotNull { id -> id.trim().toIntOrNull() }) }

    @TypeConverter
    fun toAutoStartPolicy(value: String): AutoStartPolicyEntity = AutoStartPolicyEntity.valueOf(value)

    @TypeConverter
    fun toAutoSubmitPolicy(value: String): AutoSubmitPolicyEntity = AutoSubmitPolicyEntity.valueOf(value)

    @TypeConverter
    fun toResultAvailabilityPolicy(value: String): ResultAvailabilityPolicyEntity =
        ResultAvailabilityPolicyEntity.valueOf(value)
}
