package com.cynerix.feature.myContent.domain.entities

import java.util.Date

/**
 * A package the user keeps in "my content" as the video screen saves it: the package, its parent,
 * when it expires, its title and slug, when it was last opened, its category tag, and whether the
 * server has it yet.
 */
data class MyContentEntry(
    val packageId: Int,
    val parentPackageId: Int,
    val expiryDate: Long,
    val title: String?,
    val slug: String?,
    val updatedAt: Date,
    val category: String,
    val syncedToServer: Boolean
)
