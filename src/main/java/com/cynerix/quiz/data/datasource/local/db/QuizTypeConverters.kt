package com.cynerix.quiz.data.datasource.local.db

import androidx.room.TypeConverter
import com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType

/**
 * The descriptive answer's kind is stored as its number, server type and re-attempt policy by name.
 */
class QuizTypeConverters {
    @TypeConverter
    fun fromDtbAnsType(type: DTBAnsType?): Int? = type?.value

    @TypeConverter
    fun toDtbAnsType(value: Int?): DTBAnsType? = DTBAnsType.fromValue(value)

    @TypeConverter
    fun fromServerType(type: QuizServerType): String = type.name

    @TypeConverter
    fun toServerType(value: String): QuizServerType = QuizServerType.valueOf(value)

    @TypeConverter
    fun fromReattemptPolicy(policy: ReattemptPolicy): String = policy.name

    @TypeConverter
    fun toReattemptPolicy(value: String): ReattemptPolicy = ReattemptPolicy.valueOf(value)
}
