/*
 * Serializable Gson model of a created topic, made of string fields for id, name, username, avatar
 * template, slug, type and post URL. Getters cover all of them except type.
 */
package com.cynerix.modules.doubt.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class TopicCreateResponse implements Serializable {

    @SerializedName(value = "topic_id")
    private String id;

    /**
     * No-argument constructor that Gson can use before it fills the fields.
     */
    public TopicCreateResponse() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "username")
    private String userName;
    @SerializedName(value = "avatar_template")
    private String avatar;
    /**
     * The "topic_slug" value is stored in a field named description and is returned by getSlug.
     */
    @SerializedName(value = "topic_slug")
    private String description;

    @SerializedName(value = "type")
    private String type;

    @Override
    public String toString() {
        // Pairs are joined with no separator, for example id=5name=abc, and postUrl is left out.
        return "TopicCreateResponse{" +
                "id=" + id +
                "name=" + name +
                "userName=" + userName +
                "avatar=" + avatar +
                "description=" + description +
                "type=" + type+"}";

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @SerializedName(value = "post_url")
    private String postUrl;

    public String getSlug() {
        return description;
    }

    public String getPostUrl() {
        return postUrl;
    }
}
