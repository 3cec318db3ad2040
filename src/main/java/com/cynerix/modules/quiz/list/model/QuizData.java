/*
 * Represents one quiz as a record that moves between three forms. Gson fills it from JSON through
 * the SerializedName keys. The Cursor constructor rebuilds it from a database row, and
 * generateContentValues writes it back. The Parcel constructor and writeToParcel carry it between
 * Android components. In the database and Parcel paths the BaseSyncData part is handled first, and
 * most getters return stored values, while isDailyQuiz and isLocked return constants.
 */
package com.cynerix.modules.quiz.list.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.sync.BaseSyncData;
import com.google.gson.annotations.SerializedName;

public class QuizData extends BaseSyncData implements QuizListViewData {
    @SerializedName("examid")
    private String examId;

    @SerializedName("subjectid")
    private String subjectId;

    @SerializedName("positive")
    private float positive;

    @SerializedName("negative")
    private float negative;

    @SerializedName("marks")
    private float marks;

    @SerializedName("courseinfo")
    private String courseInfo;

    /**
     * The JSON key is noOfQuestions, but both database paths use the column name questionCount.
     */
    @SerializedName("noOfQuestions")
    private int noOfQuestions;

    @SerializedName("points")
    private int points;

    /**
     * Quiz time limit in seconds.
     */
    @SerializedName("timeLimit")
    private long timeLimit;

    @SerializedName("startTime")
    private long startTime;

    @SerializedName("endTime")
    private long endTime;

    @SerializedName("resultUrl")
    private String resultUrl;

    /**
     * These five fields have no SerializedName, so under Gson's default naming they bind to JSON
     * keys spelled like the field names: rank, rankTotalUser, rankErrorMessage, status and
     * attemptCount.
     */
    private int rank;

    private int rankTotalUser;

    private String rankErrorMessage;

    private int status;

    private int attemptCount;

    @SerializedName("description")
    private String description;

    @SerializedName("thumbnail")
    private String thumbnail;


    @Override
    public ContentValues generateContentValues() {
        // Starts from the base class's values so one row holds the shared sync columns plus these
        // quiz columns, and each key must match the name the Cursor constructor reads. Status,
        // attempt count and the three rank fields are not put here, although the Cursor
        // constructor reads all five.
        final ContentValues v = generateBaseContentValues();

        v.put("examId", examId);
        v.put("subjectid", subjectId);
        v.put("positive", positive);
        v.put("negative", negative);
        v.put("marks", marks);
        v.put("courseinfo", courseInfo);
        v.put("questionCount", noOfQuestions);
        v.put("points", points);
        v.put("timeLimit", timeLimit);
        v.put("startTime", startTime);
        v.put("endTime", endTime);
        v.put("resultUrl", resultUrl);
        v.put("description", description);
        v.put("thumbnail", thumbnail);

        return v;
    }

    /**
     * Reads every field by column name, so the cursor's projection must include all nineteen
     * columns named below plus whatever the base constructor reads; getColumnIndex yields -1 for a
     * missing column.
     */
    public QuizData(Cursor c) {
        super(c);

        examId = c.getString(c.getColumnIndex("examId"));
        subjectId = c.getString(c.getColumnIndex("subjectid"));
        positive = c.getFloat(c.getColumnIndex("positive"));
        negative = c.getFloat(c.getColumnIndex("negative"));
        marks = c.getFloat(c.getColumnIndex("marks"));
        courseInfo = c.getString(c.getColumnIndex("courseinfo"));
        noOfQuestions = c.getInt(c.getColumnIndex("questionCount"));
        points = c.getInt(c.getColumnIndex("points"));
        status = c.getInt(c.getColumnIndex("status"));
        timeLimit = c.getLong(c.getColumnIndex("timeLimit"));
        attemptCount = c.getInt(c.getColumnIndex("attemptCount"));
        startTime = c.getLong(c.getColumnIndex("startTime"));
        endTime = c.getLong(c.getColumnIndex("endTime"));
        resultUrl = c.getString(c.getColumnIndex("resultUrl"));
        rank = c.getInt(c.getColumnIndex("rank"));
        rankTotalUser = c.getInt(c.getColumnIndex("rankTotalUser"));
        rankErrorMessage = c.getString(c.getColumnIndex("rankErrorMessage"));
        description = c.getString(c.getColumnIndex("description"));
        thumbnail = c.getString(c.getColumnIndex("thumbnail"));
    }

    public String getExamId() {
        return examId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public float getPositive() {
        return positive;
    }

    public float getNegative() {
        return negative;
    }

    public float getMarks() {
        return marks;
    }

    public String getCourseInfo() {
        return courseInfo;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns true for every instance, whatever the stored fields hold.
     */
    public boolean isDailyQuiz() {
        return true;
    }

    public int getAttemptCount(){
        return attemptCount;
    }

    /**
     * Returns false for every instance; unlockedQuiz changes status but not this result.
     */
    public boolean isLocked() {
        return false;
    }

    /**
     * Changes only this object's status; generateContentValues does not carry status into a row.
     */
    public void unlockedQuiz() {
        status = 1;
    }

    public int getNoOfQuestions() {
        return noOfQuestions;
    }

    public int getPoints() {
        return points;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    /**
     * Integer division drops partial minutes: a timeLimit of 150 seconds gives 2, and any value
     * under 60 gives 0.
     */
    public int getTimeLimitInMinutes() {
        return (int) (timeLimit / 60);
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public int getRank() {
        return rank;
    }

    public int getRankTotalUser() {
        return rankTotalUser;
    }

    public String getRankErrorMessage() {
        return rankErrorMessage;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    @Override
    public String toString() {
        return "QuizData{" +
                super.toString() +
                "examId='" + examId + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", positive=" + positive +
                ", negative=" + negative +
                ", marks=" + marks +
                ", courseInfo='" + courseInfo + '\'' +
                ", noOfQuestions=" + noOfQuestions +
                ", points=" + points +
                ", timeLimit=" + timeLimit +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", resultUrl='" + resultUrl + '\'' +
                ", rank=" + rank +
                ", rankTotalUser=" + rankTotalUser +
                ", rankErrorMessage='" + rankErrorMessage + '\'' +
                ", status=" + status +
                ", attemptCount=" + attemptCount +
                ", description=" + description +
                '}';
    }

    /**
     * Two quizzes are equal when their base ids match; when this object's id is null the decision
     * falls back to the base class's equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof QuizData) {
            QuizData quizData = (QuizData) o;
            return (id != null) ? id.equals(quizData.getId()) : super.equals(o);
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, matching super(in) in the Parcel constructor. The fields
        // after it must be written in exactly the order that constructor reads them, which is not
        // declaration order: description and thumbnail come before the rank fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.examId);
        dest.writeString(this.subjectId);
        dest.writeFloat(this.positive);
        dest.writeFloat(this.negative);
        dest.writeFloat(this.marks);
        dest.writeString(this.courseInfo);
        dest.writeInt(this.noOfQuestions);
        dest.writeInt(this.points);
        dest.writeLong(this.timeLimit);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeString(this.resultUrl);
        dest.writeString(this.description);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.rank);
        dest.writeInt(this.rankTotalUser);
        dest.writeString(this.rankErrorMessage);
        dest.writeInt(this.status);
        dest.writeInt(this.attemptCount);
    }

    /**
     * Each read must line up with the matching write in writeToParcel, or every later field shifts
     * and takes the wrong value.
     */
    protected QuizData(Parcel in) {
        super(in);
        this.examId = in.readString();
        this.subjectId = in.readString();
        this.positive = in.readFloat();
        this.negative = in.readFloat();
        this.marks = in.readFloat();
        this.courseInfo = in.readString();
        this.noOfQuestions = in.readInt();
        this.points = in.readInt();
        this.timeLimit = in.readLong();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.resultUrl = in.readString();
        this.description = in.readString();
        this.thumbnail = in.readString();
        this.rank = in.readInt();
        this.rankTotalUser = in.readInt();
        this.rankErrorMessage = in.readString();
        this.status = in.readInt();
        this.attemptCount = in.readInt();
    }

    /**
     * Lets Android rebuild QuizData objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<QuizData> CREATOR = new Parcelable.Creator<QuizData>() {
        public QuizData createFromParcel(Parcel source) {
            return new QuizData(source);
        }

        public QuizData[] newArray(int size) {
            return new QuizData[size];
        }
    };
}
