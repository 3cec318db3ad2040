/*
 * Groups a parent package's child-type counts with its package list; childPackageMap may be null,
 * and the var ids can be set after parsing.
 */
package com.cynerix.feature.myContent.data.batch

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Data(
    var parentPackageId: Int,
    var examId: Int,
    @SerializedName("childPackageMap")
    val childPackageMap: ChildPackageMap?,
    @SerializedName("packages")
    val packages: ArrayList<Packages>,
    @SerializedName("subParentCount")
    val subParentCount: Int
) : Parcelable
