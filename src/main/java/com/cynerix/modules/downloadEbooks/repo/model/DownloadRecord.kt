package com.cynerix.modules.downloadEbooks.repo.model

/** The download of one piece of content: its Fetch download id and the file it went to. */
data class DownloadRecord(
    val contentId: String?,
    val downloadId: Int,
    val fileName: String?
)
