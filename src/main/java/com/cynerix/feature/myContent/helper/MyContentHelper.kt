/*
 * Connects a Flutter page, which sends arguments as maps and gets answers over a MethodChannel, to
 * native Android screens, the local ContentDatabase and the video download manager. Navigation
 * methods build Intents, often from a PackagesModel, and start them; some start them inside the
 * calling activity's lifecycleScope and keep the launched Job in navigationJob. Database writes
 * run in Completables subscribed on the IO scheduler and observed on the main thread. Video
 * downloads share state through the companion object: classIdByUrl labels progress reports with a
 * class id, and downloadCallback carries the answer for the latest download started, which other
 * code triggers through updateDownloadingCancel. Progress and download events reach Flutter
 * through the channel, either from reportDownloadProgress or from the listener attached to the
 * download manager.
 */
package com.cynerix.feature.myContent.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.db.ContentDatabase
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import com.cynerix.modules.downloadEbooks.repo.db.ContentDownloadTags
import com.cynerix.modules.flutterVideoConsumption.FlutterVideoConsumptionActivity
import com.cynerix.modules.myorder.MyOrdersListActivity
import com.cynerix.modules.nativestore.ComprehensivePackageActivity
import com.cynerix.modules.nativestore.model.StoreProductData
import com.cynerix.modules.storefront.model.EbookDownloadItem
import com.cynerix.modules.storefront.model.StorefrontEBookPackage
import com.cynerix.modules.videos.pojos.Faculty
import com.cynerix.modules.videos.pojos.MyPackages
import com.cynerix.modules.videos.pojos.VideoItem
import com.cynerix.utils.ToastType
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.Utils
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.util.MimeTypes
import io.flutter.plugin.common.MethodChannel
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.cynerix.modules.videos.Base64Codec
import com.cynerix.modules.videos.internal.DrmHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.cynerix.utils.Logger
import org.json.JSONObject
import java.util.Date
import java.util.UUID
import javax.inject.Inject

/**
 * Gets its use case by field injection in init, so an instance can be built only once the
 * application component exists.
 */
class MyContentHelper {

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    /**
     * Holds the coroutine of a navigation launched in a lifecycleScope, and each navigation method
     * overwrites it. It becomes null when the context is not an AppCompatActivity, because the
     * safe-call chain then launches nothing.
     */
    internal var navigationJob: Job? = null
    internal var handler: Handler? = null

    init {
        // Must run before any method reads myContentUseCase, because the lateinit field is filled
        // only here.
        MainApp.getInstance().getAppComponent().inject(this)
    }


    /**
     * Opens PurchaseActivity for a parent package once its child packages are present. It first
     * waits for one emission of the child id list, then collects the list's size on the IO
     * dispatcher, and any emission starts the activity when needsToSync is false. Otherwise an
     * emission starts it only when its size reaches childPackageCount. Example: with a count of 3,
     * emissions of sizes 1 then 3 start the activity only on the second. Each qualifying emission
     * starts it.
     */
    private fun oneParentOneChildFlowOldView(
        context: Context,
        needsToSync: Boolean,
        packagesModel: PackagesModel,
        childPackageCount: Int,
        onResult: (Boolean) -> Unit
    ) {
        // Runs only for an AppCompatActivity context, and the collection is cancelled together
        // with that activity's lifecycle.
        navigationJob = (context as? AppCompatActivity)?.lifecycleScope?.launch {


            // The first emission is awaited before collecting, so collection begins only after the
            // child id query has produced a value once.
            val syncJob = async {
                myContentUseCase
                    .getChildPackageIds(packagesModel.id)
                    .first()
            }
            syncJob.await()

            myContentUseCase
                .getChildPackageIds(packagesModel.id)
                .map { it.size }
                // errors of the child package query are ignored
                .catch { }
                .flowOn(Dispatchers.IO)
                .collectLatest { childCount ->
                    if (!needsToSync || childCount >= childPackageCount) {
                        context.startActivity(getPurchaseActivityIntent(context, null, packagesModel))
                    }
                }
        }

    }


    /**
     * MyOrdersListActivity receives R.id.ebooks under in_navigation_id and the Boolean true under
     * source_id. The context is used as given, so a non-activity context needs
     * FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
     */
    fun openMyOrdersList(context: Context){
        val intent = Intent(context, MyOrdersListActivity::class.java)
        intent.putExtra(
            "in_navigation_id",
            R.id.ebooks
        )
        intent.putExtra("source_id", true)
        context.startActivity(intent)
    }


    /**
     * Turns the string map from Flutter into typed arguments for FlutterVideoConsumptionActivity,
     * registers callbacks that report back over channel, and then starts the activity. A null map
     * gives null for every optional value and false for the parseBoolean flags.
     */
    fun navigateToVideoConsumption(
        context: Context,
        map: Map<String, String>?,
        channel: MethodChannel?
    ) {
        // packageId, syllabusId, videoCourseId and the other plain toInt/toLong fields give null
        // when the key is missing, but throw NumberFormatException on empty or non-numeric text.
        // The throw happens before any callback is registered.
        val packageId = map?.get("packageId")?.toInt()
        val syllabusId = map?.get("syllabusId")?.toInt()
        val videoCourseId = map?.get("videoCourseId")?.toInt()
        val videoCourseName = map?.get("videoCourseName")
        val videoCourseUrl = map?.get("videoCourseUrl")
        val dashUrl = map?.get("dashUrl")
        // parseBoolean gives true only for "true" in any letter case; null or other text gives
        // false. The ?.toBoolean() fields further down instead stay null when their key is absent.
        val andDrmEnabled = java.lang.Boolean.parseBoolean(map?.get("andDrmEnabled"))
        val drmProviderId = map?.get("drmProviderId")?.toInt()
        val seekTime = map?.get("seekTime")?.toLong()
        val isFromLiveClass =
            java.lang.Boolean.parseBoolean(map?.get("isFromLiveClass"))
        // pdfFileName and dppFileUrl default to an empty string rather than null.
        val pdfFileName = map?.get("pdfFileName") ?: ""
        val licenseUrl = map?.get("licenseUrl")
        val isFromTopicScreen = map?.get("isFromTopicScreen")?.toBoolean()
        val packageTitle = map?.get("packageTitle")
        val packageThumbnail = map?.get("packageThumbnail")
        val facultyName = map?.get("facultyName")

        val expiryDate = map?.get("expiryDate")?.toLong()
        val duration = map?.get("duration")?.toLong()
        // date, totalWatchTime and facultyId check isNullOrEmpty first, so both a missing key and
        // "" give null, while "120" gives 120.
        val date =
            if (map?.get("date").isNullOrEmpty()) null else map?.get("date")?.toLong()
        val totalWatchTime =
            if (map?.get("totalWatchTime").isNullOrEmpty()) null else map?.get(
                "totalWatchTime"
            )?.toLong()
        val isLiveDoubtEnabled =
            map?.get("isLiveDoubtEnabled")?.toBoolean()
        val communityLink = map?.get("communityLink")
        val externalScheduleId = map?.get("externalScheduleId")
        val facultyId: Int? =
            if (map?.get("facultyId").isNullOrEmpty()) null else map?.get(
                "facultyId"
            )?.toInt()
        val dppFileUrl: String = map?.get("dppFileUrl") ?: ""

        val fromPdp: Boolean? = map?.get("fromPdp")?.toBoolean()
        val demoVideo: Boolean? = map?.get("demoVideo")?.toBoolean()
        val isHandoutAvailable: Boolean? = map?.get("isHandoutAvailable")?.toBoolean()
        // An empty level or tagName is turned into null, the same as a missing one.
        val level: String? =
            if (map?.get("level").isNullOrEmpty()) null else map?.get("level")
        val tagName: String? =
            if (map?.get("tagName").isNullOrEmpty()) null else map?.get("tagName")
        val isLiveNotificationOn: Boolean? = map?.get("isLiveNotificationOn")?.toBoolean()

        // Progress is pushed only when the map carried a videoCourseId; the check uses the value
        // captured by this call.
        FlutterVideoConsumptionActivity.setVideoCallback {
            if (videoCourseId != null) {
                reportDownloadProgress(channel)
            }
        }
        // Registered before the activity starts, so download events raised while the player screen
        // is open reach channel.
        attachDownloadingListener(context, channel)
        // Where to resume is sent back to the page (on the main thread, as the channel wants).
        FlutterVideoConsumptionActivity.setPlaybackStateListener { _, resumeFrom ->
            withContext(Dispatchers.Main) { NavigateToVideoConsumption(videoCourseId, channel)(resumeFrom) }
        }

        // The arguments are positional and must follow newIntent's declared order. Many neighbours
        // share a type (Int?, Long?, String?, Boolean?), so swapping two of them would still
        // compile.
        val intent = FlutterVideoConsumptionActivity.newIntent(
            context,
            packageId,
            syllabusId,
            videoCourseId,
            videoCourseName,
            videoCourseUrl,
            dashUrl,
            andDrmEnabled,
            drmProviderId,
            packageTitle,
            packageThumbnail,
            expiryDate,
            seekTime,
            isFromLiveClass,
            pdfFileName,
            licenseUrl,
            isFromTopicScreen,
            duration,
            facultyName,
            isLiveDoubtEnabled,
            isLiveNotificationOn,
            communityLink,
            externalScheduleId,
            dppFileUrl,
            fromPdp,
            demoVideo,
            isHandoutAvailable,
            date,
            facultyId,
            totalWatchTime,
            level,
            tagName)
        context.startActivity(intent)
    }

    /**
     * Uses the download manager for the given context and gives this helper to the new listener
     * together with channel.
     */
    private fun attachDownloadingListener(context: Context, channel: MethodChannel?) {
        // Each download's end or removal is pushed to the channel, and its progress while it runs.
        DrmHelper.getDownloadManager(context).addListener(DownloadingListener(channel, this))
    }

    /**
     * Builds the PurchaseActivity intent from a PackagesModel. products is joined with the default
     * ", " separator, so ["a","b"] becomes "a, b", the same format the callers split categories
     * on. SECTION_TYPE_ID falls back to PARENT_PACKAGES when no category is given, which is the
     * case for every call in this file.
     */
    private fun getPurchaseActivityIntent(
        context: Context,
        sectionCategory: SectionCategories?,
        packagesModel: PackagesModel
    ): Intent {
        return Intent(context, PurchaseActivity::class.java)
            .putExtra("PARENT_PACKAGE_ID", packagesModel.id)
            .putExtra("PARENT_PACKAGE_NAME", packagesModel.name)
            .putExtra("CHILD_PACKAGES_COUNT", packagesModel.childPackagesCount)
            .putExtra("IS_EXAM_MODE_ENABLED", packagesModel.isExamModeEnabled)
            .putExtra("isLiveDoubtEnabled", packagesModel.isLiveDoubtEnabled)
            .putExtra("BATCH_COMM", packagesModel.batchComm)
            .putExtra("INTENT_PRODUCTS", packagesModel.products?.joinToString { it })
            .putExtra("INTENT_COURSES", packagesModel.courses)
            .putExtra(
                "SECTION_TYPE_ID",
                sectionCategory?.id ?: SectionCategories.PARENT_PACKAGES.id
            )
            .putExtra("certificate", packagesModel.certificate)
            .putExtra("HAS_LIVE_TEST", packagesModel.hasLiveTest)
    }


    /**
     * Opens PurchaseActivity with only the package id and name as extras; no other parameter
     * reaches the intent.
     */
    fun onNavigateToOldViewMahaPackBatchDetails(
        context: Context,
        packageId: Int,
        packageName: String,
        syllabusId: Int,
        title: String,
        categories: String,
        thumbnail: String?,
        needsToSync: Boolean,
        examName: String,
    ) {
        val categoriesList = if ((categories.length) > 0) categories.split(", ") else listOf()
        // The activity is started only when the context is an AppCompatActivity.
        navigationJob = (context as? AppCompatActivity)?.lifecycleScope?.launch {
            context.startActivity(
                Intent(context, PurchaseActivity::class.java)
                    .putExtra("PARENT_PACKAGE_ID", packageId)
                    .putExtra("PARENT_PACKAGE_NAME", packageName)
            )
        }
    }


    /**
     * Stores a live-class package in ContentDatabase off the main thread. The four casts run on
     * the calling thread, so a missing key or a wrong boxed type throws ClassCastException or
     * NullPointerException before anything is scheduled. For example, an expiry sent as an Int
     * rather than a Long fails the cast.
     */
    fun saveLiveClassPackage(liveClassData: Map<String, Any>) {
        val title: String = liveClassData["title"] as String
        val thumbnail: String = liveClassData["thumbnail"] as String
        val packageId: Int = liveClassData["packageId"] as Int
        val expiry: Long = liveClassData["expiry"] as Long

        Completable.create {
            val packages = MyPackages()
            packages.setId(packageId)
            packages.setTitle(title)
            packages.setImageUrl(thumbnail)
            packages.setExpiryDate(expiry)
            // The package is flagged with showNotifPopup = 1 when its id, as text, is among the
            // stored notification ids; for example, id 42 matches the entry "42".
            val notificationPackageIds = ContentDatabase.getInstance().getNotificationIds()
            if (notificationPackageIds != null && notificationPackageIds.size > 0 &&
                notificationPackageIds.contains("" + packages.id)
            ) {
                packages.showNotifPopup = 1
            }
            // Passes true for both flags, whereas startDownloadFromNative passes isLiveClass and
            // false.
            ContentDatabase.getInstance().savePackage(packages, true, true)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()

    }


    /**
     * State shared by every instance, because helpers are created per call while downloads outlive
     * them.
     */
    companion object {
        /**
         * Maps a download URL to the class id it was started with. reportDownloadProgress reads it
         * to label progress, and it sends an empty classId for URLs not in the map.
         */
        internal var classIdByUrl = HashMap<String, String>()
        /**
         * Reset to false each time startDownloadFromNative starts a download.
         */
        internal var downloadFlag: Boolean = false
        /**
         * Answers the download most recently started by startDownloadFromNative. Only this class
         * can set it, while any code can run it through updateDownloadingCancel.
         */
        var downloadCallback: (suspend (CoroutineScope, Boolean) -> Unit)? = null
            private set

        /**
         * Does nothing when no callback is set. Otherwise it runs the callback in a new
         * main-dispatcher scope and passes that scope in, so the callback can launch more work
         * there. The scope has no parent, so the work is not cancelled with any screen.
         */
        fun updateDownloadingCancel(isDownloading: Boolean) {
            downloadCallback?.let {
                CoroutineScope(Dispatchers.Main).launch {
                    it(this, isDownloading)
                }
            }
        }

    }

    /**
     * Answers Flutter with the requested ebook ids that are not yet downloaded, checked on the IO
     * scheduler. Ids may arrive as any Number and are converted with toInt. Example: ebookIds [3,
     * 7] with only 7 downloaded gives {ebookIds: [3]}. When ebookIds is not an ArrayList, result
     * gets no answer.
     */
    fun fetchDownloadedEbooks(data: Map<String, Any>?, result: MethodChannel.Result) {
        Completable.create {
            val packageId = data?.get("packageId") as? Int
            if (data?.get("ebookIds") is ArrayList<*>) {
                @Suppress("UNCHECKED_CAST")
                val ebookIds = data?.get("ebookIds") as? ArrayList<Number>
                val resultMap = HashMap<String, Any>()
                val missingEbookIds = ArrayList<Int>()
                if (ebookIds != null) {
                    for (ebookId in ebookIds) {
                        val id = ebookId.toInt()
                        if (!ContentDatabase.getInstance().isDownloaded(
                                id.toString(),
                                ContentDownloadTags.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.id)
                            )
                        ) {
                            missingEbookIds.add(id)
                        }
                    }
                }
                resultMap["ebookIds"] = missingEbookIds
                result.success(resultMap)
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
    }

    /**
     * Looks up a download request by the parsed URL; startDownloadFromNative treats a non-null
     * request as already downloaded.
     */
    fun getDownloadRequest(url: String, context: Context): DownloadRequest? {
        return DrmHelper.getInstance(context).getDownloadRequest(Uri.parse(url))

    }

    /**
     * Builds the MediaItem passed to the download manager. DRM-protected items get a license URL
     * whose key is the scheduleId for scheduled content and the url otherwise, and other items are
     * marked as M3U8. When a download request already exists, its id, URI, cache key, stream keys
     * and key set id overwrite what was set before, since the builder keeps the last value set.
     */
    private fun buildMediaItem(
        context: Context,
        videoContent: VideoItem,
        isPersistent: Boolean,
    ): MediaItem {

        val downloadRequest = DrmHelper.getInstance(context).getDownloadRequest(Uri.parse(videoContent.downloadUri))


        val mediaItemBuilder = MediaItem.Builder().setUri(videoContent.downloadUri)
            .setMediaMetadata(MediaMetadata.Builder().setTitle("Test Media").build())

        if (videoContent.isDrmProtected)
        {
            val licenseKey = if (videoContent.isScheduled) videoContent.scheduleId else videoContent.url
            val licenseUrl = DrmHelper.buildLicenseUrl(
                videoContent.licenseSource,
                videoContent.isScheduled,
                isPersistent,
                licenseKey,
                videoContent.licenseToken
            )
            mediaItemBuilder.setDrmUuid(UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"))
                .setDrmLicenseUri(licenseUrl)
                .setDrmKeySetId(Base64Codec.decode(videoContent.keySetId))
        } else {
            mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
        }

        downloadRequest?.let {
            mediaItemBuilder
                .setMediaId(it.id)
                .setUri(it.uri)
                .setCustomCacheKey(it.customCacheKey)
                .setStreamKeys(it.streamKeys)
                .setDrmKeySetId(it.keySetId)
        }
        return mediaItemBuilder.build()
    }


    /**
     * Removes the download from the manager and its database row, both on the calling thread. The
     * manager takes the full parsed URI, while the row is deleted by the id that
     * Utils.getVideoIdFromUrl extracts, the same key startDownloadFromNative stores as video_id.
     */
    fun removeVideoDownload(
        context: Context,
        videoId: String?,
    ) {
        DrmHelper.getInstance(context).removeDownload(Uri.parse(videoId))
        ContentDatabase.getInstance()
            .deleteDownload(
                Utils.getVideoIdFromUrl(videoId),
                ContentDownloadTags.getContentNameById(ContentDownloadTags.VIDEO_DOWNLOAD.id)
            )
    }

    /**
     * Builds a purchased PackagesModel and opens PurchaseActivity, either directly or, when
     * needsToSync is true, through the child-package flow with subId as the expected child count.
     * The parameters fill differently named fields: override becomes hasTests and isCourseGroup
     * becomes hasLiveTest.
     */
    fun navigateToListingOldView(
        context: Context,
        packageId: Int,
        title: String,
        thumbnail: String,
        categories: String,
        subId: Int,
        timestamp: Long,
        needsToSync: Boolean,
        subtitle: String?,
        isCourseGroup: Boolean,
        override: Boolean,
        packageCourses: String
    ) {
        // Splits on ", ", so "A, B" gives [A, B] and an empty string gives an empty list. The list
        // fills both categories and products.
        val categoriesList = if ((categories.length) > 0) categories.split(", ") else listOf()
        val packagesModel = PackagesModel(
            id = packageId,
            title = title,
            thumbnail = thumbnail,
            hasTests = override,
            date = Date(timestamp),
            subId = subId,
            categories = categoriesList,
            isPurchased = true,
            products = categoriesList,
            hasLiveTest = isCourseGroup,
            courses = packageCourses,
            subtitle = subtitle
        )
        navigationJob = (context as? AppCompatActivity)?.lifecycleScope?.launch {
            if (needsToSync) {
                oneParentOneChildFlowOldView(context, true, packagesModel, subId) { }
            } else {
                context.startActivity(getPurchaseActivityIntent(context, null, packagesModel))
            }
        }
    }

    /**
     * Opens the store package screen, passing packageId both inside StoreProductData and as the
     * last newIntent argument.
     */
    fun openComprehensivePackage(context: Context, packageId: Int, title: String, categories: String) {
        val data = StoreProductData().apply {
            setProductId(packageId)
            setTitle(title)
            setCategories(categories)
        }
        val intent = ComprehensivePackageActivity.newIntent(context, data, null, false, true, packageId)
        Utils.startActivity(context, intent, R.string.A_NONE)
    }


    /**
     * Runs the child-package flow with bundlePackagesCount as the number of children to wait for.
     * The model carries only id, title, subId and categories, so the other PurchaseActivity extras
     * take whatever PackagesModel defaults to.
     */
    fun onNavigateToOldViewMahaPackDetails(
        context: Context,
        packageId: Int,
        title: String,
        categories: String,
        subtitle: String?,
        needsToSync: Boolean,
        subId: Int,
        examName: String,
        bundlePackagesCount: Int

    ) {
        val categoriesList = if ((categories.length) > 0) categories.split(", ") else listOf()
        navigationJob = (context as? AppCompatActivity)?.lifecycleScope?.launch {
            oneParentOneChildFlowOldView(
                context,
                needsToSync,
                PackagesModel(
                    id = packageId,
                    title = title,
                    subId = subId,
                    categories = categoriesList
                ),
                bundlePackagesCount
            ) { }
        }
    }


    // Runs the action on the main thread after the delay and keeps repeating it with the same delay.
    internal fun runDelayed(delay: Long, action: () -> Unit): Handler {

        // Each run posts itself again only after action returns, so runs are spaced by delay plus
        // the action's own time. With a delay of 1000, the first run comes after about one second.
        // The runs stop only when the caller removes the callbacks on the returned handler.
        val handler = Handler(Looper.getMainLooper())
        val repeatingRunnable = object : Runnable {
            override fun run() {
                action()
                handler.postDelayed(this, delay)
            }
        }
        handler.postDelayed(repeatingRunnable, delay)
        return handler


    }

    /**
     * Starts an offline download of a class video requested from Flutter. If a download request
     * already exists for the URL, it only shows a toast and sends isVideoAlreadyDownloaded.
     * Otherwise it records the class id, writes the video and package rows on the IO scheduler,
     * builds a persistent MediaItem and hands it to DrmHelper, answering result through
     * downloadCallback. The database write is not awaited, so it can finish after the download has
     * started.
     */
    fun startDownloadFromNative(
        context: Context,
        url: String,
        isDrmEnabled: Boolean,
        isLiveClass: Boolean,
        packageId: Int,
        classId: String,
        drmProviderId: Int,
        videoTitle: String?,
        packageTitle: String?,
        packageThumbnail: String?,
        expiryDate: Long?,
        duration: Int?,
        watchedTime: Int?,
        facultyName: String?,
        channel: MethodChannel?,
        result: MethodChannel.Result?
    ) {


        val videoContent = VideoItem()
        videoContent.setUrl(url)
        videoContent.setVideoId(classId)
        videoContent.setScheduled(isLiveClass)
        videoContent.setScheduleId(classId)
        // A provider id of 0 is stored when DRM is off, whatever drmProviderId was passed.
        videoContent.setDrmProvider(if (isDrmEnabled) drmProviderId else 0)
        videoContent.setPackageId(packageId.toString())
        videoContent.setTitle(videoTitle)

        videoContent.setThumbnailUrl(packageThumbnail)
        // A null duration or watchedTime is stored as 0.
        videoContent.setTotalDuration((duration ?: 0).toLong())
        videoContent.setWatchTime((watchedTime ?: 0).toLong())
        videoContent.setFaculties(
            listOf(
                Faculty().apply { setName(facultyName) }
            )
        )
        if (getDownloadRequest(url, context) != null) {
            ToastHelper.show(
                context,
                context.getString(R.string.already_downloaded),
                ToastType.ERROR
            )
            channel?.invokeMethod("isVideoAlreadyDownloaded", true)
        } else {


            videoContent.setDownloadUrl(url)
            // Only the first class id for a URL is kept, so a later call with the same URL and
            // another classId keeps the old label in progress reports.
            if (!classIdByUrl.containsKey(url)) {
                classIdByUrl[url] = classId
            }
            Completable.create {
                val values = videoContent.toContentValues()
                values.put("p_id", packageId)
                values.put("v_index", 0)
                // video_id comes from the URL, the same key that clearVideoDetails uses here and
                // that removeVideoDownload deletes by.
                values.put("video_id", Utils.getVideoIdFromUrl(url))
                values.put("subject_name", "")
                values.put("chapter_name", "")
                values.put("old_video_download", false)
                values.put("uri", videoContent.downloadUri)
                values.put("thumbnail", videoContent.thumbnailUrl)
                values.remove("olc_type")
                values.remove("external_schedule_id")
                ContentDatabase.getInstance()
                    .clearVideoDetails(packageId.toString(), Utils.getVideoIdFromUrl(url))
                ContentDatabase.getInstance().insertAll("t_video_details", arrayListOf(values))
                val packages = MyPackages()
                packages.setId(packageId)
                packages.setTitle(packageTitle)
                packages.setImageUrl(packageThumbnail)
                packages.setExpiryDate(expiryDate ?: 0L)
                ContentDatabase.getInstance().savePackage(packages, isLiveClass, false)
                it.onComplete()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()

            // downloadUri is read after setDownloadUrl(url). When it is null, only a toast is
            // shown and result gets no answer.
            if (videoContent.downloadUri == null) {
                ToastHelper.show(
                    context.applicationContext,
                    context.getString(R.string.something_went_wrong),
                    ToastType.ERROR
                )
            } else {

                // Passing true builds the license URL for persistent playback when the item is
                // DRM-protected.
                val mediaItem = buildMediaItem(
                    context,
                    videoContent,
                    true
                )
                // Replaces any earlier callback, so an earlier download's result is no longer
                // answered. Set before the download starts, which may answer at once.
                downloadFlag = false
                downloadCallback = { _, isDownloading ->
                    StartDownloadFromNativeAction(result)(isDownloading)
                }
                // startDownload is given null where other callers might pass more, along with the
                // item built above and its VideoItem.
                DrmHelper.getInstance(context)
                    .startDownload(context, null, mediaItem, videoContent)
                attachDownloadingListener(context, channel)
            }

        }
    }

    fun openStorefrontEbook(context: Context, map: Map<String, String>?) {
        val packageId = map?.get("packageId")
        val packageTitle = map?.get("packageTitle")
        val packageImageUrl = map?.get("packageImageUrl")
        val ebookId = map?.get("ebookId")
        val ebookTitle = map?.get("ebookTitle")
        val ebookImageUrl = map?.get("ebookImageUrl")
        val contentLink = map?.get("contentLink")
        val ebookPageNo = map?.get("ebookPageNo")
        val ebookFinalUrl = map?.get("ebookFinalUrl")
        val ebookPageDownloadedFilePath =
            map?.get("ebookDownloadedFilePath")
        // A missing packageExpiry is stored as an expiry of 0.
        val packageExpiry =
            map?.get("packageExpiry")?.toLong()
        val isCopyrightShown =
            java.lang.Boolean.parseBoolean(
                map?.get("isCopyrightShown")
            )

        // parseBoolean makes a missing flag false, so is_ebook_policy_accepted is overwritten with
        // false when the key is absent.
        MainApp.getInstance().putBoolean(
            "is_ebook_policy_accepted", isCopyrightShown
        )
        val packageItem: StorefrontEBookPackage = StorefrontEBookPackage()
        packageItem.setImageUrl(packageImageUrl)
        packageItem.setTitle(packageTitle)
        packageItem.setId(packageId)
        packageItem.setExpiryDate(
            packageExpiry ?: 0L
        )

        val ebookItem: EbookDownloadItem =
            EbookDownloadItem()
        ebookItem.setTitle(ebookTitle)
        ebookItem.setId(ebookId)
        ebookItem.setImageUrl(ebookImageUrl)
        ebookItem.setFilePath(
            ebookPageDownloadedFilePath
        )
        // A missing page gives 0, but non-numeric text throws NumberFormatException.
        ebookItem.setPageNo(ebookPageNo?.toInt() ?: 0)

        Completable.create {
            ContentDatabase.getInstance().updateDownloadStatus(
                ebookId,
                "COMPLETED",
                ContentDownloadTags.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.id)
            )
            if (ContentDatabase.getInstance().shouldSaveEbook(ebookId)) {
                val values = ebookItem.toContentValues()
                values.put("file_path", ebookItem.filePath)
                values.put("p_id", packageId)
                // The ebook id is reused as download_id, the same id updateDownloadStatus above
                // and cancelEbookDownload use.
                values.put("download_id", ebookId)
                // page_no is written as the raw string and overrides the item's value, so a
                // missing page stores null here while the item holds 0.
                values.put("page_no", ebookPageNo)
                ContentDatabase.getInstance().insertAll("t_ebooks", arrayListOf(values))
            }
            val packageValues = packageItem.toContentValues()
            ContentDatabase.getInstance()
                .update("t_packages_ebooks", packageValues, "p_id=?", arrayOf(packageId))
            it.onComplete()
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()

    }

    /**
     * Sends one onDownloadChanged message per download that is partway through, meaning strictly
     * between 0 and 100 percent, as a JSON string with state, uri, classId and percent. Downloads
     * at exactly 0 or 100, or with an unknown (negative) percentage, are skipped. Example: a
     * download at 42.5% of a URL in classIdByUrl sends its class id.
     */
    fun reportDownloadProgress(channel: MethodChannel?) {
        Logger.d("VideoAdapter", "updateProgress")
        val currentDownloads = DrmHelper.getDownloadManager(MainApp.getInstance()).currentDownloads

        if (currentDownloads == null)
        {
            return

        }
        else
        {
            for (data in currentDownloads)
            {
                Logger.d("VideoAdapter", "task Download -> ${data.percentDownloaded}")
                Logger.d("VideoAdapter", "task Download byte -> ${data.bytesDownloaded}")

                if (data.percentDownloaded > 0.0 && data.percentDownloaded < 100.0) {
                    val downloadMap: HashMap<String, Any?> = hashMapOf()
                    downloadMap["state"] = data.state
                    downloadMap["uri"] = data.request.uri.toString()
                    downloadMap["classId"] = classIdByUrl[data.request.uri.toString()] ?: ""
                    downloadMap["percentDownloaded"] = data.percentDownloaded
                    Logger.d("MyContentHelper", "downloadMap -> $downloadMap")
                    // passing data as a JSONObject
                    channel?.invokeMethod("onDownloadChanged", JSONObject(downloadMap).toString())
                }
            }

        }

    }

    /**
     * Deletes an ebook's download record and its t_ebooks row on the IO scheduler, both keyed by
     * the same id that openStorefrontEbook recorded.
     */
    fun cancelEbookDownload(map: Map<String, String>?) {
        val ebookId = map?.get("ebookId") ?: ""
        Completable.create {
            ContentDatabase.getInstance().deleteDownload(
                ebookId,
                ContentDownloadTags.getContentNameById(ContentDownloadTags.EBOOK_DOWNLOAD.id)
            )
            ContentDatabase.getInstance().deleteRows("t_ebooks", ebookId)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()

    }
}
