package com.cynerix.ivs.chat.repository.networking.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Kept from code shrinking; callers must handle null in either field.
 */
@Keep
data class MediaUploaderResponse(
    @c_2("optimizedMediaUrl")
    val optimizedMediaUrl: String?,

    @c_2("isModerationPolicyViolated")
    val isModerationPolicyViolated: Boolean?
)
