/*
 * Holds one storefront test and moves it between three forms. Gson fills it from JSON through the
 * serialized names. The Cursor constructor and generateContentValues map the same twelve database
 * columns to and from fields, and writeToParcel with the Parcel constructor and CREATOR carry all
 * string and primitive fields between Android components. A single status string is written by
 * setStatus, setServerState, setTestState and updateStatus alike, and it takes part in equals and
 * hashCode together with childId and mappingId. Some getters compute their result: durations from
 * the time limit in seconds, ids built from mappingId and packageId, and certification and attempt
 * data read from the content database on every call.
 */
package com.cynerix.modules.storefront.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Quiz item constructed from the data which comes from storefront
 */
public class StorefrontQuizData implements Parcelable {

    /**
     * The JSON key "id" lands here; getQuizId and getId both return this value, and it is the
     * "c_id" database column.
     */
    @SerializedName("id")
    public String childId;
    /**
     * Together with packageId this keys the database queries for certification and attempt counts,
     * and it forms the certificate and topic ids.
     */
    @SerializedName("mappingId")
    public String mappingId;
    @SerializedName("title")
    public String title;
    /**
     * Held in seconds: getDuration multiplies it by 1000 and getTimeLimitInMinutes divides it by
     * 60.
     */
    @SerializedName("timeLimit")
    public int timeLimit;
    @SerializedName("languageid")
    public String languageId;
    @SerializedName("noOfQuestions")
    public int noOfQuestions;

    /**
     * The JSON key "v2Json" fills this field, and the database stores it in the "htmlLink" column.
     */
    @SerializedName("v2Json")
    public String contentLink;

    @SerializedName("thumbnail")
    private String thumbnail;
    /**
     * Shared by every status setter and getter in the class. Because equals and hashCode read it,
     * changing it on an object already held in a hash set or map key changes that object's hash.
     */
    private String status;
    /**
     * Has no serialized name; it is set by the announcement constructor, the cursor row or
     * setPackageId.
     */
    private String packageId;

    /**
     * The rank card shows any value above -1 as a rank; setQuizChoice overwrites it only with
     * positive ranks.
     */
    private int rank;
    private int rankTotalUser;
    /**
     * A non-empty message here is shown on the rank card in place of the rank. It is parcelled but
     * not stored in the database columns.
     */
    private String rankErrorMessage;

    @SerializedName("isExcluded")
    private boolean isExcluded;
    @SerializedName("price")
    private int price;

    /** A live (fixed-mock) test's times, in ms: it opens at the start, takes attempts until attemptBeforeTime, is submitted at the submit time and shows its result at the result time. */
    @SerializedName("fixedMockTestStartTime")
    public long fixedMockTestStartTime;
    @SerializedName("attemptBeforeTime")
    public long attemptBeforeTime;
    @SerializedName("fixedMockSubmitTime")
    public long fixedMockSubmitTime;
    @SerializedName("fixedMockResultTime")
    public long fixedMockResultTime;
    @SerializedName("liveTest")
    public boolean liveTest;
    @SerializedName("testCategory")
    public int testCategory;
    @SerializedName("isCalculator")
    private boolean calculator;
    @SerializedName("cutOffMarks")
    private float cutOffMarks;
    @SerializedName("quizType")
    private int quizType;
    @SerializedName("isPsychoTest")
    private boolean psychoTest;
    private String parentPackageId;
    /** A fixed mock's package, prize line, list order (highest first), visibility, badge and image. */
    @SerializedName("fixedMockPkgId")
    public String fixedMockPkgId;
    @SerializedName("fixedMockPrizeType")
    public String fixedMockPrizeType;
    @SerializedName("sortKey")
    private long sortKey;
    /**
     * Gson builds the object through the no-argument constructor, so this initializer runs first
     * and a JSON object without "isVisible" leaves the test visible.
     */
    @SerializedName("isVisible")
    private boolean visible = true;
    @SerializedName("badge")
    private boolean badge;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("imageType")
    public String imageType;
    /** The test's level as the list shows it ("UNRATED" for a new test; none: no level shown). */
    @SerializedName("rating")
    private String rating;

    /**
     * Used by Gson so that field initializers such as visible = true take effect.
     */
    public StorefrontQuizData() {
    }

    /** A package's test as an announcement names it. */
    public StorefrontQuizData(String childId, String packageId, String title, String contentLink, String mappingId) {
        this.childId = childId;
        this.packageId = packageId;
        this.title = title;
        this.contentLink = contentLink;
        this.mappingId = mappingId;
    }

    /**
     * Reads the columns that generateContentValues writes, so a stored row comes back with these
     * twelve fields. All other fields keep their defaults: visible is true, every other number is
     * 0, every boolean is false and every reference is null. The cursor must already sit on a row
     * that has all of these columns.
     */
    public StorefrontQuizData(Cursor cursor) {
        title = cursor.getString(cursor.getColumnIndex("_title"));
        noOfQuestions = cursor.getInt(cursor.getColumnIndex("questionCount"));
        timeLimit = cursor.getInt(cursor.getColumnIndex("timeLimit"));
        status = cursor.getString(cursor.getColumnIndex("status"));
        contentLink = cursor.getString(cursor.getColumnIndex("htmlLink"));
        mappingId = cursor.getString(cursor.getColumnIndex("m_id"));
        childId = cursor.getString(cursor.getColumnIndex("c_id"));
        packageId = cursor.getString(cursor.getColumnIndex("p_id"));
        languageId = cursor.getString(cursor.getColumnIndex("languageid"));
        rank = cursor.getInt(cursor.getColumnIndex("rank"));
        rankTotalUser = cursor.getInt(cursor.getColumnIndex("rankTotalUser"));
        thumbnail = cursor.getString(cursor.getColumnIndex("thumbnail"));

    }

    /**
     * Builds a row from the same column names that the Cursor constructor reads, so the two
     * methods must change together.
     */
    public ContentValues generateContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("_title", this.title);
        contentValues.put("m_id", this.mappingId);
        contentValues.put("c_id", this.childId);
        contentValues.put("_title", this.title);
        contentValues.put("languageid", this.languageId);
        contentValues.put("timeLimit", this.timeLimit);
        contentValues.put("questionCount", this.noOfQuestions);
        contentValues.put("htmlLink", this.contentLink);
        contentValues.put("p_id", this.packageId);

        contentValues.put("status", this.status);
        contentValues.put("rank", this.rank);
        contentValues.put("rankTotalUser", this.rankTotalUser);
        contentValues.put("thumbnail", this.thumbnail);
        return contentValues;
    }

    public String getRating() {
        return rating;
    }

    public String getStatus() {
        return status;
    }

    /** The test's state as the server keeps it ("NOT_STARTED", "INCOMPLETE", "COMPLETED"), kept as its status. */
    public String getServerState() {
        return status;
    }

    /**
     * Writes the same field as setStatus, setTestState and updateStatus.
     */
    public void setServerState(String serverState) {
        this.status = serverState;
    }

    /** A fixed (live) mock test, run in its time window. */
    public boolean isMock() {
        return liveTest;
    }

    public int getQuizType() {
        return quizType;
    }

    public boolean isPsychoTest() {
        return psychoTest;
    }

    public String getParentPackageId() {
        return parentPackageId;
    }

    public void setParentPackageId(String parentPackageId) {
        this.parentPackageId = parentPackageId;
    }

    public long getSortKey() {
        return sortKey;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean hasBadge() {
        return badge;
    }

    /** The fixed mock's state as the server's status call gave it, kept as its status. */
    public void setTestState(String testState) {
        this.status = testState;
    }

    public String getStatusText() {
        return status;
    }

    public void updateStatus(String statusText) {
        this.status = statusText;
    }

    /** The test's time limit in ms. */
    public long getDuration() {
        // The 1000L forces long arithmetic, so large limits cannot overflow an int. For example,
        // 5400 seconds gives 5,400,000 ms.
        return timeLimit * 1000L;
    }

    /**
     * Returns the same millisecond value as getDuration.
     */
    public long getTestDetails() {
        return getDuration();
    }

    public int getQuestionCount() {
        return noOfQuestions;
    }

    /**
     * Delegates to getTimeLimitInMinutes, which truncates: 90 seconds gives 1.
     */
    public int getDurationMinutes() {
        return getTimeLimitInMinutes();
    }

    public float getCutOff() {
        return cutOffMarks;
    }

    /** A fixed mock's place in time (its start), by which the list groups days. */
    public long getTimestamp() {
        return fixedMockTestStartTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Two objects are equal only when they have exactly the same class and match on childId,
     * mappingId and status, with null matching only null. No other field counts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StorefrontQuizData that = (StorefrontQuizData) o;

        return eq(childId, that.childId) && eq(mappingId, that.mappingId) && eq(status, that.status);
    }

    /**
     * Combines the same three fields as equals, with null contributing 0, so equal objects hash
     * alike. Both methods must list the same fields.
     */
    @Override
    public int hashCode() {
        int result = childId != null ? childId.hashCode() : 0;
        result = 31 * result + (mappingId != null ? mappingId.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public String getTitle() {
        return title;
    }

    public int getTimeLimitInMinutes() {
        // Integer division drops the remainder: 150 seconds gives 2 minutes.
        return timeLimit / 60;
    }

    public int getNoOfQuestions() {
        return noOfQuestions;
    }

    public String getMappingId() {
        return mappingId;
    }

    public void setCalculator(boolean calculator) {
        this.calculator = calculator;
    }

    public void setCutOffMarks(float cutOffMarks) {
        this.cutOffMarks = cutOffMarks;
    }

    public String getContentLink() {
        return contentLink;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String id) {
        this.childId = id;
    }

    public void setMappingId(String mappingId) {
        this.mappingId = mappingId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setNoOfQuestions(int noOfQuestions) {
        this.noOfQuestions = noOfQuestions;
    }

    public void setContentLink(String contentLink) {
        this.contentLink = contentLink;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRankTotalUser() {
        return rankTotalUser;
    }

    public void setRankTotalUser(int rankTotalUser) {
        this.rankTotalUser = rankTotalUser;
    }

    public String getRankErrorMessage() {
        return rankErrorMessage;
    }

    public void setRankErrorMessage(String rankErrorMessage) {
        this.rankErrorMessage = rankErrorMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.childId);
        dest.writeString(this.mappingId);
        dest.writeString(this.title);
        dest.writeInt(this.timeLimit);
        dest.writeString(this.languageId);
        dest.writeInt(this.noOfQuestions);
        dest.writeString(this.contentLink);
        dest.writeString(this.status);
        dest.writeString(this.packageId);
        dest.writeInt(this.rank);
        dest.writeInt(this.rankTotalUser);
        dest.writeString(this.rankErrorMessage);
        dest.writeString(this.thumbnail);
        dest.writeByte(this.isExcluded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.price);
        dest.writeLong(this.fixedMockTestStartTime);
        dest.writeLong(this.attemptBeforeTime);
        dest.writeLong(this.fixedMockSubmitTime);
        dest.writeLong(this.fixedMockResultTime);
        dest.writeByte(this.liveTest ? (byte) 1 : (byte) 0);
        dest.writeInt(this.testCategory);
        dest.writeByte(this.calculator ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.cutOffMarks);
        dest.writeInt(this.quizType);
        dest.writeByte(this.psychoTest ? (byte) 1 : (byte) 0);
        dest.writeString(this.parentPackageId);
        dest.writeString(this.fixedMockPkgId);
        dest.writeString(this.fixedMockPrizeType);
        dest.writeLong(this.sortKey);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.badge ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageType);
        dest.writeString(this.rating);
    }

    /** A test the package lists but leaves out of it. */
    public boolean isExcluded() {
        return isExcluded;
    }

    public int getPrice() {
        return price;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. Any mismatch in position or type
     * shifts every later field. A byte other than 0 reads back as true.
     */
    protected StorefrontQuizData(Parcel in) {
        this.childId = in.readString();
        this.mappingId = in.readString();
        this.title = in.readString();
        this.timeLimit = in.readInt();
        this.languageId = in.readString();
        this.noOfQuestions = in.readInt();
        this.contentLink = in.readString();
        this.status = in.readString();
        this.packageId = in.readString();
        this.rank = in.readInt();
        this.rankTotalUser = in.readInt();
        this.rankErrorMessage = in.readString();
        this.thumbnail = in.readString();
        this.isExcluded = in.readByte() != 0;
        this.price = in.readInt();
        this.fixedMockTestStartTime = in.readLong();
        this.attemptBeforeTime = in.readLong();
        this.fixedMockSubmitTime = in.readLong();
        this.fixedMockResultTime = in.readLong();
        this.liveTest = in.readByte() != 0;
        this.testCategory = in.readInt();
        this.calculator = in.readByte() != 0;
        this.cutOffMarks = in.readFloat();
        this.quizType = in.readInt();
        this.psychoTest = in.readByte() != 0;
        this.parentPackageId = in.readString();
        this.fixedMockPkgId = in.readString();
        this.fixedMockPrizeType = in.readString();
        this.sortKey = in.readLong();
        this.visible = in.readByte() != 0;
        this.badge = in.readByte() != 0;
        this.imageUrl = in.readString();
        this.imageType = in.readString();
        this.rating = in.readString();
    }

    /**
     * Android finds this public static field by reflection to rebuild objects and arrays from a
     * Parcel.
     */
    public static final Creator<StorefrontQuizData> CREATOR = new Creator<StorefrontQuizData>() {
        @Override
        public StorefrontQuizData createFromParcel(Parcel source) {
            return new StorefrontQuizData(source);
        }

        @Override
        public StorefrontQuizData[] newArray(int size) {
            return new StorefrontQuizData[size];
        }
    };

    @Override
    public String toString() {
        // Lists only the identity, content and rank fields; the live-test timing and display
        // fields are left out.
        return "StorefrontQuizData{" +
                "childId='" + childId + '\'' +
                ", mappingId='" + mappingId + '\'' +
                ", title='" + title + '\'' +
                ", timeLimit=" + timeLimit +
                ", languageId='" + languageId + '\'' +
                ", noOfQuestions=" + noOfQuestions +
                ", contentLink='" + contentLink + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", status='" + status + '\'' +
                ", packageId='" + packageId + '\'' +
                ", rank=" + rank +
                ", rankTotalUser=" + rankTotalUser +
                ", rankErrorMessage='" + rankErrorMessage + '\'' +
                '}';
    }

    /** The feed's quiz state sync: the rank it reports, when there is one, becomes this quiz's rank. */
    public void setQuizChoice(com.cynerix.modules.timeline.model.QuizChoice quizChoice) {
        // A null choice, or a rank of 0 or less, leaves the current rank in place.
        if (quizChoice != null && quizChoice.getRank() > 0) {
            rank = quizChoice.getRank();
        }
    }

    /**
     * Being transient, Gson and Java serialization skip it. writeToParcel skips it too, so it
     * lives only in this instance.
     */
    private transient com.cynerix.modules.timeline.model.TopicData topicData;
    private com.cynerix.modules.storefront.testanalysis.model.EarnedCoins coinsEarned;

    /** The test's certificate state: 2 once the certificate of a certification test is issued, else 0. */
    public int getCertificationState() {
        // Queries the database on every call, using mappingId and packageId; nothing is cached
        // here.
        return com.cynerix.db.ContentDatabase.getInstance().getCertificationStatus(mappingId, packageId);
    }

    /** The test's own id (its child id in the package). */
    public String getQuizId() {
        return childId;
    }

    public String getId() {
        return childId;
    }

    /** The certificate issued for the test: the test and package it belongs to. */
    public String getCertificateId() {
        // For example, mappingId "m1" and packageId "p9" give "m1_p9". A null id appears as the
        // text "null".
        return mappingId + "_" + packageId;
    }

    /** The test's likes and comments topic id. */
    public String getContentTopicId() {
        // For example, mappingId "m1" gives "TS-m1".
        return "TS-" + mappingId;
    }

    public com.cynerix.modules.timeline.model.TopicData getTopicData() {
        return topicData;
    }

    public void setTopicData(com.cynerix.modules.timeline.model.TopicData topicData) {
        this.topicData = topicData;
    }

    /** How often the test was attempted again after the first attempt. */
    public int getReattemptCount() {
        // Subtracts the first attempt from the stored count and floors the result at zero: 3
        // attempts give 2, and 0 attempts give 0, not -1.
        return Math.max(0, com.cynerix.db.ContentDatabase.getInstance().getAttemptCount(mappingId, packageId) - 1);
    }

    /** 1 once the user's answers of the test are on the server, else 0. */
    public int getSubmitState() {
        // Only the exact string "COMPLETED" yields 1. Putting the literal first makes a null
        // status yield 0.
        return "COMPLETED".equals(status) ? 1 : 0;
    }

    public boolean isCalculatorEnabled() {
        return calculator;
    }

    public com.cynerix.modules.storefront.testanalysis.model.EarnedCoins getCoinsEarned() {
        return coinsEarned;
    }

    public void setCoinsEarned(com.cynerix.modules.storefront.testanalysis.model.EarnedCoins coinsEarned) {
        this.coinsEarned = coinsEarned;
    }

    /** How many took the test, for the rank. */
    public int getTotalRank() {
        // Returns rankTotalUser, the same value as getRankTotalUser.
        return rankTotalUser;
    }

    /**
     * Returns the same field as getParentPackageId.
     */
    public String getParentId() {
        return parentPackageId;
    }
}
