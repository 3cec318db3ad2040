/*
 * Plain data holder whose public fields Gson fills from JSON. Each field is matched by the key in
 * its @SerializedName, not by the field name, so renaming a Java field leaves the JSON format
 * alone, while editing an annotation changes it. Inside each ynl list entry, the nested
 * YoutubeNotification class reads the id, ti and exl keys again. Both classes implement
 * Serializable, and each toString prints every field on one line.
 */
package com.cynerix.fcm.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PushData implements Serializable {

    @SerializedName("type")
    public String type;

    @SerializedName("examId")
    public String examId;

    @SerializedName("subjectId")
    public String subjectId;

    /**
     * This is a primitive int, so when pt is absent from the JSON Gson leaves it at 0 rather than
     * null; rc, md and lav behave the same way.
     */
    @SerializedName("pt")
    public int rewardsPoints;

    @SerializedName("rc")
    public int referralCount;


    @SerializedName("fn")
    public String folderName;

    @SerializedName("id")
    public String id;

    @SerializedName("ti")
    public String title;

    @SerializedName("des")
    public String description;

    @SerializedName("url")
    public String url;

    @SerializedName("thumbnailUrl")
    public String thumbnailUrl;

    /**
     * Stays false when ab is missing from the JSON.
     */
    @SerializedName("ab")
    public boolean addBackStack;

    @SerializedName("aj")
    public String actionJson;

    @SerializedName("md")
    public int metadata;

    @SerializedName("lav")
    public int latestAppVersion;

    /**
     * As a HashSet, repeated strings under exl collapse to one entry. The field is null, not
     * empty, when exl is absent.
     */
    @SerializedName("exl")
    public HashSet<String> exams;

    @SerializedName("ynl")
    public List<YoutubeNotification> youtubeNotificationList;

    @Override
    public String toString() {
        // A null string prints as 'null' inside quotes, so an absent key looks the same as the
        // literal text null.
        return "PushData{" +
                "type='" + type + '\'' +
                ", examId='" + examId + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", rewardsPoints=" + rewardsPoints +
                ", referralCount=" + referralCount +
                ", folderName='" + folderName + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", addBackStack=" + addBackStack +
                ", actionJson='" + actionJson + '\'' +
                ", metadata=" + metadata +
                ", latestAppVersion=" + latestAppVersion +
                ", exams=" + exams +
                ", youtubeNotificationList=" + youtubeNotificationList +
                '}';
    }

    /**
     * Its exl set is separate from the outer exams field, so each list entry carries its own set.
     */
    public static class YoutubeNotification implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("ti")
        public String title;

        @SerializedName("exl")
        public HashSet<String> exams;

        @Override
        public String toString() {
            return "YoutubeNotification{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", exams=" + exams +
                    '}';
        }
    }
}
