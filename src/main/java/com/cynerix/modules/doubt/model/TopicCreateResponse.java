package com.cynerix.modules.doubt.model;

import java.io.Serializable;

import ro.c_2;

/**
 * Result of creating a topic: id, name, user name, avatar and two more fields.
 */
public class TopicCreateResponse implements Serializable {

    @c_2(value = "topic_id")
    private String id;

    public TopicCreateResponse() {
    }

    /**
     * Getters exist only for id, name, userName and avatar; description and type are read only by
     * toString.
     */
    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    @c_2(value = "name")
    private String name;
    @c_2(value = "username")
    private String userName;
    @c_2(value = "avatar_template")
    private String avatar;
    @c_2(value = "topic_slug")
    private String description;

    @c_2(value = "type")
    private String type;

    /**
     * Fields are joined with no separator between them, e.g. "id=12name=ab...".
     */
    @Override
    public String toString() {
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
}
