package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.cynerix.modules.magazine.model.MagazineData
import vo.c_2

/**
 * data may be null; callers must check it before iterating the list.
 */
@Keep
data class FreeContentData(
    @c_2("data")
    val data: List<MagazineData>? = null
)
