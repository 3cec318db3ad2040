package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import serialization.ApiField

import model.PackageDto

/**
 * packages is a var, so it can be replaced after parsing; packagesCount and certificationIncluded
 * may be null.
 */
@Keep
data class Data(
    @ApiField("packages") var packages: List<PackageDto>,
    @ApiField("categories") val categories: List<String>,
    @ApiField("packagesCount") val packagesCount: Int?,
    @ApiField("certificationIncluded") val certificationIncluded: Boolean?,
    @ApiField("selectedCategory") val selectedCategory: String
)
