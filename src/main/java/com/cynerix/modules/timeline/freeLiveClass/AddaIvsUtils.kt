/*
 * Fills the shared IVS player `Configuration` object and opens `IVSPlayerActivity` for a live
 * class, either from raw schedule fields passed over a Flutter `MethodChannel` or from a
 * `FreeLiveClassModel`. The companion object holds process-wide state that both launch paths and
 * `syncPackageData` read and reset: the current model, package title, auto-play, first-launch and
 * sync-only flags. For a model, `launchLiveClass` writes session, player and `AppConfig` settings
 * into `Configuration`. It then chains a purchase check and, for a single package, a title fetch
 * before handing the Intent to the caller. Network calls are RxJava chains started from an IO
 * coroutine scope, and their results arrive on the main thread.
 */
package com.cynerix.modules.timeline.freeLiveClass

import com.cynerix.analytics.AnalyticsHelper
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.cynerix.app.AppConfig
import com.cynerix.app.ExternalDisplayAlert
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.PlayerConfig
import com.cynerix.ivs.common.SessionData
import com.cynerix.ivs.player.ui.IVSPlayerActivity
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.timeline.model.AttachmentItems
import com.cynerix.modules.timeline.model.FreeLiveClassModel
import com.cynerix.modules.timeline.model.UserFlcActivityEventMapper
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import io.flutter.plugin.common.MethodChannel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddaIvsUtils {

    /**
     * The scope is not bound to any lifecycle, so coroutines started here outlive the caller. Each
     * instance owns its own scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    companion object {
        // Holds the title of the first product returned by `syncPackageTitle`, or an empty string
        // when there is none. It is cleared whenever a different model is launched or synced.
        var packageTitle: String = ""

        // `launchLiveClass` always sets this to true, while `startIvsPlayer` copies its
        // `isSessionIdEnabled` argument into it.
        var isAutoPlay: Boolean = true

        // Set to true when a new model is picked up, then overwritten with the purchase result. It
        // becomes false when the purchase check fails.
        var isFirstLaunch: Boolean = true

        // All state lives in the companion object and `Configuration`, so the separate instance
        // created inside `startIvsPlayer` works on the same data as this one.
        val instance: AddaIvsUtils by lazy { AddaIvsUtils() }

        // Guards `Configuration.callback` so that the Flutter result of one `startIvsPlayer` call
        // is answered at most once.
        var isSdkInitialized = false

        // Compared with `!=`, which calls `equals`. A model equal to the current one therefore
        // keeps its chat state, title and first-launch flag.
        var currentModel: FreeLiveClassModel? = null
            private set

        // Only `resetConfiguration` and `applyConfiguration` write this flag. `startIvsPlayer` and
        // `applyConfiguration` both leave it false.
        var isSyncOnly: Boolean = false
            private set
    }
    /**
     * When `externalScheduleId` is empty, the method returns before touching `Configuration`. When
     * the device is offline, it returns after both handlers are installed but before the session
     * is configured or the activity starts.
     */
    fun startIvsPlayer(
        context: Context,
        externalScheduleId: String,
        packageId: String,
        packageName: String,
        teacherName: String,
        className: String,
        startTimeMillis: Long,
        endTimeMillis: Long,
        classId: String,
        sourceScreen: String,
        isSessionIdEnabled: Boolean,
        isRealTimeReporingEnabled: Boolean,
        result: MethodChannel.Result?
    ) {
        if (TextUtils.isEmpty(externalScheduleId)) {
            ToastHelper.show(
                context,
                context.getString(R.string.we_are_sorry_for_delay),
                ToastType.SUCCESS
            )
            return
        }

        // The flag is reset before the new callback is installed, and the previous callback is
        // dropped. This way only this call's result can be answered.
        isSdkInitialized = false
        Configuration.callback = null
        // Reports the first callback value back to the caller only once
        Configuration.callback = { isSuccess ->
            try {
                // If the SDK reports true and then false, only true reaches Flutter, because the
                // flag blocks every later report. Any exception from replying is swallowed.
                if (!isSdkInitialized) {
                    result?.success(isSuccess)
                    isSdkInitialized = true
                }
            } catch (e: Throwable) {
            }
        }

        Configuration.activityHandler = { activity, deviceName ->
            if (!ExternalDisplayAlert.isShowing()) {
                // The showing flag is set before `show`, so further calls from the SDK are skipped
                // while an alert is up.
                ExternalDisplayAlert.setShowing(true)
                ExternalDisplayAlert.setDeviceName(deviceName)
                ExternalDisplayAlert.show(activity, deviceName)
            }

        }
        if(!Utils.isInternetAvailable()) {
            ToastHelper.show(context, context.getString(R.string.internet_is_not_connected), ToastType.ERROR)
            return
        }

        val androidPlayerActivity = Intent(context, IVSPlayerActivity::class.java)
        androidPlayerActivity.putExtra("USER_ID", MainApp.getInstance().getUserId())
        androidPlayerActivity.putExtra("USER_NAME", MainApp.getInstance().getUserName())
        androidPlayerActivity.putExtra("USER_EMAIL", MainApp.getInstance().getUserEmail())
        androidPlayerActivity.putExtra("USER_PHONE", MainApp.getInstance().getUserMobile())
        androidPlayerActivity.putExtra("USER_PROFILE_PIC", MainApp.getInstance().getUserImage())
        androidPlayerActivity.putExtra("IS_REAL_TIME_ENABLED", isRealTimeReporingEnabled)
        androidPlayerActivity.putExtra("CHANNEL_ID", externalScheduleId)
        isAutoPlay = isSessionIdEnabled

        // Here the course name comes from the `packageName` argument. The model-based path leaves
        // it blank instead.
        Configuration.uiConfig = (
            SessionData(
                channelId = externalScheduleId,
                contentId = packageId,
                courseName = packageName,
                teacherName = teacherName,
                topicName = className,
                startTimeMillis = startTimeMillis,
                endTimeMillis = endTimeMillis
            )
        )
        // This runs after setUiConfig because resetConfiguration does not touch the UI config. It
        // also clears isSyncOnly, enables chat and blanks the package title.
        AddaIvsUtils().resetConfiguration(false)
        // The session event is logged after the reset, so it carries whatever `analyticsConfig`
        // holds at that point.
        AnalyticsHelper.logSessionEvent("start_session_adda", Configuration.analyticsConfig,
            null, sourceScreen, MainApp.getInstance().getUserId(), classId)

        // The activity starts only after `Configuration` is complete, since the intent itself
        // carries only user details, the channel id and the real-time flag.
        context.startActivity(androidPlayerActivity)

    }

    /**
     * `value` goes into `isSyncOnly`. The method turns chat back on and blanks the package name
     * and resolution heights, then rebuilds the player, environment and `AppConfig`-derived
     * settings. `uiConfig` is left untouched.
     */
    fun resetConfiguration(value:Boolean){
        isSyncOnly = value
        Configuration.isChatEnabled = true
        Configuration.packageName = ""
        Configuration.resolutionHeights = arrayListOf()

        Configuration.playerConfig = createUserInfo()
        // Any environment other than `PRODUCTION` maps to staging.
        Configuration.environmentType = (
            if (EnvironmentManager.getEnvironmentType() == EnvironmentManager.EnvironmentType.PRODUCTION)
                Configuration.EnvironmentType.PROD_ENV else Configuration.EnvironmentType.STAGING_ENV
        )


        Configuration.cacheKey = ""
        AppConfig.getInstance().getLastPosition()
        Configuration.lastPosition = AppConfig.getInstance().getLastPosition()

        // When no quality name is stored, `highQualityLabel` keeps its previous value.
        if(AppConfig.getInstance().getIVSAutoConfigQualityName()!= null){
            Configuration.highQualityLabel = AppConfig.getInstance().getIVSAutoConfigQualityName()!!
        }
        // Without an IVS config, all eight fields below keep whatever values they held before.
        if(AppConfig.getInstance().getIvsConfig() != null){
            Configuration.isReportingEnabled = AppConfig.getInstance().getIvsConfig().isReportingEnabled()
            Configuration.isCaptionsEnabled = AppConfig.getInstance().getIvsConfig().isCaptionsEnabled()
            Configuration.isPipEnabled = AppConfig.getInstance().getIvsConfig().isPipEnabled()
            Configuration.retryLimit = AppConfig.getInstance().getIvsConfig().getRetryLimit()
            // Converts seconds to milliseconds, for example 5 becomes 5000. The `1000L` literal
            // makes the product a `Long`.
            Configuration.intervalMillis = AppConfig.getInstance().getIvsConfig().getIntervalSeconds() * 1000L
            Configuration.customHeaders = AppConfig.getInstance().getIvsConfig().getCustomHeaders()
            Configuration.qualityLimits = AppConfig.getInstance().getIvsConfig().getQualityLimits()
            Configuration.networkMinBandwidth = AppConfig.getInstance().getIvsConfig().getNetworkMinBandwidth()
        }
        // The language code is read from the current app locale on every reset.
        Configuration.languageCode = LocaleManager.getCurrentLocale()

    }

    /**
     * The product URL is the endpoint base with the numeric id appended, so id 42 becomes base
     * followed by "42". The callback runs on the main thread with false on error and true
     * otherwise.
     */
    private fun syncPackageTitle(packageId: Int, isSynced: ((Boolean) -> Unit)?) {
        scope.launch {
            val inappProductId = StoreEndpoints.PRODUCT_DETAILS_URL + packageId
            MainApp.getInstance().getAppComponent().getApiService().getStoreProductList(inappProductId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    isSynced?.invoke(false)
                }
                .subscribe { response ->
                    val packageName = response.storeProductDataArray?.products?.getOrNull(0)?.title ?: ""
                    Configuration.packageName = packageName
                    packageTitle = response.storeProductDataArray?.products?.getOrNull(0)?.title ?: ""
                    isSynced?.invoke(true)
                }
        }
    }
    /**
     * The boolean passed to `isSynced` reports whether the request succeeded, not whether the
     * package was bought. An unpurchased package still yields true, with chat disabled.
     */
    private fun syncIsPackagePurchased(packageIds: Int, isSynced: ((Boolean) -> Unit)?) {
        scope.launch {
            MainApp.getInstance().getAppComponent().getApiService().checkPackagePurchased(packageIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError {
                    isFirstLaunch = false
                    Configuration.isChatEnabled = false
                    isSynced?.invoke(false)
                }
                .subscribe { response ->
                    val isPurchased = response.data ?: false
                    Configuration.isChatEnabled = isPurchased
                    isFirstLaunch = isPurchased
                    val appConfig  = AppConfig.getInstance()
                    val appSettings = appConfig?.getIvsConfig()
                    // Reporting needs both a purchase and the IVS config switch. This overrides
                    // the value that `applyConfiguration` copied from `AppConfig`.
                    val isEnabled = isPurchased && appSettings?.isReportingEnabled() == true
                    Configuration.isReportingEnabled = isEnabled
                    isSynced?.invoke(true)
                }
        }
    }

    /**
     * Shows a progress dialog and then either hands the Intent to `launchIntent` or shows an error
     * toast. When `packageIds` or `packageId` is null or empty, no request is made and neither
     * `launchIntent` nor `hideProgressDialog` is called.
     */
    fun launchLiveClass(model: FreeLiveClassModel, context: Context, launchIntent: ((Intent) -> Unit)?) {

        if(!Utils.isInternetAvailable()){
            ToastHelper.show(context, R.string.internet_is_not_connected,ToastType.ERROR)
            return
        }
        // A missing user token stops the launch before any state is changed or the dialog is
        // shown.
        if(MainApp.getInstance().getUserToken()==null){
            ToastHelper.show(context, R.string.internet_is_not_connected,ToastType.ERROR)
            return
        }

        (context as? BaseActivity)?.showProgressDialog(R.string.please_wait, true)

        // Switching to a different model clears the chat flag, title and first-launch state left
        // behind by the previous class.
        if(model!= currentModel){
            Configuration.isChatEnabled = true
            Configuration.packageName = ""
            isFirstLaunch =true
            packageTitle = ""
            currentModel = model
        }

        val intent = Intent(context, IVSPlayerActivity::class.java)

        intent.putExtra("USER_ID", MainApp.getInstance().getUserId())
        intent.putExtra("USER_NAME", MainApp.getInstance().getUserName())
        intent.putExtra("USER_EMAIL", MainApp.getInstance().getUserEmail())
        intent.putExtra("USER_PHONE", MainApp.getInstance().getUserMobile())
        intent.putExtra("USER_PROFILE_PIC", MainApp.getInstance().getUserImage())
        intent.putExtra("CHANNEL_ID",model.externalScheduleId)
        isAutoPlay = true
        // Runs before the purchase check, so the later response can overwrite the chat and
        // reporting values set here.
        applyConfiguration(model)
        // With one package, the purchase check uses `packageId` and the title fetch uses
        // `packageIds[0]`. The Intent is handed over once the title callback fires, whether or not
        // the title loaded.
        if(model.packageIds?.size == 1) {
            model.packageId?.let { it ->
                syncIsPackagePurchased(it.toInt()) { isChatEnabled ->
                    if (isChatEnabled && model.packageIds != null) {
                        syncPackageTitle(
                            (model.packageIds?.get(0)?.toInt() ?: 0)
                        ) {
                            launchIntent?.invoke(intent)
                        }
                    } else {
                        ToastHelper.show(context, R.string.some_error_occurred, ToastType.ERROR)
                    }
                    (context as? BaseActivity)?.hideProgressDialog()
                }
            }
        }
        else if((model.packageIds?.size ?: 0) > 1){
            // With several packages, no title is fetched, and the Intent is handed over right
            // after a successful purchase check.
            model.packageId?.let { it ->
                syncIsPackagePurchased(it.toInt()) { isChatEnabled ->
                    if (isChatEnabled ) {
                        launchIntent?.invoke(intent)
                    } else {
                        ToastHelper.show(context, R.string.some_error_occurred, ToastType.ERROR)
                    }
                    (context as? BaseActivity)?.hideProgressDialog()
                }
            }
        }
    }
    /**
     * Combines the user token with service URLs from `EnvironmentManager` for the active
     * environment.
     */
    private fun createUserInfo(): PlayerConfig {
    return PlayerConfig(
            MainApp.getInstance().getUserToken(),
            515,
            EnvironmentManager.getBaseUrl(),
            EnvironmentManager.getIvsServiceUrl(),
            EnvironmentManager.getChatServiceUrl(),
            EnvironmentManager.getEventServiceUrl(),
            EnvironmentManager.getReportServiceUrl()
        )
    }

    /**
     * `contentId` uses `toString()` on `packageId`, so a null id becomes the text "null".
     * `courseName` stays blank here, and the title is later fetched into
     * `Configuration.packageName`.
     */
    private fun createPackageConfig(flcModel: FreeLiveClassModel) : SessionData {
        return SessionData(
            channelId = flcModel.externalScheduleId?:"",
            contentId = flcModel.packageId.toString(),
            courseName = "",
            teacherName = flcModel.facultyName ?: "",
            topicName = flcModel.title?:"",
            startTimeMillis = flcModel.startTime?:0L,
            endTimeMillis = flcModel.endTime?:0L
        )
    }
    /**
     * Unlike `resetConfiguration`, this sets `uiConfig` and resolution heights from the model. It
     * leaves the chat flag and package name as they are.
     */
    private fun applyConfiguration(flcModel: FreeLiveClassModel) {
        isSyncOnly = false
        try {
            // Each package id is converted to `Int`, for example ["12","34"] becomes [12, 34]. If
            // any conversion throws, the previous `resolutionHeights` value is kept.
            Configuration.resolutionHeights = (
                flcModel.packageIds?.map { it.toInt() } ?: emptyList()
            )
        } catch (e: Throwable) {

        }

        Configuration.uiConfig = createPackageConfig(flcModel)

        Configuration.playerConfig = createUserInfo()
        Configuration.environmentType = (
            if (EnvironmentManager.getEnvironmentType() == EnvironmentManager.EnvironmentType.PRODUCTION)
                Configuration.EnvironmentType.PROD_ENV else Configuration.EnvironmentType.STAGING_ENV
        )


        Configuration.cacheKey = ""
        AppConfig.getInstance().getLastPosition()
        Configuration.lastPosition = AppConfig.getInstance().getLastPosition()

        if(AppConfig.getInstance().getIVSAutoConfigQualityName()!= null){
            Configuration.highQualityLabel = AppConfig.getInstance().getIVSAutoConfigQualityName()!!
        }
        if(AppConfig.getInstance().getIvsConfig() != null){
            Configuration.isReportingEnabled = AppConfig.getInstance().getIvsConfig().isReportingEnabled()
            Configuration.isCaptionsEnabled = AppConfig.getInstance().getIvsConfig().isCaptionsEnabled()
            Configuration.isPipEnabled = AppConfig.getInstance().getIvsConfig().isPipEnabled()
            Configuration.retryLimit = AppConfig.getInstance().getIvsConfig().getRetryLimit()
            Configuration.intervalMillis = AppConfig.getInstance().getIvsConfig().getIntervalSeconds() * 1000L
            Configuration.customHeaders = AppConfig.getInstance().getIvsConfig().getCustomHeaders()
            Configuration.qualityLimits = AppConfig.getInstance().getIvsConfig().getQualityLimits()
            Configuration.networkMinBandwidth = AppConfig.getInstance().getIvsConfig().getNetworkMinBandwidth()
        }
        Configuration.languageCode = LocaleManager.getCurrentLocale()
    }

    /**
     * Does the same purchase and title sync as `launchLiveClass`, but without an Intent or
     * progress dialog. Unlike there, the model reset happens before the connectivity check.
     */
    fun syncPackageData(model: FreeLiveClassModel, context: Context, isSynced: ((Boolean) -> Unit)?) {
        if (model != currentModel) {
            Configuration.isChatEnabled = true
            Configuration.packageName = ""
            isFirstLaunch = true
            packageTitle = ""
            currentModel = model
        }

        if (!Utils.isInternetAvailable()) {
            ToastHelper.show(context, R.string.internet_is_not_connected, ToastType.ERROR)
            return
        }

        // For a single package, `isSynced` receives the outcome of the title fetch. For several
        // packages it receives true after a successful purchase check.
        if (model.packageIds?.size == 1) {
            // Single package sync logic
            model.packageId?.let { packageId ->
                syncIsPackagePurchased(packageId.toInt()) { isChatEnabled ->
                    if (isChatEnabled && model.packageIds != null) {
                        syncPackageTitle(model.packageIds?.get(0)?.toInt() ?: 0) { isTitleSynced ->
                            isSynced?.invoke(isTitleSynced)
                        }
                    } else {
                        ToastHelper.show(context, R.string.some_error_occurred, ToastType.ERROR)
                    }
                }
            }
        } else if ((model.packageIds?.size ?: 0) > 1) {
            // Multiple package sync logic
            model.packageId?.let { packageId ->
                syncIsPackagePurchased(packageId.toInt()) { isChatEnabled ->
                    if (isChatEnabled) {
                        isSynced?.invoke(true)
                    } else {
                        ToastHelper.show(context, R.string.some_error_occurred, ToastType.ERROR)
                    }
                }
            }
        }
    }

    /**
     * When the mapper returns null for the attachment, nothing is sent. The call runs on the IO
     * scope, so this method returns at once.
     */
    fun traceUserActivityEvent(metaData: AttachmentItems, serviceName: String) {
        try {
            scope.launch {
                val request = UserFlcActivityEventMapper.toRequest(metaData)
                request?.let { req ->
                    MainApp.getInstance().getAppComponent().getApiService().traceUserActivityEvent(serviceName, req)
                }
            }
        } catch (e: Throwable) {
        }
    }

}
