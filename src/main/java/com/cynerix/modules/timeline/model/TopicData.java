/*
 * Models a doubt or forum topic: Gson fills the annotated fields from server JSON, while the
 * unannotated and transient fields carry local screen, upload, draft, playback and sync state.
 * Like, bookmark, report and notification state are lists of user ids, and the methods answer for
 * the current user by looking up the id MainApp gives, adding it at most once. Several accessor
 * pairs are aliases over one field (topicUrl, uploadUrl, title, type and postsCount), so a write
 * through either name shows through both. The object crosses Android components as a Parcelable;
 * writeToParcel and the parcel constructor walk the same fields in the same order, and fields not
 * listed there come back at their defaults.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.text.TextUtils;
import android.os.Parcelable;

import com.cynerix.app.MainApp;
import com.cynerix.modules.doubt.model.OGData;

import java.util.ArrayList;
import java.util.List;

public class TopicData implements Parcelable {

    /**
     * Null until the JSON has post_stream or setPosts creates one; getPosts returns null in that
     * case instead of failing.
     */
    @SerializedName("post_stream")
    private PostStream postStream;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("username")
    private String username;

    @SerializedName("avatar_template")
    private String avatarTemplate;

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

    /**
     * Only its presence matters here: isHidden is true whenever this field holds a non-null value.
     */
    @SerializedName("deleted_by")
    private DeletedByUser deletedBy;

    /**
     * needsOgFetch checks this for 0 and isOgLink checks it for 1; setOgState and setOgStatus both
     * write it.
     */
    @SerializedName("og_flag")
    private int ogFlag;

    @SerializedName("duration")
    private int duration;

    /**
     * Gson fills this from either best_answer or best_answer_id, and getBestAnswer,
     * getBestAnswerId and both setters all share it.
     */
    @SerializedName(value = "best_answer", alternate = {"best_answer_id"})
    private String bestAnswer;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("subCategory_id")
    private int subCategoryId;

    @SerializedName("tags")
    private List<String> tags;

    /**
     * These user-id lists may be null when their keys are absent; the current user's membership in
     * them drives isLiked, hasReported, isBookmarked and isNotificationEnabled, each of which
     * treats null as not a member.
     */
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

    /**
     * Fields without an annotation are matched by their Java names under Gson's default naming.
     */
    private String label;

    private int position;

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

    private String thumbnailUrl;

    private long lastSeenAt;

    /**
     * getUrl reads only the first entry, and setUrl and setImageUrl replace the whole list with a
     * single entry.
     */
    @SerializedName("link_counts")
    private List<LinkSummary> linkCounts;

    @SerializedName("status")
    private int status;

    /**
     * Local only, with no JSON key; it is carried across parcels along with readPosition and
     * flags.
     */
    private boolean pinned = false;

    private int readPosition = 0;

    /**
     * Written to the parcel as this.flags, because writeToParcel's own flags parameter has the
     * same name.
     */
    private int flags;

    /** The media file of a doubt or comment being posted, and the storage key it is uploaded under. */
    private String topicUrl;

    private String uploadUrl;

    @SerializedName("user_id")
    private String ownerId;

    @SerializedName("subject_name")
    private String subjectName;

    @SerializedName("live_count")
    private int liveCount;

    /** The text being written as a comment, kept while the sheet is closed. */
    private String draftText;

    /** Audio playback of a doubt: where it is, how far, from where it came, and whether it plays. */
    private int progress;

    /**
     * This, progress, audioActive, audioUrl and mediaSource are not written to the parcel, so a
     * parceled copy starts with them at 0, false or null; sourceScreen is written.
     */
    private int playbackPosition;

    private int sourceScreen;

    private boolean audioActive;

    private String audioUrl;

    private String mediaSource;

    @SerializedName("exam_id")
    private String examId;

    private boolean editPost;

    /** When this copy was last read from the server. */
    private long fetchedAt;

    /**
     * Sets only the id; every other field keeps its Java default, so the lists stay null until the
     * lazy setters create them.
     */
    public TopicData(String id) {
        this.id = id;
    }

    public void setPostsCount(int postsCount){
        this.postsCount = postsCount;
    }

    // Intentionally a no-op.
    public void setVoteCount(int count) {
    }

    /**
     * Creates the PostStream on first use, so a topic built from an id alone can take posts.
     */
    public void setPosts(List<PostData> posts) {
        if(postStream == null){
            postStream = new PostStream();
        }

        postStream.setPosts(posts);
    }

    public void setReadPosition(int readPosition) {
        this.readPosition = readPosition;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLastSeenAt(long lastSeenAt) {
        this.lastSeenAt = lastSeenAt;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Clears any earlier links first, so the topic ends with exactly one LinkSummary holding this
     * url and null as its other value.
     */
    public void setUrl(String url) {
        if(linkCounts == null) {
            linkCounts = new ArrayList<>();
        }
        linkCounts.clear();
        linkCounts.add(new LinkSummary(url, null));
    }

    /**
     * True adds the current user's id only if it is absent, so two calls leave one entry; false
     * removes one occurrence through List.remove(Object).
     */
    public void setLiked(boolean liked) {
        if(likedByUsers == null){
            likedByUsers = new ArrayList<>();
        }

        if(liked) {
            if (!likedByUsers.contains(MainApp.getInstance().getUserId())) {
                likedByUsers.add(MainApp.getInstance().getUserId());
            }
        } else {
            likedByUsers.remove(MainApp.getInstance().getUserId());
        }

    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getBestAnswer() {
        return bestAnswer;
    }

    public long getBookmarkAt() {
        return bookmarkAt;
    }

    // Includes the current user's own like on top of the server count.
    public int getVoteCount() {
        // Example: voteCount 4 with the user's id in likedByUsers gives 5; with the id absent or
        // the list null it gives 4.
        return voteCount + (likedByUsers != null && likedByUsers.contains(MainApp.getInstance().getUserId()) ? 1 : 0);
    }

    public List<String> getLikedByUsers() {
        return likedByUsers;
    }

    public String getLabel() {
        return label;
    }

    public int getPostsCount() {
        return postsCount;
    }

    /**
     * Each read mirrors a write in writeToParcel at the same position, and reordering either side
     * shifts every later field. deletedBy, progress, playbackPosition, audioActive, audioUrl,
     * mediaSource, fetchedAt, orientation and the sync and transient fields are not read, so they
     * come back at their defaults; isHidden is therefore false after a round trip.
     */
    protected TopicData(Parcel in) {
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
        categoryId = in.readInt();
        subCategoryId = in.readInt();
        tags = in.createStringArrayList();
        likedByUsers = in.createStringArrayList();
        flagedByUsers = in.createStringArrayList();
        bookmarkedByUsers = in.createStringArrayList();
        notificationDisabledByUsers = in.createStringArrayList();
        type = in.readString();
        label = in.readString();
        position = in.readInt();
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
        // The list is created first because readList appends into an existing list.
        linkCounts = new ArrayList<>();
        in.readList(linkCounts, LinkSummaryTypeConverter.class.getClassLoader());
        status = in.readInt();
        pinned = in.readByte() != 0;
        readPosition = in.readInt();
        flags = in.readInt();
        topicUrl = in.readString();
        uploadUrl = in.readString();
        ownerId = in.readString();
        subjectName = in.readString();
        liveCount = in.readInt();
        draftText = in.readString();
        sourceScreen = in.readInt();
        editPost = in.readByte() != 0;
        examId = in.readString();
    }

    public List<PostData> getPosts() {
        // Returns null, not an empty list, when no PostStream exists.
        return postStream == null ?  null : postStream.getPosts();
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        // A title equal to this placeholder, in any letter case, comes back as null; getText still
        // returns the raw value.
        return "default title for doubt".equalsIgnoreCase(title) ? null : title;
    }

    public long getLastSeenAt() {
        return lastSeenAt;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public int getViews() {
        return views;
    }

    public String getUrl() {
        // Creates an empty list on read when none exists, so this getter can change state; returns
        // null when there are no links.
        if(linkCounts == null) {
            linkCounts = new ArrayList<>();
        }
        return linkCounts.size() > 0 ? linkCounts.get(0).getUrl() : null;
    }

    /**
     * False when no bookmark list was sent; otherwise true only if the current user's id is in it.
     */
    public boolean isBookmarked() {
        if(bookmarkedByUsers == null) {
            return false;
        }
        return bookmarkedByUsers.contains(MainApp.getInstance().getUserId());
    }

    public boolean isPinned() {
        return pinned;
    }

    /**
     * Defaults to enabled, since a missing list means nobody turned notifications off.
     */
    public boolean isNotificationEnabled(){
        if(notificationDisabledByUsers == null){
            return true;
        }

        return !notificationDisabledByUsers.contains(MainApp.getInstance().getUserId());
    }

    public boolean isUserSilenced() {
        return userSilenced;
    }

    public boolean isLiked() {
        if(likedByUsers == null){
            return false;
        }
        return likedByUsers.contains(MainApp.getInstance().getUserId());
    }

    public String getId() {
        return id;
    }

    /**
     * Android uses this to rebuild instances from a parcel through the protected constructor and
     * to size typed arrays.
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

    public void setBestAnswer(String bestAnswer) {
        this.bestAnswer = bestAnswer;
    }

    /**
     * True adds the current user's id once, because the contains check makes a repeat call a
     * no-op; false removes the id.
     */
    public void setBookmarked(boolean bookmark) {
        if(bookmarkedByUsers == null){
            bookmarkedByUsers = new ArrayList<String>();
        }

        if(bookmark && !bookmarkedByUsers.contains(MainApp.getInstance().getUserId())) {
            bookmarkedByUsers.add(MainApp.getInstance().getUserId());
        } else if(!bookmark) {
            bookmarkedByUsers.remove(MainApp.getInstance().getUserId());
        }
    }

    public void setBookmarkAt(long timestamp) {
        this.bookmarkAt = timestamp;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the parcel layout the protected constructor reads back, so a new
        // field must go at the same spot in both.
        dest.writeParcelable(postStream, flags);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(username);
        dest.writeString(avatarTemplate);
        dest.writeString(title);
        dest.writeInt(views);
        // The raw voteCount is written without the current user's like that getVoteCount adds, so
        // the like is not counted twice after a round trip.
        dest.writeInt(voteCount);
        dest.writeInt(postsCount);
        dest.writeLong(createdAt);
        dest.writeByte((byte) (userSilenced ? 1 : 0));
        dest.writeString(slug);
        dest.writeByte((byte) (closed ? 1 : 0));
        dest.writeInt(ogFlag);
        dest.writeInt(duration);
        dest.writeString(bestAnswer);
        dest.writeInt(categoryId);
        dest.writeInt(subCategoryId);
        dest.writeStringList(tags);
        dest.writeStringList(likedByUsers);
        dest.writeStringList(flagedByUsers);
        dest.writeStringList(bookmarkedByUsers);
        dest.writeStringList(notificationDisabledByUsers);
        dest.writeString(type);
        dest.writeString(label);
        dest.writeInt(position);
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
        // writeList writes each LinkSummary by its type, and an element Parcel cannot write makes
        // this throw at run time.
        dest.writeList(linkCounts);
        dest.writeInt(status);
        dest.writeByte((byte) (pinned? 1 : 0));
        dest.writeInt(readPosition);
        dest.writeInt(this.flags);
        dest.writeString(topicUrl);
        dest.writeString(uploadUrl);
        dest.writeString(ownerId);
        dest.writeString(subjectName);
        dest.writeInt(liveCount);
        dest.writeString(draftText);
        dest.writeInt(sourceScreen);
        dest.writeByte((byte) (editPost ? 1 : 0));
        dest.writeString(examId);
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    /** The media file to upload (the topic url). */
    public String getFileUri() {
        return topicUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /** The storage key the media file is uploaded under (the upload url). */
    public String getS3Key() {
        return uploadUrl;
    }

    /**
     * True removes the current user's id from the disabled list; false appends it if absent.
     */
    public void setNotificationDisabled(boolean enabled) {
        // Creates the list first, so even enabling leaves a non-null list, possibly empty.
        if(notificationDisabledByUsers == null){
            notificationDisabledByUsers = new ArrayList<>();
        }

        if(enabled) {
            notificationDisabledByUsers.remove(MainApp.getInstance().getUserId());
        } else if (!notificationDisabledByUsers.contains(MainApp.getInstance().getUserId())) {
            notificationDisabledByUsers.add(MainApp.getInstance().getUserId());
        }
    }

    public String getTopicId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The server's like count (the current user's like not added). */
    public int getLikeCount() {
        return voteCount;
    }

    public void setLikeCount(int likeCount) {
        this.voteCount = likeCount;
    }

    /** Comments (answers of a doubt): the posts after the first. */
    public int getCommentCount() {
        // Example: postsCount 4 gives 3, and 0 gives 0 rather than -1 because of the max.
        return Math.max(0, postsCount - 1);
    }

    public int getAnswerCount() {
        return getCommentCount();
    }

    public void setAnswerCount(int answerCount) {
        // Inverse of getCommentCount: an answer count of 3 stores 4, counting the first post.
        this.postsCount = answerCount + 1;
    }

    public int getPostCount() {
        return postsCount;
    }

    public int getViewCount() {
        return views;
    }

    public String getText() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPostType() {
        return type;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getAuthorName() {
        // Falls back to username when name is null or empty.
        return TextUtils.isEmpty(name) ? username : name;
    }

    public String getAuthorAvatar() {
        return avatarTemplate;
    }

    /** Seconds since the epoch. */
    public long getCreatedTime() {
        // Example: 5500 gives 5, as integer division drops the remaining 500.
        return createdAt / 1000;
    }

    public String getBestAnswerId() {
        return bestAnswer;
    }

    public void setBestAnswerId(String bestAnswerId) {
        this.bestAnswer = bestAnswerId;
    }

    /** The topic's moderation state as the forum sends it: 1 closed to new posts, 2 hidden. */
    public int getStatus() {
        return status;
    }

    /** The forum thread the topic's posts are in: the topic itself. */
    public String getThreadId() {
        return id;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isHidden() {
        // Depends only on deletedBy being set; status and closed are not consulted.
        return deletedBy != null;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return category;
    }

    public void setCategoryName(String category) {
        this.category = category;
    }

    public void setTopicNames(List<String> topicNames) {
        this.tags = topicNames;
    }

    public String getSubjectName() {
        return subjectName;
    }

    /** The doubt's topics (its tags). */
    public List<String> getTopicNames() {
        return tags;
    }

    public String getTopicName() {
        // The first tag stands for the topic; null when tags is null or empty.
        return tags == null || tags.isEmpty() ? null : tags.get(0);
    }

    public int getLiveCount() {
        return liveCount;
    }

    public List<String> getReporterIds() {
        return flagedByUsers;
    }

    public boolean hasReported() {
        // A missing list counts as not reported.
        return flagedByUsers != null && flagedByUsers.contains(MainApp.getInstance().getUserId());
    }

    public void addReport() {
        if (flagedByUsers == null) {
            flagedByUsers = new ArrayList<>();
        }
        // hasReported would also cope with a null list, but the list is made non-null just above.
        if (!hasReported()) {
            flagedByUsers.add(MainApp.getInstance().getUserId());
        }
    }

    public OGData getOgData() {
        return ogData;
    }

    public void setOgData(OGData ogData) {
        this.ogData = ogData;
    }

    /** The link preview's state: 0 not fetched yet, 1 fetched, 2 none to be had. */
    public void setOgState(int ogState) {
        this.ogFlag = ogState;
    }

    /**
     * Writes the same ogFlag as setOgState, so the two calls are interchangeable.
     */
    public void setOgStatus(int ogStatus) {
        this.ogFlag = ogStatus;
    }

    /**
     * Example: a freshly built topic has ogFlag 0, so it asks for a fetch until setOgState stores
     * another value.
     */
    public boolean needsOgFetch() {
        return ogFlag == 0;
    }

    public long getFetchedAt() {
        return fetchedAt;
    }

    public void setFetchedAt(long fetchedAt) {
        this.fetchedAt = fetchedAt;
    }

    /**
     * Writes lastSeenAt, the same field that setLastSeenAt and getLastSeenAt use.
     */
    public void setLastUpdatedTime(long time) {
        this.lastSeenAt = time;
    }

    public String getDraftText() {
        return draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getPlaybackPosition() {
        return playbackPosition;
    }

    public void setPlaybackPosition(int playbackPosition) {
        this.playbackPosition = playbackPosition;
    }

    public int getSourceScreen() {
        return sourceScreen;
    }

    public void setSourceScreen(int sourceScreen) {
        this.sourceScreen = sourceScreen;
    }

    public void setAudioActive(boolean audioActive) {
        this.audioActive = audioActive;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public boolean isEditPost() {
        return editPost;
    }

    public void setEditPost(boolean editPost) {
        this.editPost = editPost;
    }

    /** The local media file of a doubt being posted (the topic url). */
    public String getLocalPath() {
        return topicUrl;
    }

    public void setLocalPath(String localPath) {
        this.topicUrl = localPath;
    }

    /** The storage key its media goes under (the upload url). */
    public String getUploadKey() {
        return uploadUrl;
    }

    public void setUploadKey(String uploadKey) {
        this.uploadUrl = uploadKey;
    }

    public void setText(String text) {
        this.title = text;
    }

    public void setPostType(String postType) {
        this.type = postType;
    }

    /** The picture of an image doubt (its link). */
    public void setImageUrl(String imageUrl) {
        // Delegates to setUrl, so any other link the topic had is dropped.
        setUrl(imageUrl);
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    /** The picture's or video's turn in degrees, as the poster's camera took it. */
    @SerializedName("orientation")
    private int orientation;
    /** Row state of the doubt feed, not kept: playing inline, upload failed, upload progress. */
    private transient boolean playing;
    /**
     * Being transient keeps these out of Gson parsing and output by default, and none of them is
     * written to the parcel.
     */
    private transient boolean failed;
    private transient String uploadProgress;
    /** The feed filter's chosen categories (joined by "__") and tags, kept on the filter row's item. */
    private transient String filterCategory;
    /**
     * A LinkedHashMap keeps its entries in insertion order.
     */
    private transient java.util.LinkedHashMap<String, Boolean> filterTags;

    public int getOrientation() {
        return orientation;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public boolean isAudioActive() {
        return audioActive;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(String uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /** Creation time in milliseconds (getCreatedTime gives it in seconds). */
    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /** Whether the doubt is a shared link (shown with the link's preview). */
    public boolean isOgLink() {
        // Shares ogFlag with needsOgFetch: 0 makes that true, 1 makes this true, and any other
        // value makes both false.
        return ogFlag == 1;
    }

    public String getFilterCategory() {
        return filterCategory;
    }

    public void setFilterCategory(String filterCategory) {
        this.filterCategory = filterCategory;
    }

    public java.util.LinkedHashMap<String, Boolean> getFilterTags() {
        return filterTags;
    }

    public void setFilterTags(java.util.LinkedHashMap<String, Boolean> filterTags) {
        this.filterTags = filterTags;
    }

    /**
     * None of these four is written to the parcel, and with no annotation Gson matches them by
     * field name under default naming.
     */
    private long lastSyncTime;
    private int syncFlag;
    private boolean userBlocked;
    private int state;

    /** When the topic was last fetched from the server (ms). */
    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    /** 0 once the kept topic matches the server's. */
    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    /** Whether the server has blocked the user from commenting. */
    public boolean isUserBlocked() {
        return userBlocked;
    }

    /** The topic's state; 2 for a closed topic, whose like and comment bar is not shown. */
    public int getState() {
        return state;
    }

    /** Likes and comments made here that the server has not counted yet (0 once the topic is fetched). */
    private transient int pendingCount;

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Local counter only, kept out of Gson by transient and left out of the parcel.
     */
    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }
}
