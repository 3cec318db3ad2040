package com.cynerix.app;

import android.os.Build;
import android.text.TextUtils;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.home.model.PromotionCardData;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.utils.SerializeUtil;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server-driven settings, one process-wide instance. Int flags count as on only when equal to 1. A
 * -1 field means the value was not supplied and is skipped when a pulled config is merged.
 */
public class AppConfig extends ResponseMetadata {

    /**
     * These are mutable, but Apis copies them into its constants on first use, so reassigning them
     * later leaves those URLs unchanged.
     */
    public static String BASE_USER_URL = "https://userapi.quizapp.example/";
    public static String BASE_URL = "https://api.quizapp.example/";
    public static String BASE_URL_EXTRA = "https://extraapi.quizapp.example/";
    public static String BASE_STOREFRONT_URL = "https://store.quizapp.example/";
    public static String YOUTUBE_DATA_API_URL = "https://www.googleapis.com/youtube/v3/";
    /**
     * This is the device OS SDK level as a string, sent as apiVersion by pull.
     */
    public static final String API_VERSION = "" + Build.VERSION.SDK_INT;

    public static final String KEY_LAST_SYNC_TIME = "pref_last_sync_time_app_config";
    /**
     * Fixed once per process by the static block. It is 4 in debug and otherwise 1000*60*60*24 =
     * 86,400,000, one day in milliseconds, matching the System.currentTimeMillis stamp.
     */
    private static final long syncWaitTime;
    public static final String FEEDBACK_EMAIL = "app-support@quizapp.example";
    public static final String STOREFRONT_FEEDBACK_EMAIL = "store-support@quizapp.example";
    public static final int WEBPAGES_CACHED_LIMIT = 60;

    // DEBUG
    @SerializedName("debug")
    private int debug = -1;

    /** How each DRM provider's licences are bound, by provider index. */
    @SerializedName("drmProviderMappings")
    private java.util.List<com.cynerix.app.model.DrmMapping> drmProviderMappings;

    /** The content categories, by index. */
    @SerializedName("categories")
    private java.util.List<com.cynerix.app.model.CategoryItem> categories;

    // push
    @SerializedName("pushInterval")
    private long pushInterval = -1L;

    // sync
    @SerializedName("syncInterval")
    private long syncInterval = -1L;

    // referral points
    @SerializedName("referralPoints")
    private int referralPoints = -1;
    @SerializedName("referrerPoints")
    private int referrerPoints = -1;

    // quiz completion
    @SerializedName("pointsPerQuestion")
    private long pointsPerQuestion = -1L;

    // switch to https
    @SerializedName("switchToHttps")
    private int switchToHttps = -1;

    @SerializedName("httpsFallback")
    private int httpsFallback = -1;

    @SerializedName("cloneReq")
    private int cloneRequest = -1;

    /**
     * This field and baUseCustomUserAgent start at 0, not -1. A parsed response that leaves them
     * at their initializer therefore applies 0 instead of being skipped.
     */
    @SerializedName(("applyLayerOnWebView"))
    private int applyLayerOnWebView = 0;

    @SerializedName("baUseCustomUserAgent")
    private int baUseCustomUserAgent = 0;

    // promoTitle
    @SerializedName("promoTitle")
    private String promoTitle = null;

    // promoDescription
    @SerializedName("promoDes")
    private String promoDescription = null;

    // promoButton
    @SerializedName("promoButton")
    private String promoButton = null;

    // promoURL
    @SerializedName("promoURL")
    private String promoURL = null;

    // promoOpenType
    @SerializedName("promoOType")
    private String promoOpenType = null;

    // promoThumbnail
    @SerializedName("promoThumb")
    private String promoThumbnail = null;

    // The feature-update dialog's texts
    @SerializedName("featureUpdateTitle")
    private String featureUpdateTitle = null;

    @SerializedName("featureUpdateMessage")
    private String featureUpdateMessage = null;

    @SerializedName("featureUpdateNote")
    private String featureUpdateNote = null;

    @SerializedName("helpUrl")
    private String helpUrl = null;

    @SerializedName("exploreDeeplink")
    private String exploreDeeplink = null;

    @SerializedName("nativeHelp")
    private Boolean nativeHelpEnabled = false;

    // the gold (bookmarks/downloads) entries of My Content, and whether its lists start with a
    // section header row
    @SerializedName("goldEnabled")
    private Boolean goldEnabled = false;

    @SerializedName("sectionHeaderShown")
    private Boolean sectionHeaderShown = false;

    // the live player's settings, the label of its automatic quality and the position a
    // recording starts at (ms)
    @SerializedName("ivsConfig")
    private IvsConfig ivsConfig = null;

    @SerializedName("ivsAutoQualityName")
    private String ivsAutoConfigQualityName = null;

    @SerializedName("ivsLastPosition")
    private long lastPosition = 0;

    // the assistant button: per screen (an AddaAIEnum value) "0" hides it; the page it opens
    @SerializedName("addaAI")
    private java.util.HashMap<String, String> addaAIMap = null;
    private java.util.HashMap<String, String> categoryTagMap = null;

    @SerializedName("addaAIUrl")
    private String addaAIUrl = null;

    static {
        // This runs during class initialization and already calls getInstance, which is why
        // instance is declared below with no initializer. Debug is read from the stored or default
        // config here, so a later pulled debug value does not change the wait.
        syncWaitTime = getInstance().isDebug() ? 4 : 1000 * 60 * 60 * 24;
    }

    private AppConfig() {
    }

    /**
     * Applied only when no stored config could be loaded. A restored config keeps its stored
     * values, including any -1.
     */
    private void setDefaults() {
        debug = 0;
        switchToHttps = 1;
        pushInterval = 0;
        // 1000*60*60 = 3,600,000, which is one hour if read as milliseconds.
        syncInterval = 1000 * 60 * 60;
        referralPoints = 10;
        referrerPoints = 10;
        pointsPerQuestion = 1;
        httpsFallback = 0;
        cloneRequest = 1;
        applyLayerOnWebView = 0;
        baUseCustomUserAgent = 0;
    }

    // no initializer: it is set from the static block above and must not be reset afterwards
    private static AppConfig instance;

    /**
     * Lazily loads the copy that commit saved under "app_config". Any exception while reading is
     * swallowed and falls back to a fresh object with defaults.
     */
    public static AppConfig getInstance() {

        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {

                    // first try to retrieve
                    try {
                        instance = (AppConfig) SerializeUtil.deserialize(MainApp.getInstance()
                                .getApplicationContext(), "app_config");
                    } catch (Exception e) {
                    }

                    // if does not exist
                    if (instance == null) {
                        instance = new AppConfig();
                        instance.setDefaults();
                    }
                }
            }
        }

        return instance;
    }

    public boolean isDebug() {
        return debug == 1;
    }

    /** Whether the app logs for debugging: the config's debug flag. */
    public static boolean isLogEnabled() {
        return getInstance().isDebug();
    }

    /** Whether this is a debug build: the debug flag of the one config. */
    public static boolean isDebugBuild() {
        return getInstance().isDebug();
    }

    public boolean isLoggerEnabled() {
        return isDebug();
    }

    public boolean isSwitchToHttps() {
        return switchToHttps == 1;
    }

    public long getPushInterval() {
        return pushInterval;
    }

    public long getSyncInterval() {
        return syncInterval;
    }

    /** The bundle ("maha pack") package id the config names; none is configured here, so -1. */
    public long getMahaPackId() {
        return -1L;
    }

    /** Which "view more" screens the config picks (ViewMoreUiMappingType values); none is configured here, so OLD_UI. */
    public long getViewMoreUiMappingType() {
        return com.cynerix.app.model.ViewMoreUiMappingType.OLD_UI.getValue();
    }

    /** How many courses the batch page's "all courses" tile counts; none is configured here, so 0 (tile hidden). */
    public int getAllCourseCount() {
        return 0;
    }

    /** Days left for choosing the exams of a bundle; none is configured here, so -1 (no deadline). */
    public long getExamSelectionDaysLeft() {
        return -1L;
    }

    public int getReferralPoints() {
        return referralPoints;
    }

    public int getReferrerPoints() {
        return referrerPoints;
    }

    /** Coins a quiz gives for each mark: the points per question. */
    public long getCoinsPerMark() {
        return pointsPerQuestion;
    }

    /** Coins a referral gives the invited user: the referral points. */
    public int getReferralCoins() {
        return referralPoints;
    }

    /** Coins worth ₹1 of store discount. */
    public float getPointsPerRupee() {
        return 1;
    }

    public String getTermsAndPrivacyUrl() {
        return Apis.PrivacyPolicy.URL;
    }

    public long getPointsPerQuestion() {
        return pointsPerQuestion;
    }

    public boolean isHttpFallbackOn() {
        return httpsFallback == 1;
    }

    public boolean isCloneRequestOn() {
        return cloneRequest == 1;
    }


    public boolean isLayerAppliedOnWebView() {
        return applyLayerOnWebView == 1;
    }

    public boolean isBACustomUserAgent() {
        return baUseCustomUserAgent == 1;
    }

    public String getFeatureUpdateTitle() {
        return featureUpdateTitle;
    }

    public String getFeatureUpdateMessage() {
        return featureUpdateMessage;
    }

    /** The help page's address; none unless the config sends one. */
    public String getHelpUrl() {
        return helpUrl;
    }

    /** The link the empty certificate list's "explore courses" opens; none unless the config sends one. */
    public String getExploreDeeplink() {
        return exploreDeeplink;
    }

    /** Whether help opens in the app (a help session) rather than the help page. */
    public Boolean isNativeHelpEnabled() {
        return nativeHelpEnabled;
    }

    public boolean isGoldEnabled() {
        return Boolean.TRUE.equals(goldEnabled);
    }

    public boolean isSectionHeaderShown() {
        return Boolean.TRUE.equals(sectionHeaderShown);
    }

    public String getFeatureUpdateNote() {
        return featureUpdateNote;
    }

    /** The assistant button's setting per screen; empty unless the config sends it. */
    public java.util.Map<String, String> getAddaAIMap() {
        return addaAIMap == null ? new java.util.HashMap<>() : addaAIMap;
    }

    /** The tag text shown on store products per category ("VIDEOS", "MAHAPACK", ...); none unless the config sends it. */
    public java.util.Map<String, String> getCategoryTagMap() {
        return categoryTagMap;
    }

    /** The assistant's page; none unless the config sends one. */
    public String getAddaAIUrl() {
        return addaAIUrl;
    }

    /** The live player's settings, or null when the config names none. */
    public IvsConfig getIvsConfig() {
        return ivsConfig;
    }

    /** The label of the live player's automatic quality, or null to keep the player's own. */
    public String getIVSAutoConfigQualityName() {
        return ivsAutoConfigQualityName;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public PromotionCardData getPromotionCardData() {
        // A card exists only when promoURL is non-null and non-empty. The other promo fields may
        // still be null.
        return TextUtils.isEmpty(promoURL) ? null : new PromotionCardData(promoURL, promoTitle, promoDescription,promoButton, promoThumbnail, promoOpenType);
    }

    /**
     * Writes under "app_config", the same key getInstance reads. Failures are only printed, so
     * memory and disk can differ afterwards.
     */
    public void commit() {
        try {
            SerializeUtil.serialize(MainApp.getInstance(), "app_config", this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean isWaitTimeOverForSync() {
        return MainApp.getInstance().isWaitTimeOver(KEY_LAST_SYNC_TIME, syncWaitTime);
    }

    /**
     * Pulls at most once per syncWaitTime, counted from the last stamped response.
     */
    public void sync() {
        if (isWaitTimeOverForSync()) {
            pull();
        }
    }

    /**
     * Changes are merged into the shared instance, but AppConfig.this is what gets committed. Call
     * this on getInstance(), or disk and memory will disagree.
     */
    public void pull() {

        CPResponseListener listener = new CPResponseListener() {
            @Override
            public void onResponse(CPRequest request, Object response) {
                applyConfig(request, (AppConfig) response);
            }

            public void applyConfig(CPRequest<AppConfig> request, AppConfig newConfig) {

                if (newConfig != null) {

                    // if has been some change yet
                    boolean hasChange = false;

                    // DEBUG
                    int debug = newConfig.debug;
                    // The field is taken only when supplied (not -1) and different from the
                    // current value, and only then does it count as a change.
                    if (debug != -1 && instance.debug != debug) {
                        instance.debug = debug;
                        hasChange = true;
                    }

                    // push
                    long pushInterval = newConfig.pushInterval;
                    if (pushInterval != -1 && instance.pushInterval != pushInterval) {
                        instance.pushInterval = pushInterval;
                        hasChange = true;
                    }

                    // sync
                    long syncInterval = newConfig.syncInterval;
                    if (syncInterval != -1 && instance.syncInterval != syncInterval) {
                        instance.syncInterval = syncInterval;
                        hasChange = true;
                    }

                    // quiz completion
                    long pointsPerQuestion = newConfig.pointsPerQuestion;
                    if (pointsPerQuestion != -1 && instance.pointsPerQuestion != pointsPerQuestion) {
                        instance.pointsPerQuestion = pointsPerQuestion;
                        hasChange = true;
                    }

                    // referral points
                    int referralPoints = newConfig.referralPoints;
                    if (referralPoints != -1 && instance.referralPoints != referralPoints) {
                        instance.referralPoints = referralPoints;
                        hasChange = true;
                    }

                    int referrerPoints = newConfig.referrerPoints;
                    if (referrerPoints != -1 && instance.referrerPoints != referrerPoints) {
                        instance.referrerPoints = referrerPoints;
                        hasChange = true;
                    }

                    // switch to https
                    int switchToHttps = newConfig.switchToHttps;
                    if (switchToHttps != -1 && instance.switchToHttps != switchToHttps) {
                        instance.switchToHttps = switchToHttps;
                        hasChange = true;
                    }

                    // Http Fallback
                    int httpsFallback = newConfig.httpsFallback;
                    if (httpsFallback != -1 && instance.httpsFallback != httpsFallback) {
                        instance.httpsFallback = httpsFallback;
                        hasChange = true;
                    }

                    // Clone Request
                    int cloneReq = newConfig.cloneRequest;
                    if (cloneReq != -1 && instance.cloneRequest != cloneReq) {
                        instance.cloneRequest = cloneReq;
                        hasChange = true;
                    }

                    // Apply Layer On WebView
                    int applyLayerOnWebView = newConfig.applyLayerOnWebView;
                    if (applyLayerOnWebView != -1 && instance.applyLayerOnWebView != applyLayerOnWebView) {
                        instance.applyLayerOnWebView = applyLayerOnWebView;
                        hasChange = true;
                    }

                    // Custom User Agent
                    int baUseCustomUserAgent = newConfig.baUseCustomUserAgent;
                    if (baUseCustomUserAgent != -1 && instance.baUseCustomUserAgent != baUseCustomUserAgent) {
                        instance.baUseCustomUserAgent = baUseCustomUserAgent;
                        hasChange = true;
                    }

                    // promoURL
                    String url = newConfig.promoURL;
                    // Promo strings have no sentinel. A null in the response clears the local
                    // value, and a null promoURL removes the card.
                    if (!Utils.equals(url, instance.promoURL)) {
                        instance.promoURL = url;
                        hasChange = true;
                    }

                    // promoTitle
                    String title = newConfig.promoTitle;
                    if (!Utils.equals(title, instance.promoTitle)) {
                        instance.promoTitle = title;
                        hasChange = true;
                    }

                    // promoDescription
                    String des = newConfig.promoDescription;
                    if (!Utils.equals(des, instance.promoDescription)) {
                        instance.promoDescription = des;
                        hasChange = true;
                    }

                    // promoButton
                    String button = newConfig.promoButton;
                    if (!Utils.equals(button, instance.promoButton)) {
                        instance.promoButton = button;
                        hasChange = true;
                    }

                    // promoThumbnail
                    String thumb = newConfig.promoThumbnail;
                    if (!Utils.equals(thumb, instance.promoThumbnail)) {
                        instance.promoThumbnail = thumb;
                        hasChange = true;
                    }

                    // promoOpenType
                    String otype = newConfig.promoOpenType;
                    if (!Utils.equals(otype, instance.promoOpenType)) {
                        instance.promoOpenType = otype;
                        hasChange = true;
                    }

                    // feature-update dialog texts, taken as sent like the promo card's
                    if (!Utils.equals(newConfig.featureUpdateTitle, instance.featureUpdateTitle)
                            || !Utils.equals(newConfig.featureUpdateMessage, instance.featureUpdateMessage)
                            || !Utils.equals(newConfig.featureUpdateNote, instance.featureUpdateNote)) {
                        instance.featureUpdateTitle = newConfig.featureUpdateTitle;
                        instance.featureUpdateMessage = newConfig.featureUpdateMessage;
                        instance.featureUpdateNote = newConfig.featureUpdateNote;
                        hasChange = true;
                    }

                    // help page and in-app help switch, taken whenever sent
                    if (newConfig.helpUrl != null && !newConfig.helpUrl.equals(instance.helpUrl)) {
                        instance.helpUrl = newConfig.helpUrl;
                        hasChange = true;
                    }
                    if (newConfig.exploreDeeplink != null && !newConfig.exploreDeeplink.equals(instance.exploreDeeplink)) {
                        instance.exploreDeeplink = newConfig.exploreDeeplink;
                        hasChange = true;
                    }
                    if (newConfig.nativeHelpEnabled != null && !newConfig.nativeHelpEnabled.equals(instance.nativeHelpEnabled)) {
                        instance.nativeHelpEnabled = newConfig.nativeHelpEnabled;
                        hasChange = true;
                    }
                    if (newConfig.goldEnabled != null && !newConfig.goldEnabled.equals(instance.goldEnabled)) {
                        instance.goldEnabled = newConfig.goldEnabled;
                        hasChange = true;
                    }
                    if (newConfig.sectionHeaderShown != null && !newConfig.sectionHeaderShown.equals(instance.sectionHeaderShown)) {
                        instance.sectionHeaderShown = newConfig.sectionHeaderShown;
                        hasChange = true;
                    }

                    // live player settings, taken whenever sent
                    if (newConfig.ivsConfig != null) {
                        instance.ivsConfig = newConfig.ivsConfig;
                        hasChange = true;
                    }
                    if (!Utils.equals(newConfig.ivsAutoConfigQualityName, instance.ivsAutoConfigQualityName)) {
                        instance.ivsAutoConfigQualityName = newConfig.ivsAutoConfigQualityName;
                        hasChange = true;
                    }
                    if (newConfig.lastPosition != instance.lastPosition) {
                        instance.lastPosition = newConfig.lastPosition;
                        hasChange = true;
                    }
                    if (!java.util.Objects.equals(newConfig.ratingOptions, instance.ratingOptions)) {
                        instance.ratingOptions = newConfig.ratingOptions;
                        hasChange = true;
                    }

                    // if has been some change yet
                    if (hasChange) {
                        // notify
                        MainApp.getInstance().getPubSub().publish("app_config_updated", true);

                        // update in disk
                        AppConfig.this.commit();
                    }

                    // Stamped for every non-null response, even one with no change. Errors stamp
                    // nothing, so the next sync() tries again.
                    MainApp.getInstance().saveLong(KEY_LAST_SYNC_TIME,
                            System.currentTimeMillis());
                }
            }

            // Errors are ignored: the config and the sync stamp both stay as they were.
            @Override
            public void onErrorResponse(CPRequest request, VolleyError error) {
            }
        };

        JSONObject params = new JSONObject();
        try {
            params.put("appVersion", 99);
            params.put("apiVersion", API_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CPVolleyManager.addToQueue(new CPGsonRequest<>(MainApp.getInstance(), Apis.AppConfigApi.URL, params.toString(), listener, AppConfig.class));
    }

    @Override
    public String toString() {
        return "AppConfig{" +
                "debug=" + debug +
                ", pushInterval=" + pushInterval +
                ", syncInterval=" + syncInterval +
                ", referralPoints=" + referralPoints +
                ", referrerPoints=" + referrerPoints +
                ", pointsPerQuestion=" + pointsPerQuestion +
                ", switchToHttps=" + switchToHttps +
                ", httpsFallback=" + httpsFallback +
                ", cloneRequest=" + cloneRequest +
                ", applyLayerOnWebView=" + applyLayerOnWebView +
                ", baUseCustomUserAgent=" + baUseCustomUserAgent +
                '}';
    }

    private transient VideoChapter selectedChapter;

    /** The chapter a course screen opens next; the chapter screen takes it once and clears it. */
    public VideoChapter getSelectedChapter() {
        return selectedChapter;
    }

    public void setSelectedChapter(VideoChapter selectedChapter) {
        this.selectedChapter = selectedChapter;
    }

    public VideoChapter getCurrentChapter() {
        return selectedChapter;
    }

    public void setCurrentChapter(VideoChapter chapter) {
        this.selectedChapter = chapter;
    }

    public java.util.List<com.cynerix.app.model.DrmMapping> getDrmProviderMappings() {
        return drmProviderMappings == null ? new java.util.ArrayList<>() : drmProviderMappings;
    }

    public java.util.List<com.cynerix.app.model.DrmMapping> getDrmMappings() {
        return getDrmProviderMappings();
    }

    public java.util.List<com.cynerix.app.model.CategoryItem> getCategories() {
        return categories == null ? new java.util.ArrayList<>() : categories;
    }

    /** Keeps the chapter the video screen is playing as the one to open next. */
    public void saveVideoChapter(VideoChapter chapter) {
        this.selectedChapter = chapter;
    }

    /** Whether the video screens may be captured; they are not, so they stay secure. */
    public static boolean isScreenCaptureAllowed() {
        return false;
    }

    // store: buy-now bar, product page and payment sheets
    @SerializedName("buttonDelay")
    private int buttonDelay = 0;
    @SerializedName("youtubePlayerType")
    private int youtubePlayerType = 0;
    @SerializedName("requirementList")
    private java.util.ArrayList<String> requirementList;
    @SerializedName("youtubeApiKey")
    private String youtubeApiKey;
    @SerializedName("minPaymentSdkVersion")
    private int minPaymentSdkVersion = 0;
    @SerializedName("storeConfig")
    private StoreConfig storeConfig = new StoreConfig();
    @SerializedName("paymentConfig")
    private PaymentConfig paymentConfig = new PaymentConfig();

    /** Milliseconds the buy-now button waits before the payment step opens. */
    /** The servers the app talks to, as the JSON argument a Flutter screen's entrypoint reads its addresses from. */
    public static String getFlutterConfig() {
        org.json.JSONObject config = new org.json.JSONObject();
        try {
            config.put("baseUrl", BASE_URL);
            config.put("baseUserUrl", BASE_USER_URL);
            config.put("baseUrlExtra", BASE_URL_EXTRA);
            config.put("baseStorefrontUrl", BASE_STOREFRONT_URL);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return config.toString();
    }

    public int getButtonDelay() {
        return buttonDelay;
    }

    /** How a searched YouTube video opens: 0 in the app's list player, else in the YouTube app. */
    public int getYoutubePlayerType() {
        return youtubePlayerType;
    }

    /** How a listed YouTube video opens: as getYoutubePlayerType (0 in the app's list player, else the YouTube app). */
    public int getVideoPlayerType() {
        return youtubePlayerType;
    }

    @SerializedName("liveVideoPlayerType")
    private int liveVideoPlayerType = 0;

    /** How a running live stream opens: 0 in the app's list player, 1 in the YouTube app, else its watch page. */
    public int getLiveVideoPlayerType() {
        return liveVideoPlayerType;
    }

    /** What a live-class buyer needs (the product page's "you will need" list). */
    public java.util.ArrayList<String> getRequirementList() {
        return requirementList;
    }

    public String getYoutubeApiKey() {
        return youtubeApiKey;
    }

    /** Whether the feed cards' like/comment/share bar is turned off by the config. */
    @SerializedName("disableLcs")
    private boolean likeCommentShareDisabled = false;
    /** Whether the feed keeps no local copy of its cards' topics. */
    @SerializedName("disableTopicCache")
    private boolean topicCacheDisabled = false;
    /** How long a topic fetched for the feed is kept before the server's copy replaces it. */
    @SerializedName("topicCacheMinutes")
    private int topicCacheMinutes = 5;
    /** The feed's shortcut strip for the chosen exam, by exam id. */
    @SerializedName("navl")
    private java.util.List<com.cynerix.modules.exam.model.Navl> stripCardsByExam;

    public boolean isLikeCommentShareDisabled() {
        return likeCommentShareDisabled;
    }

    public boolean isTopicCacheDisabled() {
        return topicCacheDisabled;
    }

    public int getTopicCacheMinutes() {
        return topicCacheMinutes;
    }

    /** Whether content topics are read from the likes/comments server (lcs/topics) rather than their CDN copies. */
    @SerializedName("lcsApi")
    private boolean lcsApiEnabled = false;

    public boolean isLcsApiEnabled() {
        return lcsApiEnabled;
    }

    /** Whether the like/comment/share bar of content is turned off by the config (as the feed cards' bar). */
    public boolean isEngagementDisabled() {
        return likeCommentShareDisabled;
    }

    /** The chosen exam's strip cards, in their order; null when the config has none for it. */
    public java.util.List<com.cynerix.app.model.StripCardData> getStripCards() {
        if (stripCardsByExam == null) {
            return null;
        }
        String examId = com.cynerix.modules.exam.ExamDataHelper.getInstance().getSelectedExamId();
        for (com.cynerix.modules.exam.model.Navl navl : stripCardsByExam) {
            if (navl != null && navl.getData() != null && TextUtils.equals(navl.getExamId(), examId)) {
                java.util.List<com.cynerix.app.model.StripCardData> cards = new java.util.ArrayList<>(navl.getData());
                java.util.Collections.sort(cards, (a, b) -> Integer.compare(a.getOrder(), b.getOrder()));
                return cards;
            }
        }
        return null;
    }

    @SerializedName("urlLcs")
    private String urlLcs;
    @SerializedName("disableS3")
    private boolean disableS3 = false;
    @SerializedName("quizConfigVersion")
    private int quizConfigVersion = 1;

    /** The like/comment service's address; the app's API server unless the config names another. */
    public String getUrlLcs() {
        return TextUtils.isEmpty(urlLcs) ? BASE_URL : urlLcs;
    }

    @SerializedName("doubtBucketName")
    private String doubtBucketName = "doubt-media";
    @SerializedName("doubtBucketEndpoint")
    private String doubtBucketEndpoint;
    @SerializedName("topicBucketName")
    private String topicBucketName = "comment-media";
    @SerializedName("topicBucketEndpoint")
    private String topicBucketEndpoint;

    @SerializedName("primaryCdnUrl")
    private String primaryCdnUrl;
    @SerializedName("secondaryCdnUrl")
    private String secondaryCdnUrl;
    @SerializedName("commentRefreshInterval")
    private int commentRefreshInterval = 30000;
    @SerializedName("doubtCacheDuration")
    private long doubtCacheDuration = 5 * 60 * 1000L;

    @SerializedName("doubtPrefetch")
    private boolean doubtPrefetch = false;

    /** Whether a doubt's page also asks the doubt list service while its own file loads. */
    public boolean isPrefetchEnabled() {
        return doubtPrefetch;
    }

    public static AppConfig getConfig() {
        return getInstance();
    }

    /** The CDN that serves the feed's images; the app's API server unless the config names one. */
    public String getPrimaryCdnUrl() {
        return TextUtils.isEmpty(primaryCdnUrl) ? BASE_URL : primaryCdnUrl;
    }

    public String getSecondaryCdnUrl() {
        return TextUtils.isEmpty(secondaryCdnUrl) ? getPrimaryCdnUrl() : secondaryCdnUrl;
    }

    /** How often (ms) an open comment sheet asks for new comments. */
    public int getCommentRefreshInterval() {
        return commentRefreshInterval;
    }

    /** How long (ms) a doubt read from the server is shown before it is read again. */
    public long getCacheDuration() {
        return doubtCacheDuration;
    }

    /** Where an uploaded doubt image is read: its bucket on the storage service. */
    public String getDoubtImageBaseUrl() {
        return getDoubtBucketEndpoint() + getDoubtBucketName() + "/";
    }

    /** Where an uploaded comment image is read: its bucket on the storage service. */
    public String getCommentImageBaseUrl() {
        return getTopicBucketEndpoint() + getTopicBucketName() + "/";
    }

    public String getTimelineImageBaseUrl() {
        return getCommentImageBaseUrl();
    }

    /** The storage bucket of doubt media. */
    public String getDoubtBucketName() {
        return doubtBucketName;
    }

    /** The storage service of doubt media; the app's API server unless the config names another. */
    public String getDoubtBucketEndpoint() {
        return TextUtils.isEmpty(doubtBucketEndpoint) ? BASE_URL : doubtBucketEndpoint;
    }

    /** The storage bucket of comment media. */
    public String getTopicBucketName() {
        return topicBucketName;
    }

    /** The storage service of comment media; the app's API server unless the config names another. */
    public String getTopicBucketEndpoint() {
        return TextUtils.isEmpty(topicBucketEndpoint) ? BASE_URL : topicBucketEndpoint;
    }

    /** True when files are to be fetched from the API server rather than the storage bucket. */
    public boolean isDisableS3() {
        return disableS3;
    }

    /** The version of the quiz engine's settings the server sends. */
    public int getQuizConfigVersion() {
        return quizConfigVersion;
    }

    /** The app's version code, as the start-up check stores it. */
    public int getAppVersionCode() {
        return MainApp.getInstance().getInt("pref_app_version_code_current", 99);
    }

    /** The app runs against the testing (staging) servers. */
    public static boolean isTestingEnvironment() {
        return isStagingBuild();
    }

    /** A staging build: the app runs against the staging servers. */
    public static boolean isStagingBuild() {
        return MainApp.getInstance() != null && MainApp.getInstance().isStaging();
    }

    /** Below this SDK level the payment sheet offers Paytm only. */
    public int getMinPaymentSdkVersion() {
        return minPaymentSdkVersion;
    }

    /** The web store's address. */
    public String getStoreUrl() {
        return BASE_STOREFRONT_URL;
    }

    /** The web store's page of video packages. */
    public String getVideoPackageStoreUrl() {
        return BASE_STOREFRONT_URL + "#/videopackage";
    }

    /** The web store's page of live-class packages. */
    public String getLiveClassStoreUrl() {
        return BASE_STOREFRONT_URL + "#/liveclasses";
    }

    /** How the store shows: 0 the in-app store, any other value only a button to the web store. */
    public int getStoreType() {
        return getStoreConfig().getStoreType();
    }

    public StoreConfig getStoreConfig() {
        return storeConfig != null ? storeConfig : new StoreConfig();
    }

    public PaymentConfig getPaymentConfig() {
        return paymentConfig != null ? paymentConfig : new PaymentConfig();
    }

    public static class StoreConfig implements java.io.Serializable {
        /** The web page where a package can be bought instead of in the app. */
        @SerializedName("purchaseUrl")
        private String purchaseUrl;

        public String getPurchaseUrl() {
            return purchaseUrl;
        }

        @SerializedName("storeType")
        private int storeType;

        public int getStoreType() {
            return storeType;
        }
    }

    public static class PaymentConfig implements java.io.Serializable {
        /** The page the payment sheet's "learn more" link opens. */
        @SerializedName("learnMoreUrl")
        private String learnMoreUrl = "";

        public String getLearnMoreUrl() {
            return learnMoreUrl;
        }
    }

    /** Whether the app runs with its debug setting on (the same as isDebugBuild). */
    public static boolean isDebugMode() {
        return isDebugBuild();
    }

    /** Whether debug logging is on. */
    public static boolean isLoggingEnabled() {
        return getInstance().isLoggerEnabled();
    }

    /** Whether debug logs are written (the logger setting). */
    public static boolean isDebugLogEnabled() {
        return isLoggingEnabled();
    }

    /** 1 when the time of the doubt feed's database reads is logged (the "db_time_logging" setting). */
    public int getDbTimeLogging() {
        return MainApp.getInstance().getInt("db_time_logging", 0);
    }

    // ---- the recorded-video screen's settings (videos part)

    @SerializedName("inAppPdf")
    private boolean inAppPdf;

    @SerializedName("ratingWatchPercentage")
    private int ratingWatchPercentage;

    @SerializedName("aiAssistantConfig")
    private java.util.Map<String, String> aiAssistantConfig;

    /** 0 turns off the date range in the content filter sheets. */
    @SerializedName("dateFilter")
    private int dateFilter = 1;

    public boolean isDateFilterEnabled() {
        return dateFilter != 0;
    }

    /** Whether the fixed mocks are offered; off unless the config turns them on. */
    @SerializedName("fixedMockEnabled")
    private boolean fixedMockEnabled;

    public boolean isFixedMockEnabled() {
        return fixedMockEnabled;
    }

    /** Coins each question of a fixed mock gives (0: none shown). */
    @SerializedName("coinsPerQuestion")
    private float coinsPerQuestion;

    public float getCoinsPerQuestion() {
        return coinsPerQuestion;
    }

    /** Whether a class's PDF opens in the app's own viewer rather than outside it. */
    public boolean isInAppPdfEnabled() {
        return inAppPdf;
    }

    /** How much of a class (percent) is watched before its rating is asked. */
    public int getRatingWatchPercentage() {
        return ratingWatchPercentage;
    }

    // ---- the doubt room's rating questions (social part)

    @SerializedName("doubtRoomRatingQuestions")
    private com.cynerix.app.model.DoubtRoomData ratingOptions;

    /** The questions (with their reasons to tick) of a doubt room's yes and no rating dialogs; none unless the config sends them. */
    public com.cynerix.app.model.DoubtRoomData getRatingOptions() {
        return ratingOptions;
    }

    /** Per screen key, whether the assistant button shows ("0": hidden). */
    public java.util.Map<String, String> getAddaAiConfig() {
        return aiAssistantConfig;
    }

    /** The share of the marks (percent) from which a test's result asks the user to rate the app. */
    public int getRatingScoreThreshold() {
        return 60;
    }

    /** How long a kept likes/comments topic is used before it is fetched again (ms). */
    public long getTopicRefreshInterval() {
        return 10 * 60 * 1000L;
    }

    /** Whether a test's topic is fetched from the LCS server rather than its CDN copy first. */
    public boolean shouldFetchTopicFromServer() {
        return false;
    }

    /** Whether likes and comments (LCS) are switched off. */
    public boolean isLcsDisabled() {
        return false;
    }
}
