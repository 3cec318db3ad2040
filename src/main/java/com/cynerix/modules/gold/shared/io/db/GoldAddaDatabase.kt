package com.cynerix.modules.gold.shared.io.db

import androidx.room.RoomDatabase
import a6.ContinueLearningDao
import a6.DrmVideoLicenceDao
import a6.ExamLanguageDao
import a6.LearnDao
import a6.ManageExamsDao
import a6.HandoutDao
import a6.ExamMaterialDao
import a9.StoreSearchDao
import b8.ExamDao
import cb.ContentDao
import com.cynerix.feature.myContent.data.BatchNotificationDao
import com.cynerix.feature.myContent.data.BatchPackage
import com.cynerix.feature.myContent.data.BatchPackageDao
import com.cynerix.feature.myContent.data.MyContentDao
import com.cynerix.modules.timeline.model.TimelineDao
import com.cynerix.modules.timeline.model.TimelineEntity
import com.cynerix.modules.videos.pojos.RecordedVideoPollsDao
import fa.PackageDao
import ha.ChildPackageDao
import l8.SearchDao
import l9.BatchDao
import ua.VeekshaDao

/**
 * Room generates the implementation; each abstract val becomes a DAO accessor bound to this
 * database.
 */
abstract class GoldAddaDatabase : RoomDatabase() {
    abstract val learnDao: LearnDao
    abstract val examDao: ExamDao
    abstract val continueLearningDao: ContinueLearningDao
    abstract val contentItemDao: ContentDao
    abstract val contentDao: BatchNotificationDao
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
    abstract val manageExamsDao: ManageExamsDao
    abstract val veekshaDao: VeekshaDao
    abstract val videoDao: RecordedVideoPollsDao
    abstract val timelineEntityDao: TimelineEntity
    abstract val timelineDao: TimelineDao

    abstract val batchPackageDao: BatchPackageDao

    /**
     * Convenience pass-through so callers need not fetch the batch package DAO themselves.
     */
    fun insertBatchPackages(batchPackagesList: List<BatchPackage>) {
        batchPackageDao.insert(batchPackagesList)
    }

    /**
     * Clears only the search DAO's data; every other table is left untouched.
     */
    fun clearCache() {
        searchDao.clear()
    }
}
