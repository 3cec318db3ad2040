/*
 * Carries a count for each child package type, read by Gson from upper-case JSON keys and made
 * Parcelable through @Parcelize.
 */
package com.cynerix.feature.myContent.data.batch

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChildPackageMap (
    @SerializedName("BOOKS")
    private val books: Int,
    @SerializedName("EBOOKS")
    val ebooks: Int,
    @SerializedName("ONLINE_LIVE_CLASSES")
    val onlineLiveClasses: Int,
    @SerializedName("TEST_SERIES")
    val testSeries: Int,
    @SerializedName("VIDEOS")
    val videos: Int
) : Parcelable {

    /**
     * Prints every count, including the private books value that has no public getter, using the
     * key names without underscores.
     */
    override fun toString(): String =
        "ChildPackageMap(BOOKS=$books, EBOOKS=$ebooks, ONLINELIVECLASSES=$onlineLiveClasses, " +
            "TESTSERIES=$testSeries, VIDEOS=$videos)"
}
