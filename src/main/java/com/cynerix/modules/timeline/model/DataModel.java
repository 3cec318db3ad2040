/*
 * Wraps one feed item whose type code (such as "AR" or "YT") decides which of several payload
 * fields is filled. Gson fills those fields from keys named by the same codes. Each accessor
 * switches on the code to return the matching payload, its column values or its table name, so the
 * code and the filled field must agree. The two cursor constructors build the payload from the
 * local database. One takes a cursor the caller supplies; the other queries the type's table by
 * id, logs the time taken and closes the cursor.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import android.content.ContentValues;
import android.database.Cursor;

import com.cynerix.analytics.Analytics;

import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.capsule.model.CapsuleData;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.modules.magazine.model.MagazineData;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.utils.Utils;

import java.io.Serializable;

public class DataModel implements Serializable {

    /**
     * Set by the six-argument constructor, together with the text and drawable fields; the other
     * constructors leave them at 0 or null.
     */
    int tag;
    @SerializedName("dailyQuizPkg")
    private int dailyQuizPkg;
    @SerializedName("type")
    private String dataType;
    String descriptionTxt;
    String subDescriptionTxt;
    String buttonTxt;
    int drawable;

    @SerializedName("YT")
    private YoutubeVideoData youtubeVideoData;
    @SerializedName("LV")
    private YoutubeVideoData liveVideo;

    @SerializedName("TS")
    private StorefrontQuizData quizData;

    @SerializedName("AR")
    private ArticleData articleData;

    @SerializedName("CS")
    private CapsuleData capsuleData;

    @SerializedName("CA")
    private CurrentAffairData currentAffairData;

    @SerializedName("JA")
    private JobAlertData jobAlertData;

    @SerializedName("MZ")
    private MagazineData magazineData;

    @SerializedName("AD")
    private AdsData adsData;

    /** Where a video card's video comes from, when the feed names it. */
    @SerializedName("source")
    private com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData.Source source;

    /**
     * Leaves every payload null until one is filled. Until then, getContentValues throws for the
     * codes it handles, and the other accessors return null.
     */
    public DataModel(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Returns the payload's own column values for AR, CA, YT, MZ, JA, CS and TS, and null for any
     * other code. The code must not be null, because switching on a null String throws
     * NullPointerException. The matching payload must also be present, or the call throws.
     */
    public ContentValues getContentValues() {
        switch (dataType) {
            case "AR":
                return articleData.generateContentValues();
            case "CA":
                return currentAffairData.generateContentValues();
            case "YT":
                return youtubeVideoData.generateContentValues();
            case "MZ":
                return magazineData.generateContentValues();
            case "JA":
                return jobAlertData.generateContentValues();
            case "CS":
                return capsuleData.generateContentValues();
            case "TS":
                return quizData.generateContentValues();
        }
        return null;
    }

    /** The item's type code ("CA", "JA", "AR", "MZ", "CS", "YT", "LV", "TS", "AD", or a feed row's own). */
    public String getType() {
        return dataType;
    }

    /**
     * The item's content for the types whose payload is a synced item; null for the others (a quiz
     * payload is no synced item, and the feed's own rows carry none).
     */
    public BaseSyncData getContent() {
        // The null check comes first because a switch on a null String would throw
        // NullPointerException.
        if (dataType == null) {
            return null;
        }
        switch (dataType) {
            case "AR":
                return articleData;
            case "CA":
                return currentAffairData;
            case "YT":
                return youtubeVideoData;
            case "LV":
                return liveVideo;
            case "MZ":
                return magazineData;
            case "JA":
                return jobAlertData;
            case "CS":
                return capsuleData;
            // Unlike getContentValues, this covers LV and AD but not TS.
            case "AD":
                return adsData;
        }
        return null;
    }

    /** The local table the item's content is kept in, or null for the types kept nowhere. */
    public String getTableName() {
        if (dataType == null) {
            return null;
        }
        // YT, LV, TS and AD give null here, even though the id constructor reads YT and TS from
        // other tables.
        switch (dataType) {
            case "AR":
                return "t_article";
            case "CA":
                return "t_ca";
            case "MZ":
                return "t_magazine";
            case "JA":
                return "t_ja";
            case "CS":
                return "t_capsule";
        }
        return null;
    }

    /** The video of a video card ("YT"), or of a live-video card ("LV"); null for other cards. */
    public YoutubeVideoData getVideo() {
        // Uses "LV".equals(...) and "YT".equals(...), so a null type gives null instead of
        // throwing.
        return "LV".equals(dataType) ? liveVideo : "YT".equals(dataType) ? youtubeVideoData : null;
    }

    /** The type code the comment sheet and the view counts take for the item's topic. */
    public String getContentType() {
        return dataType;
    }

    /**
     * Uses the fully qualified name because the simple name YoutubeVideoData already means the
     * youtubevideos class imported above.
     */
    public com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData.Source getSource() {
        return source;
    }

    public AdsData getAdsData() {
        return adsData;
    }

    public ArticleData getArticleData() {
        return articleData;
    }

    /**
     * Covers the same codes as getContent plus TS. It returns Parcelable so the quiz payload fits
     * the same return type. Like getContentValues, it throws on a null type.
     */
    public android.os.Parcelable getSyncData() {
        switch (dataType) {
            case "AR":
                return articleData;
            case "CA":
                return currentAffairData;
            case "YT":
                return youtubeVideoData;
            case "MZ":
                return magazineData;
            case "JA":
                return jobAlertData;
            case "CS":
                return capsuleData;
            case "TS":
                return quizData;
            case "LV":
                return liveVideo;
            case "AD":
                return adsData;
        }
        return null;
    }

    public String getButtonTxt() {
        return buttonTxt;
    }

    public CapsuleData getCapsuleData() {
        return capsuleData;
    }

    public CurrentAffairData getCurrentAffairData() {
        return currentAffairData;
    }

    public String getDataType() {
        return dataType;
    }

    public String getDescriptionTxt() {
        return descriptionTxt;
    }

    public int getDrawable() {
        return drawable;
    }

    public JobAlertData getJobAlertData() {
        return jobAlertData;
    }

    public YoutubeVideoData getLiveVideo() {
        return liveVideo;
    }

    public MagazineData getMagazineData() {
        return magazineData;
    }

    public StorefrontQuizData getQuizData() {
        return quizData;
    }

    public String getSubDescriptionTxt() {
        return subDescriptionTxt;
    }

    public int getTag() {
        return tag;
    }

    public YoutubeVideoData getYoutubeVideoData() {
        return youtubeVideoData;
    }

    /**
     * Used for the feed's own rows: sets only the display fields and leaves every payload null.
     */
    public DataModel(String dataType, int tag, int drawable, String descriptionTxt, String subDescriptionTxt, String buttonTxt) {
        this.dataType = dataType;
        this.tag = tag;
        this.drawable = drawable;
        this.descriptionTxt = descriptionTxt;
        this.subDescriptionTxt = subDescriptionTxt;
        this.buttonTxt = buttonTxt;
    }

    /**
     * Builds the payload from the cursor for AR, CA, YT, MZ, JA, CS and TS; any other code keeps
     * only the type. A null type throws from the switch. This constructor does not close the
     * cursor, so the caller still owns it.
     */
    public DataModel(Cursor cursor, String dataType) {
        this.dataType = dataType;
        switch (dataType) {
            case "AR":
                this.articleData = new ArticleData(cursor);
                break;
            case "CA":
                this.currentAffairData = new CurrentAffairData(cursor);
                break;
            case "YT":
                this.youtubeVideoData = new YoutubeVideoData(cursor);
                break;
            case "MZ":
                this.magazineData = new MagazineData(cursor);
                break;
            case "JA":
                this.jobAlertData = new JobAlertData(cursor);
                break;
            case "CS":
                this.capsuleData = new CapsuleData(cursor);
                break;
            case "TS":
                this.quizData = new StorefrontQuizData(cursor);
                break;
        }
    }

    /**
     * Looks up the row with this id in the type's table and builds the payload from it. For LV, AD
     * or an unknown code nothing is queried, and if the query returns null the payload stays null
     * as well.
     */
    public DataModel(String id, String dataType) {
        this.dataType = dataType;
        // Start time for the query-and-build duration that is logged below.
        long before = System.currentTimeMillis();
        Cursor cursor = null;
        switch (dataType) {
            case "AR":
                cursor = ContentDatabase.getInstance().queryById("t_article", id);
                if (cursor != null)
                    this.articleData = new ArticleData(cursor);
                break;
            case "CA":
                cursor = ContentDatabase.getInstance().queryById("t_ca", id);
                if (cursor != null)
                    this.currentAffairData = new CurrentAffairData(cursor);
                break;
            case "YT":
                // Videos are read from t_youtube_videos_v2, a table that getTableName does not
                // report.
                cursor = ContentDatabase.getInstance().queryById("t_youtube_videos_v2", id);
                if (cursor != null)
                    this.youtubeVideoData = new YoutubeVideoData(cursor);
                break;
            case "MZ":
                cursor = ContentDatabase.getInstance().queryById("t_magazine", id);
                if (cursor != null)
                    this.magazineData = new MagazineData(cursor);
                break;
            case "JA":
                cursor = ContentDatabase.getInstance().queryById("t_ja", id);
                if (cursor != null)
                    this.jobAlertData = new JobAlertData(cursor);
                break;
            case "CS":
                cursor = ContentDatabase.getInstance().queryById("t_capsule", id);
                if (cursor != null)
                    this.capsuleData = new CapsuleData(cursor);
                break;
            case "TS":
                // The quiz comes from queryChildById on t_p_child_free, not from queryById.
                cursor = ContentDatabase.getInstance().queryChildById("t_p_child_free", id);
                if (cursor != null)
                    this.quizData = new StorefrontQuizData(cursor);
                break;
        }
        // Time is logged and the cursor closed only when a query returned a cursor. For example, a
        // query started at 1000 ms that finishes building at 1012 ms logs 12.
        if (cursor != null){
            Analytics.logTime("DataModelDBTime > DataModel",System.currentTimeMillis()-before);
            Utils.closeCursor(cursor);
        }
    }
}
