package com.cynerix.feature.myContent.data.db.dao

import android.content.ContentValues
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import com.cynerix.feature.myContent.data.db.entity.DrmVideoLicence
import com.cynerix.modules.gold.shared.io.db.RoomSql
import com.cynerix.modules.gold.shared.io.db.RoomSql.int
import com.cynerix.modules.gold.shared.io.db.RoomSql.str

/** The DRM licences stored for downloaded videos, per package, provider and video. */
interface DrmVideoLicenceDao {
    fun saveDrmVideoLicence(drmVideoLicenceEntity: DrmVideoLicence)
    fun getDrmVideoLicenceUrl(packageId: String, id: Int, videoId: String): LiveData<String>
    fun getManageExamLiveData(packageId: String): LiveData<List<DrmVideoLicence>>
}

class DrmVideoLicenceDaoImpl(private val db: RoomDatabase) : DrmVideoLicenceDao {
    private val tables = arrayOf(TABLE)

    override fun saveDrmVideoLicence(drmVideoLicenceEntity: DrmVideoLicence) =
        RoomSql.replace(db, TABLE, listOf(drmVideoLicenceEntity)) { l ->
            ContentValues().apply {
                put("packageId", l.packageId)
                put("drmProviderId", l.drmProviderId)
                put("licence", l.licence)
                put("videoId", l.videoId)
            }
        }

    override fun getDrmVideoLicenceUrl(packageId: String, id: Int, videoId: String): LiveData<String> = RoomSql.liveData(db, tables) {
        RoomSql.first(db, "SELECT licence FROM $TABLE WHERE packageId = ? AND drmProviderId = ? AND videoId = ?",
            arrayOf(packageId, id, videoId)) { it.getString(0) }
    }

    override fun getManageExamLiveData(packageId: String): LiveData<List<DrmVideoLicence>> = RoomSql.liveData(db, tables) {
        RoomSql.list(db, "SELECT * FROM $TABLE WHERE packageId = ?", arrayOf(packageId)) {
            DrmVideoLicence(it.str("packageId") ?: "", it.int("drmProviderId"), it.str("licence") ?: "", it.str("videoId") ?: "")
        }
    }

    companion object {
        private const val TABLE = "DrmVideoLicenceEntity"

        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
