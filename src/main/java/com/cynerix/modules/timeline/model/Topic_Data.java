/*
 * Carries a forum topic that Gson reads from its JSON keys and moves it between Android components
 * as a Parcelable. writeToParcel and the private parcel constructor walk the same fields in the
 * same order, so a new field must be added at the same place in both. Unlike TopicData it keeps
 * category ids as strings, carries a Bitmap, and offers no getters or setters, only the parcel
 * round trip.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.cynerix.modules.doubt.model.OGData;

import java.util.List;

public class Topic_Data implements Parcelable {

    @SerializedName("post_stream")
    private PostStream postStream;

    @SerializedName("name")
    private String name;

    @SerializedName("username")
    private String username;

    @SerializedName("avatar_template")
    private String avatarTemplate;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("views")
    private int views;

    @SerializedName("vote_count")
    private int voteCount;

    @SerializedName("posts_count")
    private int postsCount;

    @SerializedName("created_i")
    private long createdAt;

    @SerializedName("user_silenced")
    private boolean userSilenced;

    @SerializedName("slug")
    private String slug;

    @SerializedName("closed")
    private boolean closed;

    @SerializedName("deleted_by")
    private DeletedByUser deletedBy;

    @SerializedName("og_flag")
    private int ogFlag;

    @SerializedName("duration")
    private int duration;

    @SerializedName("best_answer")
    private String bestAnswer;

    /**
     * With no annotation, Gson matches this under its Java field name thumbnailUrl by default.
     */
    private String thumbnailUrl;

    /**
     * Read as strings here, whereas TopicData reads the same keys as ints.
     */
    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("subCategory_id")
    private String subCategoryId;

    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("likedByUsers")
    private List<String> likedByUsers;

    @SerializedName("flagedByUsers")
    private List<String> flagedByUsers;

    @SerializedName("bookmarkedByUsers")
    private List<String> bookmarkedByUsers;

    @SerializedName("notificationDisabledByUsers")
    private List<String> notificationDisabledByUsers;

    @SerializedName("type")
    private String type;

    private String label;

    private int position;

    /**
     * Written with writeParcelable, so the image travels inside the parcel and adds to its size.
     */
    private Bitmap bitmap;

    private OGData ogData;

    private String shareUrl;

    private String topicCode;

    private String message;

    private boolean anonymous;

    private String category;

    private int rank;

    private String subtitle;

    @SerializedName("bookmark_at")
    private long bookmarkAt;

    private long lastSeenAt;

    @SerializedName("link_counts")
    private List<LinkSummary> linkCounts;

    /**
     * Every field keeps its default until Gson or a parcel fills it.
     */
    public Topic_Data() {
    }

    /**
     * Private so that only CREATOR builds instances from a parcel; Parcel stores no field names,
     * so each read must match the write order in writeToParcel or values land in the wrong fields.
     */
    private Topic_Data(Parcel in) {
        postStream = in.readParcelable(PostStream.class.getClassLoader());
        id = in.readString();
        name = in.readString();
        username = in.readString();
        avatarTemplate = in.readString();
        title = in.readString();
        views = in.readInt();
        voteCount = in.readInt();
        postsCount = in.readInt();
        createdAt = in.readLong();
        userSilenced = in.readByte() != 0;
        slug = in.readString();
        closed = in.readByte() != 0;
        ogFlag = in.readInt();
        duration = in.readInt();
        bestAnswer = in.readString();
        categoryId = in.readString();
        subCategoryId = in.readString();
        tags = in.createStringArrayList();
        likedByUsers = in.createStringArrayList();
        flagedByUsers = in.createStringArrayList();
        bookmarkedByUsers = in.createStringArrayList();
        notificationDisabledByUsers = in.createStringArrayList();
        type = in.readString();
        label = in.readString();
        position = in.readInt();
        // A null bitmap written by writeParcelable comes back as null here.
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        ogData = in.readParcelable(OGData.class.getClassLoader());
        shareUrl = in.readString();
        topicCode = in.readString();
        message = in.readString();
        anonymous = in.readByte() != 0;
        category = in.readString();
        rank = in.readInt();
        subtitle = in.readString();
        bookmarkAt = in.readLong();
        thumbnailUrl = in.readString();
        lastSeenAt = in.readLong();
        // readArrayList returns a new list built from the writeList data, using LinkSummary's
        // class loader for its elements.
        linkCounts = in.readArrayList(LinkSummary.class.getClassLoader());
    }

    /**
     * Builds parcels through the Topic_Data constructor and returns Topic_Data instances.
     */
    public static final Parcelable.Creator<Topic_Data> CREATOR = new Parcelable.Creator<Topic_Data>() {
        @Override
        public Topic_Data createFromParcel(Parcel in) {
            return new Topic_Data(in);
        }

        @Override
        public Topic_Data[] newArray(int size) {
            return new Topic_Data[size];
        }
    };

    /**
     * Returns 0, so no special objects such as file descriptors are reported in the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested parcelables are written with their class name, so PostStream, Bitmap and OGData
        // each restore through their own CREATOR on read.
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
        // Booleans go out as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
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
        // writeList writes each element by its type, and an element Parcel cannot write makes this
        // throw at run time.
        dest.writeList(linkCounts);
    }
}
