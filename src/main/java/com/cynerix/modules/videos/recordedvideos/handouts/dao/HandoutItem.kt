package com.cynerix.modules.videos.recordedvideos.handouts.dao

/**
 * One handout of a class (a row of HandoutsEntity in GoldAddaDatabase): the file a teacher shared in a
 * class's channel, or a class's own notes (its PDF or DPP, whose channel is the file's name), with the
 * state of its download. [id] is the message id (column fileId), [fileName] the title shown (column
 * fileName), [url] the file's link (column fileUrl), [progress] the download's percent and [downloadId]
 * the system download's id (0 while none runs).
 */
data class HandoutItem(
    val id: String,
    val channelId: String,
    val fileName: String,
    val url: String,
    val progress: Int = 0,
    var downloadId: Long = 0L
) {
    /** The title the landscape handouts sheet shows and names the file by: [fileName]. */
    val chapterName: String get() = fileName

    /** A practice-problem set (a zip), which the sheets open instead of downloading. */
    val isZip: Boolean get() = url.endsWith(".zip", ignoreCase = true)
}
