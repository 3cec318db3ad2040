/*
 * Gson-mapped post details nested under a notification's data key, read-only once deserialized;
 * absent JSON numbers stay 0 and absent strings stay null.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationMetaData implements Serializable {

    @SerializedName("count")
    private int count;
    @SerializedName("name")
    private String name;
    @SerializedName("original_post_id")
    private String originalPostId;
    @SerializedName("category_id")
    private int category;
    @SerializedName("parent_post")
    private String parentPost;

    /**
     * Holds the category_id JSON value, which NotificationData.isNotCategorySix compares with 6.
     */
    public int getCategoryId() {
        return category;
    }

    public String getOriginalPostId() {
        return originalPostId;
    }

    /** The post the notification is about (its original_post_id). */
    public String getPostId() {
        return originalPostId;
    }

    public String getParentPost() {
        return parentPost;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Fields are joined without separators, as in count=3name=..., and
        // NotificationData.toString embeds this text as is.
        return "NotificationMetaData{" +
                "count=" + count +
                "name=" + name +
                "originalPostId=" + originalPostId +
                "category=" + category +
                "parentPost=" + parentPost +
                "}";
    }
}
