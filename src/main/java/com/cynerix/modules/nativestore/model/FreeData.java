/*
 * Holds one free content item, filled by Gson from the JSON keys named in SerializedName or by the
 * five-argument constructor, and carries it between Android components as a Parcelable.
 * writeToParcel flattens all fifteen fields into a Parcel, and CREATOR rebuilds the object through
 * the protected Parcel constructor, which reads them back in the same order and types. The getters
 * hand out the stored values unchanged.
 */
package com.cynerix.modules.nativestore.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FreeData implements Parcelable {
    @SerializedName("contentId")
    private int contentId;
    @SerializedName("contentType")
    private int contentType;
    @SerializedName("contentTitle")
    private String contentTitle;
    @SerializedName("contentUrl")
    private String contentUrl;
    @SerializedName("contentImgUrl")
    private String contentImgUrl;
    @SerializedName("subjectTag")
    private String subjectTag;
    @SerializedName("examTag")
    private String examTag;
    @SerializedName("marks")
    private float marks;
    @SerializedName("isCalculator")
    private boolean isCalculator;
    @SerializedName("isMultiLingual")
    private boolean isMultiLingual;
    @SerializedName("videoSolutionAvailable")
    public boolean videoSolutionAvailable;
    @SerializedName("noOfQuestions")
    private String noOfQuestions;
    @SerializedName("cutOffMarks")
    private float cutOffMarks;
    @SerializedName("timeLimit")
    private String timeLimit;

    /**
     * Defaults to false; the five-argument constructor and the Parcel constructor are the shown
     * places that set it.
     */
    private boolean flagged = false;

    public int getContentId() {
        return contentId;
    }
    public String getContentTitle() {
        return contentTitle;
    }

    public int getContentType() {
        return contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getExamTag() {
        return examTag;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getMultiLingual() {
        return isMultiLingual;
    }

    public float getMarks() {
        return marks;
    }

    public String getNoOfQuestions() {
        return noOfQuestions;
    }

    public String getSubjectTag() {
        return subjectTag;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public boolean isFlagged() {
        return flagged;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * FreeData(Parcel) must read exactly these fifteen values in this same order. A field added or
     * moved here has to be mirrored there at the same position, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contentId);
        dest.writeInt(this.contentType);
        dest.writeString(this.contentTitle);
        dest.writeString(this.contentUrl);
        dest.writeString(this.contentImgUrl);
        dest.writeString(this.subjectTag);
        dest.writeString(this.examTag);
        // The three flags go out as single bytes, 1 or 0, and the reader takes any non-zero byte
        // as true.
        dest.writeByte((byte) (this.isCalculator ? 1 : 0));
        dest.writeByte((byte) (this.isMultiLingual ? 1 : 0));
        dest.writeByte((byte) (this.flagged ? 1 : 0));
        dest.writeFloat(this.marks);
        dest.writeString(this.noOfQuestions);
        dest.writeFloat(this.cutOffMarks);
        dest.writeString(this.timeLimit);
        dest.writeByte((byte) (this.videoSolutionAvailable ? 1 : 0));
    }

    /**
     * Leaves every field at its default until Gson fills it; flagged stays false.
     */
    public FreeData() {

    }
    /**
     * Sets only these five fields; the rest keep their defaults, so contentUrl is null and marks
     * is 0.0 after this call.
     */
    public FreeData(int contentId, int contentType, String contentTitle, String subjectTag, boolean flagged) {
        this.contentId = contentId;
        this.contentType = contentType;
        this.contentTitle = contentTitle;
        this.subjectTag = subjectTag;
        this.flagged = flagged;
    }
    /**
     * Besides order, each read must use the type that was written: a readFloat where writeString
     * was used would misread that value and every value after it.
     */
    protected FreeData(Parcel in) {
        this.contentId = in.readInt();
        this.contentType = in.readInt();
        this.contentTitle = in.readString();
        this.contentUrl = in.readString();
        this.contentImgUrl = in.readString();
        this.subjectTag = in.readString();
        this.examTag = in.readString();
        this.isCalculator = in.readByte() != 0;
        this.isMultiLingual = in.readByte() != 0;
        this.flagged = in.readByte() != 0;
        this.marks = in.readFloat();
        this.noOfQuestions = in.readString();
        this.cutOffMarks = in.readFloat();
        this.timeLimit = in.readString();
        this.videoSolutionAvailable = in.readByte() != 0;
    }

    /**
     * Android's unparceling uses this static field; createFromParcel delegates to the protected
     * Parcel constructor, and newArray returns an array of nulls for the caller to fill.
     */
    public static final Parcelable.Creator<FreeData> CREATOR = new Parcelable.Creator<FreeData>() {
        @Override
        public FreeData createFromParcel(Parcel source) {
            return new FreeData(source);
        }

        @Override
        public FreeData[] newArray(int size) {
            return new FreeData[size];
        }
    };
}
