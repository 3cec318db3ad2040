package com.cynerix.modules.search.content.repo.model

import android.content.Context
import android.content.Intent
import com.cynerix.modules.nativestore.ProductDetailActivity

/** An item of the searchable content cache (GoldAddaDatabase's Content table): a package of an order. */
data class ContentItem(
    val id: Long,
    val parentId: Long,
    val categoryId: Int?,
    val title: String?,
    val imgUrl: String?,
) {
    /** The package's store page (under its parent package, if any). */
    fun getLaunchIntent(context: Context): Intent? {
        if (id <= 0) return null
        val intent = Intent(context, ProductDetailActivity::class.java).putExtra("INTENT_PACKAGE_ID", id.toInt())
        if (parentId > 0) intent.putExtra("INTENT_PARENT_PACKAGE_ID", parentId.toInt())
        return intent
    }
}
