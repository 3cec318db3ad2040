package com.cynerix.feature.myContent.data.db.entity

/** A stored DRM licence of a downloaded video: one row of DrmVideoLicenceEntity. */
data class DrmVideoLicence(
    val packageId: String,
    val drmProviderId: Int,
    val licence: String,
    val videoId: String,
)
