/*
 * Holds one forum post or reply. Gson fills it from the server's JSON keys, the local constructors
 * fill it for posts made on this device, and the Parcel constructor fills it when it is rebuilt.
 * Its state mixes server data (counts, flags, and the lists of users who liked or flagged it) with
 * view state (expanded, page index, depth, selection, pending and posting). The like and flag
 * helpers read and change those lists against MainApp's current user id. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order. Draft, position, selected,
 * attachments, video items, extra and the picked bitmap are not parceled, so they come back at
 * their defaults.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynerix.app.MainApp;
import com.cynerix.modules.videos.pojos.VideoItem2;
import com.cynerix.modules.videos.pojos.VideoAttachment;

import java.util.ArrayList;
import java.util.List;

public class PostData implements Parcelable {


    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "topic_id")
    private String topicId;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "username")
    private String username;

    /**
     * Has no annotation, so Gson maps it to the key "cooked".
     */
    private String cooked;

    @SerializedName(value = "raw")
    public String raw;

    @SerializedName(value = "created_i")
    private long createdAt;

    @SerializedName(value = "offline")
    private boolean offline = false;

    @SerializedName(value = "user_id")
    private String userId;

    @SerializedName(value = "accepted_answer")
    private boolean acceptedAnswer;

    @SerializedName(value = "updated_at")
    private String updatedAt;

    @SerializedName(value = "reads")
    private int readCount;

    @SerializedName(value = "avatar_template")
    private String avatarTemplate;

    @SerializedName(value = "hidden")
    private boolean hidden;

    @SerializedName(value = "status")
    private int status;

    @SerializedName(value = "reply_count")
    private int replyCount;

    @SerializedName(value = "post_number")
    private String postNumber;

    @SerializedName(value = "like_count")
    private int likeCount;

    /**
     * Ids of the users who liked the post. It may be null until it is set, or until toggleLike or
     * setLikeState creates it.
     */
    @SerializedName(value = "likedByUsers")
    private List<String> likedByUsers;

    /**
     * Ids of the users who flagged the post. It may be null until it is set, or until
     * addFlaggedByUser creates it.
     */
    @SerializedName(value = "flagedByUsers")
    private List<String> flagedByUsers;

    /**
     * Gson skips this field because it is transient, but writeToParcel still writes it, so it does
     * travel in a Parcel.
     */
    private transient Bitmap avatarBitmap;
    private boolean expanded;
    private int pageIndex;

    /**
     * Only the first entry decides isImage, getUrl and getImageUrl; setImageUrl replaces the whole
     * list.
     */
    @SerializedName(value = "link_counts")
    private List<LinkSummary> linkSummaries;

    /**
     * Nested replies under the JSON key "list"; each one is a full PostData.
     */
    @SerializedName(value = "list")
    private List<PostData> replies;

    /**
     * Not parceled, so it reads back as false.
     */
    private boolean draft = false;

    private boolean bookmarked;

    private boolean pinned;

    private int depth;

    /**
     * Not parceled, so it reads back as 0 and false.
     */
    private int position = 0;

    private boolean selected = false;

    /**
     * Set only by the long constructor, and not parceled. hasAttachment treats a non-empty list as
     * an attachment.
     */
    private ArrayList<VideoAttachment> attachments;

    private ArrayList<VideoItem2> videoItems;

    /**
     * Set only by the long constructor, and not parceled.
     */
    private String extra;
    @SerializedName(value = "title")
    private String title;
    @SerializedName(value = "score")
    private double score;
    @SerializedName(value = "user_title")
    private String userTitle;
    @SerializedName(value = "moderator")
    private boolean moderator;
    @SerializedName(value = "reply_to_user")
    private String replyToUser;
    @SerializedName(value = "deleted")
    private boolean deleted;
    /**
     * Set by setYours; isYours also counts a userId that matches the current user.
     */
    private boolean yours;
    /** A post of this device not yet answered by the server (pending), and one being sent (posting). */
    private boolean pending;
    private boolean posting;
    /**
     * Parceled; incrementReportCount adds one to it.
     */
    private int reportCount;
    /** The picked image of a post being made, and its file. */
    private transient Bitmap bitmap;
    /**
     * Unlike bitmap, this path is parceled. getImagePath and setImagePath also reach it.
     */
    private String localImagePath;

    /**
     * Android reads this static field to rebuild posts from a Parcel.
     */
    public static final Creator<PostData> CREATOR = new Creator<PostData>() {
        @Override
        public PostData createFromParcel(Parcel source) {
            return new PostData(source);
        }

        @Override
        public PostData[] newArray(int size) {
            return new PostData[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side only would shift every read after it.
     */
    protected PostData(Parcel in) {
        this.id = in.readString();
        this.topicId = in.readString();
        this.name = in.readString();
        this.username = in.readString();
        this.userId = in.readString();
        this.avatarTemplate = in.readString();
        this.createdAt = in.readLong();
        this.updatedAt = in.readString();
        this.readCount = in.readInt();
        this.likeCount = in.readInt();
        this.raw = in.readString();
        this.cooked = in.readString();
        this.offline = in.readByte() != 0;
        this.acceptedAnswer = in.readByte() != 0;
        this.hidden = in.readByte() != 0;
        this.status = in.readInt();
        this.replyCount = in.readInt();
        this.postNumber = in.readString();
        this.likedByUsers = in.createStringArrayList();
        this.flagedByUsers = in.createStringArrayList();
        this.avatarBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.expanded = in.readByte() != 0;
        this.pageIndex = in.readInt();
        // The lists are created empty before readList fills them. A null list was written as
        // length -1 and adds nothing, so after unparceling these lists are never null.
        this.linkSummaries = new ArrayList<>();
        this.replies = new ArrayList<>();
        // The class loader passed here is used to find the classes of the list entries.
        in.readList(this.linkSummaries, LinkSummaryTypeConverter.class.getClassLoader());
        in.readList(this.replies, PostTypeConverter.class.getClassLoader());
        this.bookmarked = in.readByte() != 0;
        this.pinned = in.readByte() != 0;
        this.depth = in.readInt();
        this.title = in.readString();
        this.score = in.readDouble();
        this.userTitle = in.readString();
        this.moderator = in.readByte() != 0;
        this.replyToUser = in.readString();
        this.deleted = in.readByte() != 0;
        this.yours = in.readByte() != 0;
        this.pending = in.readByte() != 0;
        this.posting = in.readByte() != 0;
        this.reportCount = in.readInt();
        this.localImagePath = in.readString();
        // version is written last, so it is read last.
        this.version = in.readInt();
    }


    /**
     * Sets only the id and marks the post offline; every other field keeps its default.
     */
    public PostData(String id) {
        this.offline = true;
        this.draft = false;
        this.position = 0;
        this.id = id;
    }

    /** A post made on this device: its author's name stands for name and username. */
    public PostData(String id, String topicId, String username, String userId, String raw, long createdAt, boolean offline) {
        this(id, topicId, username, username, raw, createdAt, offline, userId);
    }

    /**
     * draft, position and selected are set again to the same values as their defaults.
     */
    public PostData(String id, String topicId, String name, String username, String raw, long createdAt, boolean offline, String userId) {
        this.draft = false;
        this.position = 0;
        this.selected = false;
        this.id = id;
        this.topicId = topicId;
        this.name = name;
        this.username = username;
        this.raw = raw;
        this.createdAt = createdAt;
        this.offline = offline;
        this.userId = userId;
    }

    /**
     * isBookmarked and isPinned are unboxed, so passing null for either throws
     * NullPointerException. setImageUrl runs while linkSummaries is still null, so it creates a
     * list with one "png" entry even when imageUrl is null, and that makes isImage true. position
     * and selected are reset first and then take the values passed in.
     */
    public PostData(String id, String topicId, String name, String userId, String username, String raw, long createdAt, boolean offline, String imageUrl, Boolean isBookmarked, int likeCount, Boolean isPinned, int depth, ArrayList<VideoAttachment> attachmentList, ArrayList<VideoItem2> videoItems, int position, boolean selected, String extra) {
        this.draft = false;
        this.position = 0;
        this.selected = false;
        this.id = id;
        this.topicId = topicId;
        this.name = name;
        this.userId = userId;
        this.username = username;
        this.raw = raw;
        this.createdAt = createdAt;
        this.offline = offline;
        setImageUrl(imageUrl);
        this.likeCount = likeCount;
        this.bookmarked = isBookmarked;
        this.pinned = isPinned;
        this.depth = depth;
        this.attachments = attachmentList;
        this.videoItems = videoItems;
        this.position = position;
        this.selected = selected;
        this.extra = extra;
    }


    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAcceptedAnswer() {
        return acceptedAnswer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Checks only the first link summary's extension. png, jpg or jpeg in any case gives true; for
     * example, an entry with type "JPG" gives true. No summaries or an empty extension gives
     * false.
     */
    public boolean isImage() {
        boolean isImage = false;
        if (linkSummaries != null && linkSummaries.size() != 0 && !TextUtils.isEmpty(linkSummaries.get(0).getType())) {
            String imgType = linkSummaries.get(0).getType().toLowerCase();
            if ("png".equalsIgnoreCase(imgType) || "jpg".equalsIgnoreCase(imgType) || "jpeg".equalsIgnoreCase(imgType)) {
                isImage = true;
            } else {
                isImage = false;
            }
        }
        return isImage;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isDraft() {
        return draft;
    }

    /**
     * Checks whether the current user id is in the flagger list; a null list means not flagged.
     */
    public boolean isFlaggedByMe() {
        if (flagedByUsers == null)
            return false;
        return flagedByUsers.contains(MainApp.getInstance().getUserId());
    }

    /**
     * Checks whether the current user id is in the liker list; a null list means not liked.
     */
    public boolean isLikedByMe() {
        if (likedByUsers == null)
            return false;
        return likedByUsers.contains(MainApp.getInstance().getUserId());
    }

    public void setAcceptedAnswer(boolean acceptedAnswer) {
        this.acceptedAnswer = acceptedAnswer;
    }

    public void setAvatarBitmap(Bitmap avatarBitmap) {
        this.avatarBitmap = avatarBitmap;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setFlagedByUsers(List<String> flagedByUsers) {
        this.flagedByUsers = flagedByUsers;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setLikedByUsers(List<String> likedByUsers) {
        this.likedByUsers = likedByUsers;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setLinkSummaries(List<LinkSummary> linkSummaries) {
        this.linkSummaries = linkSummaries;
    }

    public Bitmap getAvatarBitmap() {
        return avatarBitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreatedAt() {
        return createdAt;
    }


    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public List<String> getFlaggedByUsers() {
        return flagedByUsers;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getId() {
        return id;
    }

    public void setPostNumber(String postNumber) {
        this.postNumber = postNumber;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public int getLikes() {
        return likeCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public ArrayList<VideoAttachment> getAttachments() {
        return attachments;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<String> getLikedByUsers() {
        return likedByUsers;
    }

    public int getDepth() {
        return depth;
    }

    public void setReplies(List<PostData> replies) {
        this.replies = replies;
    }

    public List<LinkSummary> getLinkSummaries() {
        return linkSummaries;
    }

    public void setVideoItems(ArrayList<VideoItem2> videoItems) {
        this.videoItems = videoItems;
    }

    public String getName() {
        return name;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public String getRaw() {
        return raw;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public void setPosition(int pos) {
        this.position = pos;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getPostNumber() {
        return postNumber;
    }

    public void setDraft(boolean draft) {
        this.draft = draft;
    }

    public String getContent() {
        if (!(linkSummaries == null || linkSummaries.size() == 0 || "png".equalsIgnoreCase(linkSummaries.get(0).getType()))) {
            //Add the non-image urls that the raw text doesn't contain yet to its end
            String raw = this.raw;
            for (LinkSummary summary : linkSummaries) {
                if (!TextUtils.isEmpty(summary.getUrl()) &&
                        !summary.getUrl().toLowerCase().contains("png") &&
                        !summary.getUrl().toLowerCase().contains("jpeg") &&
                        !summary.getUrl().toLowerCase().contains("jpg") &&
                        (TextUtils.isEmpty(raw) || !raw.contains(summary.getUrl())))
                    raw = (raw == null ? "" : raw + " ") + summary.getUrl();
            }
            return raw;
        }

        return this.raw;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setCooked(String cooked) {
        this.cooked = cooked;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Drops every existing link summary and stores one entry of type "png". Afterwards isImage and
     * hasAttachment are true and getImageUrl returns this url.
     */
    public void setImageUrl(String imageUrl) {
        if (linkSummaries == null) {
            linkSummaries = new ArrayList<>();
        } else {
            linkSummaries.clear();
        }

        linkSummaries.add(new LinkSummary(imageUrl, "png"));
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setAvatarTemplate(String avatarTemplate) {
        this.avatarTemplate = avatarTemplate;
    }

    public List<PostData> getReplies() {
        return replies;
    }

    public ArrayList<VideoItem2> getVideoItems() {
        return videoItems;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Adds the current user id without checking whether it is already there, so repeated calls add
     * duplicates; setFlagged checks first.
     */
    public void addFlaggedByUser() {
        if (flagedByUsers == null)
            flagedByUsers = new ArrayList<>();
        flagedByUsers.add(MainApp.getInstance().getUserId());
    }

    public String getTopicId() {
        return topicId;
    }


    /**
     * Adds or removes the current user id and moves likeCount by one to match, creating the list
     * if it is null. For example, a count of 5 with the id absent becomes 6 with the id added, and
     * a second call brings it back to 5.
     */
    public void toggleLike() {
        if (likedByUsers == null)
            likedByUsers = new ArrayList<>();
        String authUserId = MainApp.getInstance().getUserId();
        if (likedByUsers.contains(authUserId)) {
            likedByUsers.remove(authUserId);
            likeCount--;
        } else {
            likedByUsers.add(authUserId);
            likeCount++;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.topicId);
        dest.writeString(this.name);
        dest.writeString(this.username);
        dest.writeString(this.userId);
        dest.writeString(this.avatarTemplate);
        dest.writeLong(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeInt(this.readCount);
        dest.writeInt(this.likeCount);
        dest.writeString(this.raw);
        dest.writeString(this.cooked);
        dest.writeByte((byte) (this.offline ? 1 : 0));
        dest.writeByte((byte) (this.acceptedAnswer ? 1 : 0));
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeInt(this.status);
        dest.writeInt(this.replyCount);
        dest.writeString(this.postNumber);
        dest.writeStringList(this.likedByUsers);
        dest.writeStringList(this.flagedByUsers);
        // A null avatar is written as a null marker and reads back as null.
        dest.writeParcelable(this.avatarBitmap, flags);
        dest.writeByte((byte) (this.expanded ? 1 : 0));
        dest.writeInt(this.pageIndex);
        // A null list is written with length -1, which the Parcel constructor turns into an empty
        // list.
        dest.writeList(this.linkSummaries);
        dest.writeList(this.replies);
        dest.writeByte((byte) (this.bookmarked ? 1 : 0));
        dest.writeByte((byte) (this.pinned ? 1 : 0));
        dest.writeInt(this.depth);
        dest.writeString(title);
        dest.writeDouble(score);
        dest.writeString(userTitle);
        dest.writeByte((byte) (moderator ? 1 : 0));
        dest.writeString(replyToUser);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (yours ? 1 : 0));
        dest.writeByte((byte) (pending ? 1 : 0));
        dest.writeByte((byte) (posting ? 1 : 0));
        dest.writeInt(reportCount);
        dest.writeString(localImagePath);
        dest.writeInt(version);
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getCooked() {
        return cooked;
    }

    public String getAvatarTemplate() {
        return avatarTemplate;
    }

    /**
     * Returns the first link's url even when it is not an image; getImageUrl limits this to
     * images.
     */
    public String getUrl() {
        if (linkSummaries != null && linkSummaries.size() != 0)
            return linkSummaries.get(0).getUrl();
        return null;
    }

    public String getPostId() {
        return id;
    }

    public String getText() {
        return raw;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return name;
    }

    public void setDisplayName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    /** Seconds since the epoch (createdAt is in milliseconds). */
    public long getTimestamp() {
        // Integer division drops the remainder, so 1999 ms gives 1 s, and
        // setTimestamp(getTimestamp()) can lose up to 999 ms.
        return createdAt / 1000;
    }

    public void setTimestamp(long timestamp) {
        // For example, 5 s is stored as 5000 ms.
        this.createdAt = timestamp * 1000;
    }

    /** The image of an image post (its first link), or null. */
    public String getImageUrl() {
        return isImage() ? getUrl() : null;
    }

    /** The author's standing, for choosing a post to preview: 1 a moderator, 0 anyone else. */
    public int getPermission() {
        return moderator ? 1 : 0;
    }

    public boolean hasAttachment() {
        // True for an image post or for a non-empty attachment list; video items do not count.
        return isImage() || (attachments != null && !attachments.isEmpty());
    }

    public boolean isBestAnswer() {
        return acceptedAnswer;
    }

    public void setBestAnswer(boolean bestAnswer) {
        this.acceptedAnswer = bestAnswer;
    }

    public boolean isLiked() {
        return isLikedByMe();
    }

    /** Whether the current user likes it. */
    public boolean getLikeState() {
        return isLikedByMe();
    }

    /**
     * Adds or removes the current user id only when the state actually changes. Unlike toggleLike,
     * it leaves likeCount as it is.
     */
    public void setLikeState(boolean liked) {
        if (liked != isLikedByMe()) {
            if (likedByUsers == null)
                likedByUsers = new ArrayList<>();
            if (liked)
                likedByUsers.add(MainApp.getInstance().getUserId());
            else
                likedByUsers.remove(MainApp.getInstance().getUserId());
        }
    }

    /** Reported (flagged) by the current user. */
    public boolean isFlagged() {
        return isFlaggedByMe();
    }

    /**
     * Adds the id only when it is absent; unflagging removes one occurrence of the id, if the list
     * exists.
     */
    public void setFlagged(boolean flagged) {
        if (flagged && !isFlaggedByMe())
            addFlaggedByUser();
        else if (!flagged && flagedByUsers != null)
            flagedByUsers.remove(MainApp.getInstance().getUserId());
    }

    public boolean isReported() {
        return isFlaggedByMe();
    }

    public void setReported(boolean reported) {
        setFlagged(reported);
    }

    public void markReported() {
        setFlagged(true);
    }

    /**
     * Changes only the count; the flagger list is left as it is.
     */
    public void incrementReportCount() {
        reportCount++;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public boolean isModerator() {
        return moderator;
    }

    public void setModerator(boolean moderator) {
        this.moderator = moderator;
    }

    public String getReplyToUser() {
        return replyToUser;
    }

    public void setReplyToUser(String replyToUser) {
        this.replyToUser = replyToUser;
    }

    /** Written by the current user. */
    public boolean isYours() {
        // A null userId leaves the answer to the yours flag alone.
        return yours || (userId != null && userId.equals(MainApp.getInstance().getUserId()));
    }

    public void setYours(boolean yours) {
        this.yours = yours;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isPosting() {
        return posting;
    }

    public void setPosting(boolean posting) {
        this.posting = posting;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    /**
     * Same field as getLocalImagePath.
     */
    public String getImagePath() {
        return localImagePath;
    }

    public void setImagePath(String imagePath) {
        this.localImagePath = imagePath;
    }

    /** The post's edit count; the higher one is the newer text. */
    @com.google.gson.annotations.SerializedName("version")
    private int version;

    public int getVersion() {
        return version;
    }
}
