/*
 * Holds one video package, either parsed by Gson or read from a database cursor row. A cursor row
 * fills only the id, title, image, expiry, count and the live-class and expired flags. Equality
 * and the hash code depend only on the id, and a package also equals an Integer holding that id.
 * Several getters are aliases for the same field, and the parent package id and category fall back
 * to recentPackageInfo when not set locally. The two transient flags are skipped by Gson and by
 * Java serialization.
 */
package com.cynerix.modules.videos.pojos;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import com.cynerix.modules.storefront.model.ParentPackage;

import java.io.Serializable;

public class MyPackages implements Serializable {
    /**
     * Read through isFree; it has no setter, so its value comes only from JSON.
     */
    @SerializedName("free")
    private boolean free;

    /** Where the package's last video was left (ms). */
    @SerializedName("lastPosition")
    private long lastPosition;

    @SerializedName("urlId")
    private String urlId;

    @SerializedName("id")
    private int id;

    @SerializedName("title")
    private String title;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("count")
    private int count;

    /**
     * Epoch milliseconds. A value of 0 or less makes hasExpired ignore time and rely on isExpired.
     */
    @SerializedName("expiryDate")
    private long expiryDate;

    /**
     * Returned by getChapter and by its aliases getVideoChapter, getVideoData and getCurrentVideo.
     */
    @SerializedName("chapter")
    private VideoChapter chapter;

    /**
     * When true, hasExpired returns true regardless of expiryDate.
     */
    @SerializedName("expired")
    private boolean isExpired;

    @SerializedName("isLiveClass")
    private boolean isLiveClass;

    @SerializedName("published")
    protected boolean isPublished;

    @SerializedName("purchased")
    private boolean purchased;

    /**
     * Fallback source for getParentPackageId and getParentPackageCat when the local values are
     * null.
     */
    @SerializedName("recentParentInfo")
    private ParentPackage recentPackageInfo;

    @SerializedName("olcFlagNotification")
    private boolean isNotification;

    private String drmLicense;

    private String parentPackageId;

    private String parentPackageCat;

    /**
     * Starts true, including for cursor-built packages, until setNew changes it.
     */
    private boolean isNew = true;

    @SerializedName("batchStartDate")
    private long batchStartDate;

    private long startTime;

    private boolean isLiveNow;
    public int showNotifPopup;

    /**
     * Boxed, so it stays null when the JSON omits it, unlike the primitive flags, which default to
     * false.
     */
    @SerializedName("certificationIncluded")
    private Boolean certificationIncluded;

    /** Whether the package lets its videos be downloaded for offline viewing. */
    @SerializedName("downloadEnabled")
    private boolean downloadEnabled;

    @SerializedName("slug")
    private String slug;

    @SerializedName("examIds")
    private String examIds;

    @SerializedName("parentName")
    private String parentName;

    /** The package's state kept locally across list refreshes (VideoClassUtil.copyPackageStatus). */
    private int status;

    /** Whether one of its videos can be played now (VideoClassUtil.sortPackages). */
    private transient boolean playable;

    /** Its live times have been moved to local time (VideoClassUtil.adjustTimestamps). */
    private transient boolean timeAdjusted;

    public MyPackages() {
    }

    /**
     * Reads one row by column name. Fields not in the row keep their defaults, so isNew stays true
     * and the JSON-only fields stay null, false or zero.
     */
    public MyPackages(Cursor cursor) {

        id = cursor.getInt(cursor.getColumnIndex("_id"));
        title = cursor.getString(cursor.getColumnIndex("_title"));
        imageUrl = cursor.getString(cursor.getColumnIndex("tn_url"));
        expiryDate = cursor.getLong(cursor.getColumnIndex("item_expire_date"));
        // If reading video_count throws, the count is read from the t_package_dummy.video_count
        // column instead.
        try {
            count = cursor.getInt(cursor.getColumnIndex("video_count"));
        } catch (Exception e) {
            count = cursor.getInt(cursor.getColumnIndex("t_package_dummy.video_count"));
        }

        // Any nonzero live_class value counts, so 1 and 2 both give true.
        if (cursor.getInt(cursor.getColumnIndex("live_class")) == 0) {
            isLiveClass = false;
        } else {
            isLiveClass = true;
        }

        // Likewise, any nonzero item_expire marks the package expired.
        if (cursor.getInt(cursor.getColumnIndex("item_expire")) == 0) {
            isExpired = false;
        } else {
            isExpired = true;
        }
    }

    public void setLiveNow(boolean liveNow) {
        isLiveNow = liveNow;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    public void setParentPackageCat(String parentPackageCat) {
        this.parentPackageCat = parentPackageCat;
    }

    public void setParentPackageId(String parentPackageId) {
        this.parentPackageId = parentPackageId;
    }

    public void setShowNotifPopup(int showNotifPopup) {
        this.showNotifPopup = showNotifPopup;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getBatchStartDate() {
        return batchStartDate;
    }

    public VideoChapter getChapter() {
        return chapter;
    }

    public int getCount() {
        return count;
    }

    public String getDrmLicense() {
        return drmLicense;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    /**
     * Matches another package with the same id, or an Integer equal to the id. Anything else falls
     * back to Object.equals.
     */
    @Override
    public boolean equals(Object packageObj) {
        if (packageObj instanceof MyPackages) {
            return ((MyPackages) packageObj).id == this.id;
        }

        if (packageObj instanceof Integer) {
            return this.id == ((int) packageObj);
        }

        return super.equals(packageObj);
    }

    /**
     * Returns the id, so packages that are equal share a hash code.
     */
    @Override
    public int hashCode() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * For example, an expiryDate 1000 ms ahead gives a timeLeft of 1000 and false. At the exact
     * expiry ms, timeLeft is 0 and the result is still false; one ms later it is true.
     */
    public boolean hasExpired() {
        if (isExpired)
            return true;

        if (expiryDate > 0) {
            long timeLeft = expiryDate - System.currentTimeMillis();
            return timeLeft >= 0 ? false : true;
        }
        return false;
    }

    /**
     * Prefers the locally set category, then the recent parent package's category, and otherwise
     * returns null.
     */
    public String getParentPackageCat() {
        if (parentPackageCat != null) {
            return parentPackageCat;
        }
        if (recentPackageInfo != null) {
            return recentPackageInfo.getCategory();
        }
        return null;
    }

    /**
     * Same order as getParentPackageCat, applied to the id.
     */
    public String getParentPackageId() {
        if (parentPackageId != null) {
            return parentPackageId;
        }
        if (recentPackageInfo != null) {
            return recentPackageInfo.getId();
        }
        return null;
    }

    public Boolean getCertificationIncluded() {
        return certificationIncluded;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isLiveClass() {
        return isLiveClass;
    }

    public boolean isLiveNow() {
        return isLiveNow;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setBatchStartDate(long batchStartDate) {
        this.batchStartDate = batchStartDate;
    }

    public void setChapter(VideoChapter chapter) {
        this.chapter = chapter;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Fields left out include free, lastPosition, urlId, drmLicense, slug, examIds, parentName,
     * status and downloadEnabled.
     */
    @Override
    public String toString() {
        return "MyPackages{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", count=" + count +
                ", expiryDate=" + expiryDate +
                ", chapter=" + chapter +
                ", isExpired=" + isExpired +
                ", isLiveClass=" + isLiveClass +
                ", isPublished=" + isPublished +
                ", purchased=" + purchased +
                ", recentPackageInfo=" + recentPackageInfo +
                ", isNotification=" + isNotification +
                ", parentPackageId='" + parentPackageId + '\'' +
                ", parentPackageCat='" + parentPackageCat + '\'' +
                ", isNew=" + isNew +
                ", startTime=" + startTime +
                ", isLiveNow=" + isLiveNow +
                ", batchStartDate=" + batchStartDate +
                ", certificationIncluded=" + certificationIncluded +
                '}';
    }

    public void setDrmLicense(String drmLicense) {
        this.drmLicense = drmLicense;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLiveClass(boolean liveClass) {
        isLiveClass = liveClass;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getExamIds() {
        return examIds;
    }

    public String getParentName() {
        return parentName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setTimeAdjusted(boolean timeAdjusted) {
        this.timeAdjusted = timeAdjusted;
    }

    public boolean isFree() {
        return free;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    /** Its category: the parent package's. */
    public String getCategory() {
        return getParentPackageCat();
    }

    /**
     * Same value as getCategory, taken from getParentPackageCat.
     */
    public String getCategoryName() {
        return getParentPackageCat();
    }

    /**
     * Alias for getImageUrl.
     */
    public String getThumbnail() {
        return getImageUrl();
    }

    /** Valid until (its expiry date). */
    public long getValidity() {
        return expiryDate;
    }

    public String getUrlId() {
        return urlId;
    }

    public VideoChapter getVideoChapter() {
        return chapter;
    }

    public int getPackageId() {
        return id;
    }

    public String getName() {
        return title;
    }

    public int getVideoCount() {
        return count;
    }

    /**
     * Same expiryDate as getExpiryDate and getValidity.
     */
    public long getExpiryTime() {
        return expiryDate;
    }

    public String getParentPackageName() {
        return parentName;
    }

    /** The live class's chapter, with its current video. */
    public VideoChapter getVideoData() {
        return chapter;
    }

    /**
     * Returns the chapter, like getVideoData.
     */
    public VideoChapter getCurrentVideo() {
        return chapter;
    }

    /**
     * Same flag as isNotification.
     */
    public boolean isNotificationOn() {
        return isNotification;
    }
}
