package com.cynerix.feature.myContent.helper

import java.util.Date

/**
 * A bought package as the Flutter "my content" page hands it to [MyContentHelper] to open its
 * purchase screen (PurchaseActivity's extras): the page's arguments, and what the screen reads.
 */
data class PackagesModel(
    val id: Int,
    val title: String? = null,
    val name: String? = title,
    val thumbnail: String? = null,
    val subtitle: String? = null,
    val date: Date? = null,
    val subId: Int = 0,
    val categories: List<String> = emptyList(),
    val products: List<String>? = null,
    val courses: String? = null,
    val isPurchased: Boolean = false,
    val hasTests: Boolean = false,
    val hasLiveTest: Boolean = false,
    val childPackagesCount: Int = 0,
    val isExamModeEnabled: Boolean = false,
    val isLiveDoubtEnabled: Boolean = false,
    val batchComm: String? = null,
    val certificate: Boolean = false
)
