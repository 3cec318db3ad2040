/*
 * Ties each content type id to the content name that is stored with downloads.
 */
package com.cynerix.modules.downloadEbooks.repo.db

enum class ContentDownloadTags(val id: Int, val contentName: String) {
    EBOOK_DOWNLOAD(1, "Ebook"),
    VIDEO_DOWNLOAD(2, "Video");

    companion object {
        /**
         * A null or unknown id gives null, and id 1 gives "Ebook".
         */
        fun getContentNameById(contentId: Int?): String? {
            return when (contentId) {
                EBOOK_DOWNLOAD.id -> EBOOK_DOWNLOAD.contentName
                VIDEO_DOWNLOAD.id -> VIDEO_DOWNLOAD.contentName
                else -> null
            }
        }

    }
}
