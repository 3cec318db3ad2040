/*
 * Room database base class that exposes one abstract accessor per DAO; Room generates the
 * implementations when the database is built. Callers fetch DAOs from these accessors directly.
 * Two helper methods each wrap a single DAO call, one for inserting batch packages and one for
 * clearing search data.
 */
package com.cynerix.modules.gold.shared.io.db

import androidx.room.RoomDatabase
import com.cynerix.feature.myContent.data.BatchNotificationDao
import com.cynerix.feature.myContent.data.BatchPackage
import com.cynerix.feature.myContent.data.BatchPackageDao
import com.cynerix.feature.myContent.data.MyContentDao
import com.cynerix.feature.myContent.data.db.dao.BatchDao
import com.cynerix.feature.myContent.data.db.dao.ChildPackageDao
import com.cynerix.feature.myContent.data.db.dao.ContinueLearningDao
import com.cynerix.feature.myContent.data.db.dao.DrmVideoLicenceDao
import com.cynerix.feature.myContent.data.db.dao.GoldAddaDao
import com.cynerix.feature.myContent.data.db.dao.PackageDao
import com.cynerix.modules.exam.data.datasource.db.ExamDao
import com.cynerix.modules.exam.data.datasource.db.ExamLanguageDao
import com.cynerix.modules.exam.data.datasource.db.ExamMaterialDao
import com.cynerix.modules.logout.repo.db.LogoutDao
import com.cynerix.modules.nativestore.searchNew.db.StoreSearchDao
import com.cynerix.modules.search.content.db.ContentDao
import com.cynerix.modules.search.content.db.SearchDao
import com.cynerix.modules.timeline.model.TimelineDao
import com.cynerix.modules.timeline.model.TimelineEntity
import com.cynerix.modules.veeksha.dao.VeekshaDao
import com.cynerix.modules.videos.pojos.RecordedVideoPollsDao
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutDao

abstract class GoldAddaDatabase : RoomDatabase() {
    /**
     * Each abstract val compiles to an abstract getter, which Room implements to return the
     * matching generated DAO.
     */
    abstract val examDao: ExamDao
    abstract val continueLearningDao: ContinueLearningDao
    abstract val contentDao: ContentDao
    abstract val batchNotificationDao: BatchNotificationDao
    abstract val drmVideoLicenceDao: DrmVideoLicenceDao
    abstract val packageDao: PackageDao
    abstract val examLanguageDao: ExamLanguageDao
    abstract val childPackageDao: ChildPackageDao
    abstract val handoutDao: HandoutDao
    abstract val searchDao: SearchDao
    abstract val batchDao: BatchDao
    abstract val storeSearchDao: StoreSearchDao
    abstract val examMaterialDao: ExamMaterialDao
    abstract val myContentDao: MyContentDao
    abstract val goldAddaDao: GoldAddaDao
    abstract val logoutDao: LogoutDao
    abstract val veekshaDao: VeekshaDao
    abstract val videoDao: RecordedVideoPollsDao
    abstract val timelineEntityDao: TimelineEntity
    abstract val timelineDao: TimelineDao

    /**
     * Backs insertBatchPackages, so changing this DAO's insert signature also changes that helper.
     */
    abstract val batchPackageDao: BatchPackageDao

    /**
     * Passes the whole list to one DAO insert call, so the DAO's own conflict strategy decides
     * what happens to duplicates.
     */
    fun insertBatchPackages(batchPackagesList: List<BatchPackage>) {
        batchPackageDao.insert(batchPackagesList)
    }

    /**
     * Only the search DAO is cleared; every other table keeps its rows.
     */
    fun clearCache() {
        searchDao.clear()
    }
}
