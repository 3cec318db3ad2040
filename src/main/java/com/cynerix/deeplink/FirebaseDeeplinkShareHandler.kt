/*
 * Builds short share links for app content and opens them in a share sheet. shareLink maps a
 * content type code to a base path, a display label and a free or paid status, appends the id and
 * passes everything to generateSharingLink. generateSharingLink checks connectivity, shows
 * progress on a BaseActivity and asks Firebase Dynamic Links for a short link. On success it hides
 * progress, opens ShareBottomSheetDialogFragment with the link and content details, hands the
 * share content to DeepLinkBuilder and logs the link on the main looper; on failure it only hides
 * progress. shareFreeLiveClass is a shortcut that packs a free live class's fields into the id.
 */
package com.cynerix.deeplink

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.cynerix.app.R
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.home.ShareBottomSheetDialogFragment
import com.cynerix.modules.timeline.model.FreeLiveClassModel
import com.cynerix.modules.timeline.model.TopicData
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink

object FirebaseDeeplinkShareHandler {
    /**
     * Joins the fields by plain concatenation with no URL encoding, so a null field appears as the
     * text null; e.g. category GK, externalScheduleId 42 and startTime 900 give
     * "&category=GK&scheduleId=42&startTime=900".
     */
    private fun buildFreeClassParams(freeLiveClassModel: FreeLiveClassModel): String {
        return "&category=" + freeLiveClassModel.category +
                "&scheduleId=" + freeLiveClassModel.externalScheduleId + "&startTime=" + freeLiveClassModel.startTime
    }

    /**
     * The query-style fragment is passed as the id, so it lands after the slash of the
     * free-live-class path, and no image uri is attached.
     */
    fun shareFreeLiveClass(activity: AppCompatActivity, freeLiveClassModel: FreeLiveClassModel) {
        shareLink(
            activity,
            "FREE_LIVE_CLASSES",
            buildFreeClassParams(freeLiveClassModel),
            freeLiveClassModel.title,
            "cs",
            "FreeLiveClassActivity",
            null
        )
    }

    /**
     * Chooses the path, label and status from type, then generates the link only when id is
     * non-empty; in that case title, contentType and sourceScreen must be non-null because of the
     * !! operators, or a NullPointerException is thrown.
     */
    @JvmStatic
    fun shareLink(
        activity: AppCompatActivity?,
        type: String?,
        id: String?,
        title: String?,
        shareFrom: String?,
        sourceScreen: String?,
        uri: Uri?
    ) {
        // Collects base address, path segment, then "/" and the id, in that order.
        val appPath = StringBuilder()
        var contentType: String?
        var packageStatus: String = "free"
        when (type) {
            "FREE_LIVE_CLASSES" -> {
                // Each app-content branch uses the same install prefix and differs only in the
                // segment; e.g. type YT with id abc yields the prefix plus "youtube_video/abc".
                appPath.append("http://app.learnhub.example/install?link=").append("free-live-class")
                contentType = Utils.getString(R.string.free_live_class)
            }

            "YT" -> {
                appPath.append("http://app.learnhub.example/install?link=").append("youtube_video")
                contentType = Utils.getString(R.string.youtube_videos)
            }

            "AR" -> {
                appPath.append("http://app.learnhub.example/install?link=").append("notes_articles")
                contentType = Utils.getString(R.string.notesNarticles)
            }

            "CA" -> {
                appPath.append("http://app.learnhub.example/install?link=").append("current_affairs")
                contentType = Utils.getString(R.string.current_affairs)
            }

            "CS" -> {
                appPath.append("http://app.learnhub.example/install?link=").append("power_capsule")
                contentType = Utils.getString(R.string.power_capsule)
            }

            "LV" -> {
                contentType = Utils.getString(R.string.youtube_live_videos)
                appPath.append("http://app.learnhub.example/install?link=").append("youtube_live_video")
            }

            "TS" -> {
                contentType = Utils.getString(R.string.dail_quiz)
                appPath.append("http://app.learnhub.example/install?link=").append("daily_quiz")
            }

            "MZ" -> {
                contentType = Utils.getString(R.string.magazines)
                appPath.append("http://app.learnhub.example/install?link=").append("magazines")
            }

            "E-BOOKS" -> {
                contentType = Utils.getString(R.string.my_ebooks)

                appPath.append("http://app.learnhub.example/install?link=").append("my-ebooks")
            }

            "JA" -> {
                contentType = Utils.getString(R.string.job_alerts)
                appPath.append("http://app.learnhub.example/install?link=").append("job_alerts")
            }

            "TEST_SERIES" -> {
                contentType = Utils.getString(R.string.my_test_series)
                appPath.append("http://app.learnhub.example/install?link=").append("my-mock-test")
            }

            "DOUBT" -> {
                contentType = Utils.getString(R.string.doubts)
                appPath.append("http://app.learnhub.example/install?link=").append("DOUBT")
            }

            "LIVE-CLASSES" -> {
                contentType = Utils.getString(R.string.live_class)
                appPath.append("http://app.learnhub.example/install?link=").append("my-live-class")
            }

            "STORE_BOOKS" -> {
                // Store product branches send the raw type code as contentType instead of a
                // localized string, and take their base address from EnvironmentManager.
                contentType = type
                appPath.append(EnvironmentManager.getStoreUrl())
                    .append("product-books")
                packageStatus = "paid"
            }

            "STORE_TEST_SERIES" -> {
                contentType = type
                appPath.append(EnvironmentManager.getStoreUrl())
                    .append("product-testseries")
                packageStatus = "paid"
            }

            "STORE_LIVE_CLASSES" -> {
                contentType = type
                appPath.append(EnvironmentManager.getStoreUrl())
                    .append("product-onlineliveclasses")
                packageStatus = "paid"
            }

            "STORE_VIDEO_COURSES" -> {
                contentType = type
                appPath.append(EnvironmentManager.getStoreUrl())
                    .append("comprehensive-videos")
                packageStatus = "paid"
            }

            "STORE_EBOOKS" -> {
                contentType = type
                appPath.append(EnvironmentManager.getStoreUrl())
                    .append("product-ebooks")
                packageStatus = "paid"
            }

            "STORE_VIDEOS" -> {
                // Despite the STORE_ name, this case uses the app install prefix, a localized
                // label and the free status.
                contentType = Utils.getString(R.string.my_video_course)
                appPath.append("http://app.learnhub.example/install?link=").append("video-package")
            }

            "MODELS_3D" -> {
                contentType = Utils.getString(R.string._3d_learning)
                appPath.append("http://app.learnhub.example/install?link=").append("3d-learning")
            }

            else -> {
                // For an unknown or null type appPath stays empty, so the deep link is just "/"
                // followed by the id.
                contentType = ""
            }
        }
        // TextUtils.isEmpty is true for both null and "", so either case silently skips link
        // generation.
        if (!TextUtils.isEmpty(id)) {
            val deepLink = appPath.append("/").append(id).toString()
            // No bitmap or topic data exists in this path, so both go as null.
            generateSharingLink(
                activity,
                deepLink,
                title!!,
                null,
                shareFrom,
                contentType!!,
                id!!,
                sourceScreen!!,
                uri,
                packageStatus,
                null
            )
        }

    }

    /**
     * Can also be called directly by callers that have a bitmap or TopicData; those, the uri and
     * the other details are only forwarded to the share sheet's arguments.
     */
    @JvmStatic
    fun generateSharingLink(
        activity: AppCompatActivity?,
        deepLink: String,
        title: String,
        bitmap: Bitmap?,
        shareFrom: String?,
        contentType: String,
        id: String?,
        sourceScreen: String,
        uri: Uri?,
        packageStatus: String,
        topicData: TopicData?
    ) {
        // Returns before the progress dialog appears, so nothing needs hiding on this path.
        if(!Utils.isNetworkAvailable()) {
            val errorMessage =activity?.getString(R.string.internet_is_not_connected)
            ToastHelper.show(activity, errorMessage, ToastType.INFO_BOTTOM)
            return
        }
        (activity as? BaseActivity)?.showProgress(R.string.please_wait, true)
        val dynamicLinkBuilder =
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                .also {
                    // The long deep link built by shareLink becomes the target behind the short
                    // link under the fixed domain prefix.
                    it.setLink(Uri.parse(deepLink))
                    it.setDomainUriPrefix("https://dl.learnhub.example")
                    // Social meta tags are set but empty, so no title, description or image is
                    // attached for previews.
                    it.setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder().build())
                }
        // The request is asynchronous; the listeners run later, and the activity may be gone by
        // then, hence the null check.
        dynamicLinkBuilder.buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
            .addOnSuccessListener { result: ShortDynamicLink? ->
                if (activity != null) {
                    (activity as? BaseActivity)?.hideProgress();
                    try {
                        // A null result leaves no sheet shown, although progress has already been
                        // hidden.
                        result?.let{
                            val shareLinkFragment = ShareBottomSheetDialogFragment()
                            val args = Bundle()
                            // The short link Uri is turned into text by the string template; a
                            // null shortLink becomes the text null.
                            args.putString("deeplink", "${it.shortLink}")
                            args.putString("title", title)
                            args.putParcelable("bitmap", bitmap)
                            args.putParcelable("topicData", topicData)
                            args.putParcelable("imageUri", uri)
                            args.putString("shareFrom", shareFrom)
                            args.putString("contentType", contentType)
                            args.putString("id", id)
                            args.putString("sourceScreen", sourceScreen)
                            args.putString("packageStatus", packageStatus)
                            // Committing a fragment after the state is saved throws
                            // IllegalStateException, so in that state the sheet, the stored share
                            // content and the logging are all skipped.
                            if (!activity.supportFragmentManager.isStateSaved) {
                                shareLinkFragment.setArguments(args)
                                shareLinkFragment.show(activity.supportFragmentManager, "")
                                DeepLinkBuilder.setShareContent("${it.shortLink}", title, bitmap, uri)
                                // Posting defers logging until the current main-thread work,
                                // including the sheet's show transaction, has run.
                                Handler(Looper.getMainLooper()).post { logDeeplink(result) }
                            }
                        }
                    } catch (exe: Exception) {
                    }
                }
            }.addOnFailureListener { ex: Exception -> onShareLinkFailed(activity, ex) }
    }

    /**
     * Only the short link is logged; the other arguments are passed as empty or null.
     */
    private fun logDeeplink(result: ShortDynamicLink) {
        DeepLinkBuilder.logLink("${result.shortLink}", "", null, null)
    }

    /**
     * Failure shows the user nothing; progress is hidden and the message is only printed to
     * standard output.
     */
    private fun onShareLinkFailed(activity: AppCompatActivity?, ex: Exception) {
        (activity as? BaseActivity)?.hideProgress()
        System.out.print("exception in deeplink " + ex.message)
    }
}
