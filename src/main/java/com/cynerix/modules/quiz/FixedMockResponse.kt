package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.storefront.model.StorefrontQuizData
import vo.c_2

/**
 * data may be null; check it before iterating the quiz list.
 */
@Keep
data class FixedMockResponse(
    @c_2("data")
    val data: List<StorefrontQuizData>? = null
)
