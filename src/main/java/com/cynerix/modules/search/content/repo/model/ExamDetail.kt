package com.cynerix.modules.search.content.repo.model

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import com.cynerix.modules.nativestore.ProductDetailActivity
import com.google.gson.annotations.SerializedName

/** A package as content search and the popular packages list show it. */
@Keep
data class ExamDetail(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String?,
    @SerializedName("categories") val categories: List<String>?,
    @SerializedName("isParentPackage") val isParentPackage: Boolean,
    @SerializedName("batchComm") val batchComm: String?,
) {
    /** The store page of [item] (a package that is not a parent of others), or null without an id. */
    fun createIntent(context: Context, item: ExamDetail): Intent? =
        if (item.id <= 0) null
        else Intent(context, ProductDetailActivity::class.java).putExtra("INTENT_PACKAGE_ID", item.id.toInt())
}
