package com.cynerix.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.di.AppComponent;
import com.cynerix.app.di.AppModule;
import com.cynerix.app.di.DaggerAppComponent;
import com.cynerix.analytics.DeviceDetailsUploadHelper;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.bookmark.BookmarkDataCorrectionTask;
import com.cynerix.modules.bookmark.quiz.QuizDataCorrectionTask;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.rewards.model.RewardPointsHelper;
import com.cynerix.modules.storefront.StorefrontQuizSynTask;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.modules.youtube.sync.YouTubeDataSyncHelper;
import com.cynerix.utils.CampaignHelper;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.PubSub;
import com.cynerix.utils.Utils;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

/**
 * Application subclass that exposes itself through a static instance and wraps the "account_sett"
 * preference file with typed getters and setters.
 */
public class MainApp extends Application implements com.cynerix.ivs.common.IVSMoEngageEventSender,
        com.cynerix.ivs.di.provider.IVSPlayerComponentProvider {

    public static final String ACCOUNT_SETTINGS = "account_sett";

    private PubSub pubSub;

    /**
     * Stays null until onCreate runs, so static callers that run before that see null.
     */
    public static MainApp _instance;

    private Handler uiHandler;

    public static MainApp getInstance() {
        return _instance;
    }

    /** The application's context. */
    public static android.content.Context getAppContext() {
        return _instance;
    }

    public PubSub getPubSub() {
        return pubSub;
    }

    private EventDispatcher eventDispatcher;

    /** The dispatcher of screens' task events: the same as getEventDispatcher(). */
    public EventDispatcher getEventNotifier() {
        return getEventDispatcher();
    }

    /** The dispatcher of screens' update events: the same as getEventDispatcher(). */
    public EventDispatcher getEventManager() {
        return getEventDispatcher();
    }

    /** The dispatcher of the paid course screens' update events: the same as getEventDispatcher(). */
    public EventDispatcher getEventBusManager() {
        return getEventDispatcher();
    }

    /** The app's in-app event bus (listeners called on the main thread), made on first use. */
    public synchronized EventDispatcher getEventDispatcher() {
        if (eventDispatcher == null) {
            eventDispatcher = new EventDispatcher();
        }
        return eventDispatcher;
    }

    private AppComponent appComponent;

    /**
     * The app's Dagger component, built on first use (after onCreate has set the base URLs).
     */
    public synchronized AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        }
        return appComponent;
    }

    /**
     * How capable this device is, from its memory: the total RAM in GB, at most 5 (a device the system
     * marks low-RAM scores 1 at most). The 3D models need 3.
     */
    public float getDeviceScore() {
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        float score = Math.min(5F, info.totalMem / (1024F * 1024F * 1024F));
        return am.isLowRamDevice() ? Math.min(1F, score) : score;
    }

    /** The app's API services (getApiService() and the others) come from the app component. */
    public AppComponent getApiProvider() {
        return getAppComponent();
    }

    private volatile boolean initialized;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before every other step so code called during the rest of start-up can reach
        // the app through getInstance.
        _instance = this;

        // Base URLs are swapped only when the "is_stag" preference is true; otherwise the
        // AppConfig values stay as they are. This runs before the SDK and analytics set-up below.
        if (isStaging()) {
            AppConfig.BASE_URL = "https://stagingapi.example/";
            AppConfig.BASE_URL_EXTRA = "https://stagingextraapi.example/";
            AppConfig.BASE_USER_URL = "https://staginguserapi.example/";
            AppConfig.BASE_STOREFRONT_URL = "https://stagingstore.example/";
        }
        // The system property "cynerix.server" (e.g. http://127.0.0.1:8089) points all four base
        // URLs at that server.
        String server = System.getProperty("cynerix.server");
        if (!TextUtils.isEmpty(server)) {
            AppConfig.BASE_USER_URL = server + "/user/";
            AppConfig.BASE_URL = server + "/api/";
            AppConfig.BASE_URL_EXTRA = server + "/extra/";
            AppConfig.BASE_STOREFRONT_URL = server + "/store/";
            AppConfig.YOUTUBE_DATA_API_URL = server + "/google/youtube/v3/";
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        // The store's product page draws its images with Fresco's SimpleDraweeView.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        AnalyticsHelper.initialize(getApplicationContext());
        // The attribution SDK, with its deep-link listener.
        com.cynerix.analytics.event_tracker.SolsavikInitializer.INSTANCE.initialise(this);

        // Runs after AnalyticsHelper.initialize because it logs install and update events.
        checkAppVersion();

        pubSub = new PubSub();
        uiHandler = new Handler();
        // setSingletonInstance throws IllegalStateException once a singleton exists; that is
        // swallowed, so a second set-up keeps the first instance. RGB_565 stores two bytes per
        // pixel instead of four and has no alpha channel.
        try {
            Picasso.Builder builder = new Picasso.Builder(this);
            builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
            Picasso.setSingletonInstance(builder.build());
        } catch (IllegalStateException e) {
            // Picasso singleton already set
        }
        Utils.initAppMode();
        // Initialize Content Database
        ContentDatabase.getInstance();
        // The quiz engine: its config, network time, workers and database.
        com.cynerix.app.quiz.QuizInitHelper.initAddaQuiz(this);
        initialized = true;
    }

    /** True once onCreate has set the app up. */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * A missing key reads as -1 and counts as a fresh install, which stores the current code under
     * both keys. Any other difference, including a lower stored code, counts as an update: stored
     * 98 against 99 keeps 98 as old, stores 99 as current and logs "AppUpdate_98_to_99". An
     * unchanged code does nothing.
     */
    private void checkAppVersion() {
        int oldVersionCode = getInt("pref_app_version_code_current", -1);
        int currentVersionCode;
        try {
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return;
        }
        if (oldVersionCode == -1) {
            saveInt("pref_app_version_code_current", currentVersionCode);
            saveInt("pref_app_version_code_old", currentVersionCode);
            AnalyticsHelper.logCrash("AppInstall_" + currentVersionCode);
            AnalyticsHelper.logEvent("AppInstall", String.valueOf(currentVersionCode));
            DeviceDetailsUploadHelper.saveDeviceDetailsUploaded(false);
        } else if (oldVersionCode != currentVersionCode) {
            saveInt("pref_app_version_code_old", oldVersionCode);
            saveInt("pref_app_version_code_current", currentVersionCode);
            AnalyticsHelper.logCrash("AppUpdate_" + oldVersionCode + "_to_" + currentVersionCode);
            AnalyticsHelper.logEvent("AppUpdate", oldVersionCode + "_to_" + currentVersionCode);
            DeviceDetailsUploadHelper.saveDeviceDetailsUploaded(false);
            onAppUpgrade(oldVersionCode, currentVersionCode);
        }
    }

    public int getOldVersionCode() {
        return getInt("pref_app_version_code_old", -1);
    }

    public int getCurrentVersionCode() {
        return getInt("pref_app_version_code_current", -1);
    }

    public void onAppUpgrade(int oldVersion, int currentVersion) {
        AnalyticsHelper.logUpdateEvent();
    }

    /**
     * The two correction tasks and the exam sync always run; everything else needs a non-empty
     * token. The numbered syncs also need both a selected exam and a selected language, and each
     * runs only once its own wait time is over.
     */
    public void syncDataOnAppStart() {
        BookmarkDataCorrectionTask.executeTask();
        QuizDataCorrectionTask.executeTask();
        ExamDataHelper.getInstance().sync();
        if (isLoggedIn()) {
            String examId = ExamDataHelper.getInstance().getSelectedExamId();
            String language = ExamDataHelper.getInstance().getSelectedLanguageId();
            if (!TextUtils.isEmpty(examId) && !TextUtils.isEmpty(language)) {
                if (SyncDataHelper.isWaitTimeOverForNewest(1, null))
                    SyncDataHelper.syncData(getApplicationContext(), 1, true, false);

                if (SyncDataHelper.isWaitTimeOverForNewest(2, null))
                    SyncDataHelper.syncData(getApplicationContext(), 2, true, false);

                if (SyncDataHelper.isWaitTimeOverForNewest(7, null))
                    SyncDataHelper.syncData(getApplicationContext(), 7, true, false);

                if (SyncDataHelper.isWaitTimeOverForNewest(5, "ALL"))
                    SyncDataHelper.syncData(getApplicationContext(), 5, true, false);
            }
            StorefrontQuizSynTask.execute(MainApp.getInstance());
            YouTubeDataSyncHelper.syncPlaylistNextPageData(getApplicationContext());

            AppConfig.getInstance().sync();
            RewardPointsHelper.pull();
            RewardPointsHelper.push();
            RewardPointsHelper.pushReferralPoints();
            CampaignHelper.pullReferralCountFromServer(false);
            ContentDownloaderService.deleteExtraContent();
            ContentDownloaderService.downloadAllWebPages();
            DeviceDetailsUploadHelper.push();
            com.cynerix.workmanager.WorkManagerHelper.schedulePeriodicWork();
        }
    }

    public Handler getUIHandler() {
        return uiHandler;
    }

    /**
     * An empty stored token counts as logged out, the same as a missing one.
     */
    public boolean isLoggedIn() {
        String token = MainApp.getInstance().getSharedPref().getString("cptoken", null);
        return !TextUtils.isEmpty(token);
    }

    /** The app's own settings (the same store as getSharedPref). */
    public SharedPreferences getPreferences() {
        return getSharedPref();
    }

    /** The app's JSON reader and writer. */
    public com.google.gson.Gson getGson() {
        return new com.google.gson.Gson();
    }

    public void putString(String key, String value) {
        saveString(key, value);
    }

    public void setPreference(String key, String value) {
        saveString(key, value);
    }

    /** Keeps a flag that the screens read with getBoolean (e.g. "is_user_blocked"). */
    public void setPreference(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setUserName(String name) {
        getSharedPref().edit().putString("cpusername", name).apply();
    }

    public SharedPreferences getSharedPref() {
        return getSharedPreferences(ACCOUNT_SETTINGS, Context.MODE_PRIVATE);
    }

    /** The interceptors of the app's own HTTP clients: the signed-in user's token, as AppModule's client sends it. */
    public java.util.List<okhttp3.Interceptor> getInterceptors() {
        return java.util.Collections.singletonList(chain -> {
            String token = getUserToken();
            return chain.proceed(token == null ? chain.request()
                    : chain.request().newBuilder().header("X-JWT-Token", token).build());
        });
    }

    public String getUserToken() {
        return getSharedPref().getString("cptoken", null);
    }

    /** The signed-in user's id (saved by LoginActivity as a long), or null when nobody is signed in. */
    public String getUserId() {
        long id = getSharedPref().getLong("cpuserid", -1L);
        return id == -1L ? null : String.valueOf(id);
    }

    /** The notification list of the signed-in user (the user's id), or null when nobody is signed in. */
    public String getListId() {
        return getUserId();
    }

    public String getUserName() {
        return getSharedPref().getString("cpusername", null);
    }

    public String getUserEmail() {
        return getSharedPref().getString("cpuseremail", null);
    }

    /** Whether a signed-in user's name or e-mail is saved on the device. */
    public boolean hasSavedProfile() {
        return !TextUtils.isEmpty(getUserName()) || !TextUtils.isEmpty(getUserEmail());
    }

    /** The main-thread handler (the same one as getUIHandler). */
    public Handler getMainHandler() {
        return uiHandler;
    }

    /** The user's mobile number, saved once it is verified by OTP; null before. */
    public String getUserMobile() {
        return getSharedPref().getString("cpusermobile", null);
    }

    public void setUserMobile(String mobile) {
        getSharedPref().edit().putString("cpusermobile", mobile).apply();
    }

    public boolean isMobileVerified() {
        return getSharedPref().getBoolean("cpusermobileverified", false);
    }

    public void setMobileVerified(boolean verified) {
        getSharedPref().edit().putBoolean("cpusermobileverified", verified).apply();
    }

    /** A user attribute for the analytics user profile. */
    public void setUserAttribute(String name, String value) {
        com.cynerix.analytics.Analytics.setUserProperty(name, value);
    }

    /** The dispatcher of app-wide update tasks: the same as getEventDispatcher(). */
    public EventDispatcher getTaskManager() {
        return getEventDispatcher();
    }

    /** The name the forum (comments, doubts) knows the signed-in user by. */
    public String getApiUsername() {
        return getUserName();
    }

    /** The signed-in user's id on the forum: the app's own user id. */
    public String getSecondaryUserId() {
        return getUserId();
    }

    /** The name shown on the user's posts. */
    public String getUserDisplayName() {
        return getUserName();
    }

    public boolean isUserLoggedIn() {
        return isLoggedIn();
    }

    public void putInt(String key, int value) {
        getSharedPref().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getSharedPref().edit().putLong(key, value).apply();
    }

    public String getProfilePicUrl() {
        return getUserImage();
    }

    public String getProfileImageUrl() {
        return getUserImage();
    }

    public void saveUserName(String name) {
        getSharedPref().edit().putString("cpusername", name).apply();
    }

    public String getDateOfBirth() {
        return getSharedPref().getString("cpuserdob", null);
    }

    public void saveDateOfBirth(String dateOfBirth) {
        getSharedPref().edit().putString("cpuserdob", dateOfBirth).apply();
    }

    public String getCategory() {
        return getSharedPref().getString("cpusercategory", null);
    }

    public void saveCategory(String category) {
        getSharedPref().edit().putString("cpusercategory", category).apply();
    }

    public void savePhone(String phone) {
        setUserMobile(phone);
    }

    public void setPhoneVerified(boolean verified) {
        setMobileVerified(verified);
    }

    /** The signed-in user's profile picture URL, or null. */
    public String getUserImage() {
        return getSharedPref().getString("cpuserprofilepic", null);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return getSharedPref().getBoolean(key, defaultVal);
    }

    /**
     * commit writes synchronously and blocks the calling thread. Despite its name, defaultVal is
     * the value stored; the same holds for the other save methods.
     */
    public void saveBoolean(String key, boolean defaultVal) {
        SharedPreferences.Editor editor = getSharedPref().edit();
        editor.putBoolean(key, defaultVal);
        editor.commit();
    }

    public boolean getBooleanPreference(String key, boolean defaultVal) {
        return getBoolean(key, defaultVal);
    }

    public void putBooleanPreference(String key, boolean value) {
        saveBoolean(key, value);
    }

    public void setBooleanPreference(String key, boolean value) {
        saveBoolean(key, value);
    }

    /** Set once the first page of the user's purchased packages is stored. */
    public void setParentPackagesSynced(boolean synced) {
        putBooleanPreference("parent_packages_synced", synced);
    }

    /**
     * Whether a course screen reloads its watch progress when a chapter screen returns: progress
     * is kept in the database while videos play, so it may have changed.
     */
    public boolean shouldRefreshVideoProgress() {
        return true;
    }

    /** Stores the value at once (apply), without blocking the caller. */
    public void putBoolean(String key, boolean value) {
        getSharedPref().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defaultVal) {
        return getSharedPref().getLong(key, defaultVal);
    }

    public void saveLong(String key, long defaultVal) {
        SharedPreferences.Editor editor = getSharedPref().edit();
        editor.putLong(key, defaultVal);
        editor.commit();
    }

    public void putLongPreference(String key, long value) {
        getSharedPref().edit().putLong(key, value).apply();
    }

    public void setPrefLong(String key, long value) {
        putLongPreference(key, value);
    }

    public void putFloatPreference(String key, float value) {
        getSharedPref().edit().putFloat(key, value).apply();
    }

    /** The event log (its members are static; callers reach it through the app). */
    public com.cynerix.analytics.AnalyticsTracker getAnalyticsTracker() {
        return new com.cynerix.analytics.AnalyticsTracker();
    }

    public int getInt(String key, int defaultVal) {
        return getSharedPref().getInt(key, defaultVal);
    }

    public void saveInt(String key, int defaultVal) {
        SharedPreferences.Editor editor = getSharedPref().edit();
        editor.putInt(key, defaultVal);
        editor.commit();
    }

    public String getString(String key, String defaultVal) {
        return getSharedPref().getString(key, defaultVal);
    }

    public void saveString(String key, String defaultVal) {
        SharedPreferences.Editor editor = getSharedPref().edit();
        editor.putString(key, defaultVal);
        editor.commit();
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = getSharedPref().edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * A null array does nothing; all keys are removed in a single commit.
     */
    public void removeKeys(String... keys) {
        if (keys != null) {
            SharedPreferences.Editor editor = getSharedPref().edit();
            for (String key : keys) {
                editor.remove(key);
            }
            editor.commit();
        }
    }

    /**
     * The wait counts as over when the stored time lies in the future, as after the clock moved
     * back, or when strictly more than waitTime has passed. A missing key reads as 0, so the first
     * check is over. With last 1000 and wait 500, time 1500 is not over and 1501 is.
     */
    public boolean isWaitTimeOver(String key, long waitTime) {
        long lastUpdateTime = getLong(key, 0);
        long currTime = System.currentTimeMillis();

        return (lastUpdateTime > currTime) || currTime > waitTime + lastUpdateTime;
    }

    /**
     * Uses the sync interval from AppConfig as the wait time.
     */
    public boolean isWaitTimeOver(String key) {
        return isWaitTimeOver(key, AppConfig.getInstance().getSyncInterval());
    }

    /** The signed-in user's second token (the live tests' token), kept under "cptoken256". */
    public String getUserToken256() {
        return getPreferenceString("cptoken256", null);
    }

    /** The signed-in user's token ("cptoken"), or null when nobody is signed in. */
    public String getAuthToken() {
        return getSharedPref().getString("cptoken", null);
    }

    /** The forum user name the doubt forum's syncs ask for (getDiscourseUserName). */
    public String getUsername() {
        return getDiscourseUserName();
    }

    /** The user's name on the discussion forum: their user id. */
    public String getDiscourseUserName() {
        return getUserId();
    }

    public boolean isStaging() {
        return getSharedPref().getBoolean("is_stag", false);
    }

    /** Whether one of the app's tasks is rooted in the Home screen (so a screen can go back to it). */
    public boolean isHomeActivityRunning() {
        android.app.ActivityManager manager = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.AppTask task : manager.getAppTasks()) {
            android.content.ComponentName base = task.getTaskInfo().baseActivity;
            if (base != null && com.cynerix.modules.home.HomeActivity.class.getName().equals(base.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isExternalStorageOn() {
        return getBoolean("is_extstore_on", false);
    }

    public void saveExternalStorageOn(boolean isOn) {
        saveBoolean("is_extstore_on", isOn);
        AnalyticsHelper.logEvent(Utils.getString(R.string.AC_ExternalStorageChange), String.valueOf(isOn));
    }

    /**
     * A missing value and a stored -1 both give 16.
     */
    public int getAppDefaultFontSize() {
        int fontSize = getInt("pref_sett_font_size", -1);
        if (fontSize == -1) {
            fontSize = 16;
        }
        return fontSize;
    }

    public void saveAppDefaultFontSize(int fontSize) {
        saveInt("pref_sett_font_size", fontSize);
        AnalyticsHelper.logEvent(Utils.getString(R.string.AC_FontSizeChange), String.valueOf(fontSize));
    }

    public String getUserEmailId() {
        return getString("cpuseremail", null);
    }

    /** The live-class player's graph is the app's. */
    @Override
    public AppComponent getComponent() {
        return getAppComponent();
    }

    /** The live-class player's analytics events, logged under the "live_class" category. */
    @Override
    public void sendEvent(String eventName, Object properties) {
        AnalyticsHelper.logEvent("live_class", eventName, String.valueOf(properties));
    }

    /**
     * The player's telemetry (a class's buffering logs and latency): logged as its other events, and sent at once
     * to the app's event service with the properties' fields as attributes (a nested one as its JSON text).
     */
    @Override
    public void sendIVSEvent(String eventName, Object properties) {
        sendEvent(eventName, properties);
        java.util.Map<String, Object> attributes = new java.util.HashMap<>();
        com.google.gson.JsonElement tree = new com.google.gson.Gson().toJsonTree(properties);
        if (tree.isJsonObject()) {
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : tree.getAsJsonObject().entrySet()) {
                attributes.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        com.cynerix.event.core.analytics.AnalyticsController.INSTANCE.trackEvent(this, eventName, attributes, true);
    }

    @Override
    public void send(String eventName, Object properties) {
        sendEvent(eventName, properties);
    }

    private volatile boolean featureUpdateDialogShowing;

    /** Whether the paid packages' expiry is still to be compared once in this run (My Content clears it). */
    private volatile boolean paidStatusSyncRequired = true;

    /** Whether My Content's bookmarks tab has started the bookmark sync in this run. */
    private volatile boolean bookmarkSyncDone;

    public boolean isPaidStatusSyncRequired() {
        return paidStatusSyncRequired;
    }

    public void setPaidStatusSyncRequired(boolean required) {
        paidStatusSyncRequired = required;
    }

    public boolean isBookmarkSyncDone() {
        return bookmarkSyncDone;
    }

    public void setBookmarkSyncDone(boolean done) {
        bookmarkSyncDone = done;
    }

    /** Whether the feature-update dialog is on screen, so it is not shown twice. */
    public boolean isFeatureUpdateDialogShowing() {
        return featureUpdateDialogShowing;
    }

    public void setFeatureUpdateDialogShowing(boolean showing) {
        featureUpdateDialogShowing = showing;
    }

    /** Sets a boolean flag preference to true. */
    public void markFlag(String key) {
        saveBoolean(key, true);
    }

    /** The day/night mode that Utils.initAppMode applies (1 day, 2 night). */
    public void setThemeMode(int mode) {
        saveInt("pref_app_mode", mode);
    }

    public int getIntPreference(String key, int defaultVal) {
        return getInt(key, defaultVal);
    }

    public void putIntPreference(String key, int value) {
        saveInt(key, value);
    }

    /** The main-thread handler (the same as getUIHandler). */
    public Handler getHandler() {
        return getUIHandler();
    }

    /** The day/night mode in force (AppCompatDelegate.MODE_NIGHT_*), as Utils.initAppMode set it. */
    public int getThemeMode() {
        return androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode();
    }
    /** The app's REST services (the app component's ApiService). */
    public com.cynerix.retrofit.ApiManager getApiManager() {
        return new com.cynerix.retrofit.ApiManager(getAppComponent().getApiService());
    }

    /** The REST services, as the video screens name them. */
    public com.cynerix.retrofit.ApiManager getApiClient() {
        return getApiManager();
    }

    /** The signed-in user's phone number (the stored mobile). */
    public String getUserPhone() {
        return getUserMobile();
    }

    /** The signed-in user's phone number, as the add-phone dialogs show it. */
    public String getPhoneNumber() {
        return getUserMobile();
    }

    public boolean getBooleanPref(String key, boolean defaultVal) {
        return getBoolean(key, defaultVal);
    }

    public void putBooleanPref(String key, boolean value) {
        putBooleanPreference(key, value);
    }

    public String getPreferenceString(String key, String defaultVal) {
        return getString(key, defaultVal);
    }

    /** A kept string preference (the same store as getPreferenceString). */
    public String getPreference(String key, String defaultVal) {
        return getString(key, defaultVal);
    }

    public void putPreference(String key, String value) {
        saveString(key, value);
    }

    /** The way the user signed in, as kept under "cplogintype"; 0 when none is kept. */
    public int getLoginType() {
        return getInt("cplogintype", 0);
    }

    public String getPrefString(String key, String defaultVal) {
        return getString(key, defaultVal);
    }

    public void putPrefString(String key, String value) {
        getSharedPref().edit().putString(key, value).apply();
    }

    public void putStringPref(String key, String value) {
        putPrefString(key, value);
    }

    public String getStringPref(String key, String defaultVal) {
        return getString(key, defaultVal);
    }

    public boolean getPrefBoolean(String key, boolean defaultVal) {
        return getBoolean(key, defaultVal);
    }

    public void putPrefBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putPrefLong(String key, long value) {
        putLongPreference(key, value);
    }

    /** The app's preferences (the account settings that the other pref members read). */
    public SharedPreferences getDefaultPreferences() {
        return getSharedPref();
    }

    /** The payment gateway's environment: its sandbox on debug builds, else production. */
    public com.cynerix.modules.nativestore.payment.AppEnvironment getAppEnvironment() {
        return AppConfig.isDebugMode() ? com.cynerix.modules.nativestore.payment.AppEnvironment.SANDBOX
                : com.cynerix.modules.nativestore.payment.AppEnvironment.PRODUCTION;
    }

    /** The signed-in user's id as the video screens log it. */
    public String getLoginId() {
        return getUserId();
    }

    public String getUserImageUrl() {
        return getUserImage();
    }

    public String getUserProfilePic() {
        return getUserImage();
    }

    /** A map of longs kept in the preferences as JSON (empty when none is kept). */
    public java.util.HashMap<String, Long> getLongMap(String key) {
        String json = getSharedPref().getString(key, null);
        java.util.HashMap<String, Long> map = json == null ? null : new com.google.gson.Gson().fromJson(json,
                new com.google.gson.reflect.TypeToken<java.util.HashMap<String, Long>>() { }.getType());
        return map == null ? new java.util.HashMap<>() : map;
    }

    public void putLongMap(String key, java.util.HashMap<String, Long> map) {
        getSharedPref().edit().putString(key, new com.google.gson.Gson().toJson(map)).apply();
    }

    /** Set when a screen changed what the user's lists show, so they load again. */
    private volatile boolean refreshRequired;

    public boolean isRefreshRequired() {
        return refreshRequired;
    }

    public void setRefreshRequired(boolean refreshRequired) {
        this.refreshRequired = refreshRequired;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshRequired = refreshPending;
    }
}
