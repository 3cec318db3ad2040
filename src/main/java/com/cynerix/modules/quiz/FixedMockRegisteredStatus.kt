package com.cynerix.modules.quiz

import androidx.annotation.Keep
import vo.c_2

/**
 * Both fields are nullable with null defaults, so callers must null-check.
 */
@Keep
data class FixedMockRegisteredStatus (
    @c_2("isRegistered")
    val isRegistered: Boolean? = null,
    @c_2("mappingId")
    val mappingId: String? = null
)
