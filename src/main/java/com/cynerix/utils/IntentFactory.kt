package com.cynerix.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.cynerix.app.AppConfig
import com.cynerix.modules.bookmark.BookmarkListsActivity
import com.cynerix.modules.home.HomeActivity
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.modules.videos.pojos.VideoChapter
import com.cynerix.modules.downloadVideos.ui.videos.VideoDownloadActivity
import com.cynerix.ui.DownloadActivity

/** Intents to the app's main screens. */
object IntentFactory {
    /** Home, brought to the front over the screens above it; [tab] and [fromNotification] go along as extras. */
    @JvmStatic
    fun createHomeIntent(context: Context, tab: Int, fromNotification: Boolean): Intent =
        Intent(context, HomeActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("tab", tab)
            .putExtra("fromNotification", fromNotification)

    /** Opens the app at Home, for a notification to carry. */
    @JvmStatic
    fun getLauncherPendingIntent(context: Context): PendingIntent =
        PendingIntent.getActivity(context, 0, createHomeIntent(context, 0, true),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    /** The "SOURCE" of a chapter opened from a course package. */
    const val SOURCE_PACKAGE = 0

    /**
     * The chapter screen of a course: [chapter] goes along through AppConfig (the screen takes it from
     * there once), the package, subject and purchase state as extras.
     */
    @JvmStatic
    fun buildChapterIntent(
        context: Context, packageId: Int, parentPackageId: Int, packageName: String?, chapter: VideoChapter,
        selectedSubject: String?, titleId: String?, subTitleId: String?, urlId: String?, source: Int,
        contentType: Boolean, examIds: String?, slug: String?, fromNative: Boolean, alreadyPurchased: Boolean,
        childPurchased: Boolean
    ): Intent {
        AppConfig.getInstance().setSelectedChapter(chapter)
        return Intent(context, com.cynerix.modules.videos.ui.VideoActivity::class.java)
            .putExtra("PACKAGE_ID", packageId)
            .putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId)
            .putExtra("packageName", packageName)
            .putExtra("selectedSubject", selectedSubject)
            .putExtra("SOURCE", source)
            .putExtra("titleId", titleId)
            .putExtra("subTitleId", subTitleId)
            .putExtra("urlId", urlId)
            .putExtra("contentType", contentType)
            .putExtra("from_native", fromNative)
            .putExtra("already_purchased", alreadyPurchased)
            .putExtra("child_already_purchased", childPurchased)
    }

    /** [buildChapterIntent] that starts at the video [videoId] when it is not empty. */
    @JvmStatic
    fun buildChapterIntentWithVideo(
        context: Context, packageId: Int, parentPackageId: Int, packageName: String?, chapter: VideoChapter,
        selectedSubject: String?, titleId: String?, subTitleId: String?, urlId: String?, source: Int,
        contentType: Boolean, examIds: String?, slug: String?, fromNative: Boolean, alreadyPurchased: Boolean,
        childPurchased: Boolean, videoId: String?
    ): Intent {
        val intent = buildChapterIntent(context, packageId, parentPackageId, packageName, chapter, selectedSubject,
            titleId, subTitleId, urlId, source, contentType, examIds, slug, fromNative, alreadyPurchased, childPurchased)
        if (!videoId.isNullOrEmpty()) intent.putExtra("videoId", videoId)
        return intent
    }

    /**
     * A class's chapter screen: [chapter] (null: the screen loads the package) through AppConfig, the rest as
     * [buildChapterIntent]'s extras plus the package's expiry.
     */
    @JvmStatic
    fun videoClassIntent(
        context: Context, packageId: Int, packageName: String?, chapter: VideoChapter?, selectedSubject: String?,
        titleId: String?, subTitleId: String?, urlId: String?, source: Int, contentType: Boolean, fromNative: Boolean,
        expireTime: Long, alreadyPurchased: Boolean, childPurchased: Boolean
    ): Intent {
        if (chapter != null) AppConfig.getInstance().setSelectedChapter(chapter)
        return Intent(context, com.cynerix.modules.videos.ui.VideoActivity::class.java)
            .putExtra("PACKAGE_ID", packageId)
            .putExtra("packageName", packageName)
            .putExtra("selectedSubject", selectedSubject)
            .putExtra("SOURCE", source)
            .putExtra("titleId", titleId)
            .putExtra("subTitleId", subTitleId)
            .putExtra("urlId", urlId)
            .putExtra("contentType", contentType)
            .putExtra("from_native", fromNative)
            .putExtra("expire_time", expireTime)
            .putExtra("already_purchased", alreadyPurchased)
            .putExtra("child_already_purchased", childPurchased)
            .putExtra("is_from_notification", source == com.cynerix.modules.videos.ui.VideoActivity.FROM_NOTIFICATION)
    }

    /**
     * A bought video course's screen (CourseDetailActivity): the package, its name ([courseName], else
     * [packageName]), [titleId], whether it is live-class content ([contentType]), whether its validity
     * ([expireTime], 0 for none) has passed, and the purchase state.
     */
    @JvmStatic
    fun getVideoCourseIntent(
        context: Context, packageId: Int, packageName: String?, titleId: String?, thumbnail: String?,
        courseName: String?, contentType: Boolean, downloadEnabled: Boolean, expireTime: Long, alreadyPurchased: Boolean
    ): Intent =
        Intent(context, com.cynerix.modules.videos.ui.CourseDetailActivity::class.java)
            .putExtra("INTENT_PACKAGE_ID", packageId)
            .putExtra("courseName", courseName ?: packageName)
            .putExtra("titleId", titleId)
            .putExtra("contentType", contentType)
            .putExtra("expired", expireTime > 0 && expireTime < System.currentTimeMillis())
            .putExtra("already_purchased", alreadyPurchased)

    /**
     * A bought live-class package's class screen, opened from the user's list: [videoClassIntent] with the
     * package's [chapter] and the list's extras.
     */
    @JvmStatic
    fun getLiveClassIntent(
        context: Context, packageId: Int, packageName: String?, chapter: VideoChapter?, selectedSubject: String?,
        titleId: String?, subTitleId: String?, thumbnail: String?, source: Int, contentType: Boolean,
        downloadEnabled: Boolean, expireTime: Long, alreadyPurchased: Boolean, childPurchased: Boolean
    ): Intent = videoClassIntent(context, packageId, packageName, chapter, selectedSubject, titleId, subTitleId, null,
        source, contentType, false, expireTime, alreadyPurchased, childPurchased)

    /** The bookmark lists; [position] (the row tapped) goes along as the "position" extra. */
    @JvmStatic
    fun bookmarksIntent(context: Context, position: Int): Intent =
        Intent(context, BookmarkListsActivity::class.java).putExtra("position", position)

    /** The downloads screen at the tab of [position] (quizzes, videos, e-books, magazines, capsules). */
    @JvmStatic
    fun downloadsIntent(context: Context, position: Int): Intent =
        Intent(context, DownloadActivity::class.java).putExtra("in_pos", position)

    /** A bought package's downloaded videos ([myPackage] goes along), with its parent package when it has one. */
    @JvmStatic
    fun getPackageDetailIntent(context: Context?, myPackage: MyPackages): Intent =
        Intent(context, VideoDownloadActivity::class.java)
            .putExtra("myPackages", myPackage)
            .putExtra("INTENT_PACKAGE_ID", myPackage.id)
            .putExtra("INTENT_PARENT_PACKAGE_ID", myPackage.parentPackageId?.toIntOrNull() ?: 0)
            .putExtra("courseName", myPackage.title)
            .putExtra("already_purchased", true)
}
