package com.cynerix.fcm.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;

import vo.ApiField;

public class PushData implements Serializable {

    @ApiField("type")
    public String type;

    @ApiField("examId")
    public String examId;

    @ApiField("subjectId")
    public String subjectId;

    /**
     * Primitive fields default to 0 or false when never set, so an absent value reads the same as
     * a real zero.
     */
    @ApiField("pt")
    public int rewardsPoints;

    @ApiField("rc")
    public int referralCount;


    @ApiField("fn")
    public String folderName;

    @ApiField("id")
    public String id;

    @ApiField("ti")
    public String title;

    @ApiField("des")
    public String description;

    @ApiField("url")
    public String url;

    @ApiField("thumbnailUrl")
    public String thumbnailUrl;

    @ApiField("ab")
    public boolean addBackStack;

    @ApiField("aj")
    public String actionJson;

    @ApiField("md")
    public int metadata;

    @ApiField("lav")
    public int latestAppVersion;

    @ApiField("exl")
    public HashSet<String> exams;

    @ApiField("ynl")
    public List<YoutubeNotification> youtubeNotificationList;

    @Override
    public String toString() {
        // A null String field prints as 'null' inside the quotes, the same as the text "null", so
        // this output cannot tell the two apart.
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
     * Must stay Serializable because PushData holds a list of these. Java serialization of a
     * PushData fails on any element that is not serializable.
     */
    public static class YoutubeNotification implements Serializable {
        @ApiField("id")
        public String id;

        @ApiField("ti")
        public String title;

        @ApiField("exl")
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
