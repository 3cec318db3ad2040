package com.cynerix.modules.timeline.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.doubt.model.OGData;

import java.util.List;

/**
 * Parcelable topic model. Here categoryId and subCategoryId are Strings, and a Bitmap is written
 * right after position.
 */
public class Topic_Data implements Parcelable {

    @vo.c_2("post_stream")
    private PostStream postStream;

    @vo.c_2("name")
    private String name;

    @vo.c_2("username")
    private String username;

    @vo.c_2("avatar_template")
    private String avatarTemplate;

    @vo.c_2("id")
    private String id;

    @vo.c_2("title")
    private String title;

    @vo.c_2("views")
    private int views;

    @vo.c_2("vote_count")
    private int voteCount;

    @vo.c_2("posts_count")
    private int postsCount;

    @vo.c_2("created_i")
    private long createdAt;

    @vo.c_2("user_silenced")
    private boolean userSilenced;

    @vo.c_2("slug")
    private String slug;

    @vo.c_2("closed")
    private boolean closed;

    @vo.c_2("deleted_by")
    private DeletedByUser deletedBy;

    @vo.c_2("og_flag")
    private int ogFlag;

    @vo.c_2("duration")
    private int duration;

    @vo.c_2("best_answer")
    private String bestAnswer;

    private String thumbnailUrl;

    @vo.c_2("category_id")
    private String categoryId;

    @vo.c_2("subCategory_id")
    private String subCategoryId;

    @vo.c_2("tags")
    private List<String> tags;

    @vo.c_2("likedByUsers")
    private List<String> likedByUsers;

    @vo.c_2("flagedByUsers")
    private List<String> flagedByUsers;

    @vo.c_2("bookmarkedByUsers")
    private List<String> bookmarkedByUsers;

    @vo.c_2("notificationDisabledByUsers")
    private List<String> notificationDisabledByUsers;

    @vo.c_2("type")
    private String type;

    private String label;

    private int position;

    private Bitmap bitmap;

    private OGData ogData;

    private String shareUrl;

    private String topicCode;

    private String message;

    private boolean anonymous;

    private String category;

    private int rank;

    private String subtitle;

    @vo.c_2("bookmark_at")
    private long bookmarkAt;

    private long lastSeenAt;

    @vo.c_2("link_counts")
    private List<LinkSummary> linkCounts;

    /**
     * Builds parcels through the TopicData constructor and returns TopicData instances, not
     * Topic_Data.
     */
    public static final Parcelable.Creator<TopicData> CREATOR = new Parcelable.Creator<TopicData>() {
        @Override
        public TopicData createFromParcel(Parcel in) {
            return new TopicData(in);
        }

        @Override
        public TopicData[] newArray(int size) {
            return new TopicData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(postStream, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(username);
        dest.writeString(avatarTemplate);
        dest.writeString(title);
        dest.writeInt(views);
        dest.writeInt(voteCount);
        dest.writeInt(postsCount);
        dest.writeLong(createdAt);
        dest.writeByte((byte) (userSilenced ? 1 : 0));
        dest.writeString(slug);
        dest.writeByte((byte) (closed ? 1 : 0));
        dest.writeInt(ogFlag);
        dest.writeInt(duration);
        dest.writeString(bestAnswer);
        dest.writeString(categoryId);
        dest.writeString(subCategoryId);
        dest.writeStringList(tags);
        dest.writeStringList(likedByUsers);
        dest.writeStringList(flagedByUsers);
        dest.writeStringList(bookmarkedByUsers);
        dest.writeStringList(notificationDisabledByUsers);
        dest.writeString(type);
        dest.writeString(label);
        dest.writeInt(position);
        // The bitmap goes through writeParcelable, so a null bitmap is written as null.
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(ogData, flags);
        dest.writeString(shareUrl);
        dest.writeString(topicCode);
        dest.writeString(message);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeString(category);
        dest.writeInt(rank);
        dest.writeString(subtitle);
        dest.writeLong(bookmarkAt);
        dest.writeString(thumbnailUrl);
        dest.writeLong(lastSeenAt);
        dest.writeList(linkCounts);
    }
}
