package com.cynerix.modules.login

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One page of an intro pager: its picture, title and description. */
data class PagerData(
    @DrawableRes val image: Int,
    @StringRes val title: Int,
    @StringRes val description: Int,
)
