package com.cynerix.modules.search.content.repo

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.cynerix.modules.gold.shared.io.db.GoldAddaDatabase
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.search.content.repo.model.ContentItem
import com.cynerix.modules.search.content.repo.model.FilterItem
import javax.inject.Inject

/**
 * The content filter dialog's reads of the searchable content cache (GoldAddaDatabase's Content and
 * ContentFilter tables, filled by ContentSyncTask).
 */
class ContentFilterUseCase @Inject constructor(private val goldAddaDatabase: GoldAddaDatabase) {

    /** The values of the filter section [filterTypeId] (a FilterMap id) that cached items have, by name. */
    fun getSubCategories(filterTypeId: Int): LiveData<List<FilterItem>> =
        RoomSql.liveData(goldAddaDatabase, arrayOf("ContentFilter")) {
            RoomSql.list(
                goldAddaDatabase,
                "SELECT id, name FROM ContentFilter WHERE filterTypeId = ? ORDER BY name",
                arrayOf(filterTypeId)
            ) { c -> FilterItem(c.getString(0), c.getString(1), filterTypeId) }
        }

    /** The cached items of the category [categoryId] (a SearchTags id), by title, 20 a page. */
    fun getPagedContent(categoryId: Int): LiveData<PagedList<ContentItem>> =
        LivePagedListBuilder({
            RoomSql.paging(
                goldAddaDatabase,
                arrayOf("Content"),
                "SELECT id, parentId, categoryId, title, imgUrl FROM Content WHERE categoryId = ? ORDER BY title",
                arrayOf(categoryId)
            ) { c ->
                ContentItem(
                    c.getLong(0),
                    c.getLong(1),
                    if (c.isNull(2)) null else c.getInt(2),
                    c.getString(3),
                    c.getString(4)
                )
            }
        }, 20).build()
}
