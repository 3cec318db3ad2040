/*
 * Gson and Parcelable model of a video search answer: Hits holds the total and the list of Hit
 * entries, and each Hit wraps one Source with the video's fields. All three classes parcel
 * themselves so they can travel in a Bundle or Intent, each keeping one field order between its
 * Parcel constructor and writeToParcel. Source also keeps state set on the device (sync time, last
 * update, bookmark time, watched duration) and takes watch progress from a
 * YoutubeSyncResponse.VideoState. It converts into the older youtubevideos YoutubeVideoData
 * through toVideoData, and toLegacyVideoData adds the bookmark flag.
 */
package com.cynerix.modules.youtubeRevamp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.timeline.model.TopicData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YoutubeVideoData extends ResponseMetadata {

    @SerializedName("hits")
    @Expose
    private Hits hits;

    public Hits getHits() {
        return hits;
    }

    /**
     * One search hit. Only index, type, hitId and source go through a Parcel, so sort and score
     * come back null after unparcelling.
     */
    public static class Hit implements Parcelable, Sortable, com.cynerix.modules.youtubeRevamp.model.VideoListItem {

        /**
         * Android rebuilds parcelled hits through this static CREATOR; createFromParcel hands the
         * Parcel to the protected constructor.
         */
        public static final Creator<Hit> CREATOR = new Creator<Hit>() {
            @Override
            public Hit createFromParcel(Parcel in) {
                return new Hit(in);
            }

            @Override
            public Hit[] newArray(int size) {
                return new Hit[size];
            }
        };

        @SerializedName("sort")
        @Expose
        private List<Double> sort = null;
        @SerializedName("_index")
        @Expose
        private String index;
        @SerializedName("_type")
        @Expose
        private String type;
        @SerializedName("_id")
        @Expose
        private String hitId;
        @SerializedName("_score")
        @Expose
        private Object score;
        @SerializedName("_source")
        @Expose
        private Source source;

        /**
         * Reads the three strings and then the source, in the order writeToParcel writes them;
         * Source's class loader lets readParcelable find the class named in the stream.
         */
        protected Hit(Parcel in) {
            index = in.readString();
            type = in.readString();
            hitId = in.readString();
            source = in.readParcelable(Source.class.getClassLoader());
        }

        public Source getSource() {
            return source;
        }

        public void setSource(Source source) {
            this.source = source;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(index);
            dest.writeString(type);
            dest.writeString(hitId);
            // writeParcelable writes the class name before the fields, which readParcelable in the
            // constructor relies on; a null source is written as null and read back as null.
            dest.writeParcelable(source, flags);
        }

    }

    /**
     * Wrapper for the hit list with its total count; maxScore does not go through a Parcel and
     * comes back null.
     */
    public static class Hits implements Parcelable {

        public static final Creator<Hits> CREATOR = new Creator<Hits>() {
            @Override
            public Hits createFromParcel(Parcel in) {
                return new Hits(in);
            }

            @Override
            public Hits[] newArray(int size) {
                return new Hits[size];
            }
        };

        @SerializedName("total")
        @Expose
        private int total;

        @SerializedName("max_score")
        @Expose
        private Object maxScore;

        @SerializedName("hits")
        @Expose
        private List<Hit> hits = null;

        protected Hits(Parcel in) {
            total = in.readInt();
            // createTypedArrayList rebuilds each element with Hit.CREATOR, matching
            // writeTypedList; a null list is written as length -1 and read back as null.
            hits = in.createTypedArrayList(Hit.CREATOR);
        }

        public List<Hit> getHits() {
            return hits;
        }

        /** The same hits, as the list screens name them. */
        public List<Hit> getHitList() {
            return hits;
        }

        /**
         * Boxes the int field, so the result is never null; a missing "total" key leaves it 0.
         */
        public Integer getTotal() {
            return total;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(total);
            dest.writeTypedList(hits);
        }
    }

    /**
     * One video's fields from the hit's "_source", plus four long fields with no JSON key of their
     * own: syncedAt, lastUpdated, bookmarkTime and watchedDuration, changed through setters.
     */
    public static class Source implements Parcelable {

        public static final Creator<Source> CREATOR = new Creator<Source>() {
            @Override
            public Source createFromParcel(Parcel in) {
                return new Source(in);
            }

            @Override
            public Source[] newArray(int size) {
                return new Source[size];
            }
        };

        @SerializedName("title")
        @Expose
        private String title;

        @SerializedName("alttitle")
        @Expose
        private String altTitle;

        @SerializedName("altthumbnail")
        @Expose
        private String altThumbnail;


        @SerializedName("scheduledstarttime")
        @Expose
        private String scheduledStartTime;

        @SerializedName("ebooklink")
        @Expose
        private String ebookLink;

        @SerializedName("pdfpath")
        @Expose
        private String pdfPath;

        @SerializedName("videostatus")
        @Expose
        private String videoStatus;

        /**
         * Kept as text; toVideoData parses it with Long.parseLong, so only a plain integer string
         * carries over, "12345" becoming 12345, while null or other text is logged and skipped.
         */
        @SerializedName("youtubepublishedat")
        @Expose
        private String youtubePublishedAt;

        /**
         * Numeric video id: getId returns it as is, and getTopicId and getContentId return it as
         * text, 42 becoming "42".
         */
        @SerializedName("id")
        @Expose
        private int sourceId;

        @SerializedName("tseriesid")
        @Expose
        private String tseriesId;

        @SerializedName("packageid")
        private String packageId;

        @SerializedName("languageid")
        @Expose
        private String languageId;

        @SerializedName("examtype")
        @Expose
        private String examType;

        @SerializedName("duration")
        @Expose
        private int duration;

        @SerializedName("youtubevideoid")
        @Expose
        private String youtubeVideoId;

        @SerializedName("published")
        @Expose
        private boolean published;
        @SerializedName("ists")
        @Expose
        private boolean isTs;
        @SerializedName("meta")
        @Expose
        private TopicData topic;

        @SerializedName("createdat")
        @Expose
        private String createdAt;
        /**
         * 0 means never synced: toVideoData then stamps it with the current time, so converting
         * the same Source twice keeps the first stamp.
         */
        private long syncedAt;
        private long lastUpdated;
        /** The subject of the video (the search service's "subject"). */
        @SerializedName("subject")
        @Expose
        private String subject;
        /** Set locally: when the user bookmarked the video (0 when not), how far the user watched it (ms). */
        private long bookmarkTime;
        private long watchedDuration;

        public Source() {
        }

        public String getAltThumbnail() {
            return altThumbnail;
        }

        public String getAltTitle() {
            return altTitle;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        /**
         * Prefixes "YT-" to the YouTube id: "abc" gives "YT-abc", and a null id gives "YT-null".
         */
        public String getTaggedVideoId() {
            return "YT-" + youtubeVideoId;
        }

        /**
         * Twenty-three fields, read in the order writeToParcel writes them. A new field must go at the
         * same position in both methods. Booleans travel as one byte, and any nonzero value reads
         * as true.
         */
        protected Source(Parcel in) {
            scheduledStartTime = in.readString();
            altThumbnail = in.readString();
            tseriesId = in.readString();
            ebookLink = in.readString();
            examType = in.readString();
            youtubeVideoId = in.readString();
            altTitle = in.readString();
            languageId = in.readString();
            createdAt = in.readString();
            duration = in.readInt();
            youtubePublishedAt = in.readString();
            sourceId = in.readInt();
            title = in.readString();
            videoStatus = in.readString();
            published = in.readByte() != 0;
            isTs = in.readByte() != 0;
            pdfPath = in.readString();
            lastUpdated = in.readLong();
            topic = in.readParcelable(TopicData.class.getClassLoader());
            syncedAt = in.readLong();
            subject = in.readString();
            bookmarkTime = in.readLong();
            watchedDuration = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(scheduledStartTime);
            dest.writeString(altThumbnail);
            dest.writeString(tseriesId);
            dest.writeString(ebookLink);
            dest.writeString(examType);
            dest.writeString(youtubeVideoId);
            dest.writeString(altTitle);
            dest.writeString(languageId);
            dest.writeString(createdAt);
            dest.writeInt(duration);
            dest.writeString(youtubePublishedAt);
            dest.writeInt(sourceId);
            dest.writeString(title);
            dest.writeString(videoStatus);
            dest.writeByte((byte) (published ? 1 : 0));
            dest.writeByte((byte) (isTs ? 1 : 0));
            dest.writeString(pdfPath);
            dest.writeLong(lastUpdated);
            // A null topic is written as null and read back as null; TopicData's class loader lets
            // the constructor find its class.
            dest.writeParcelable(topic, flags);
            dest.writeLong(syncedAt);
            dest.writeString(subject);
            dest.writeLong(bookmarkTime);
            dest.writeLong(watchedDuration);
        }

        public String getScheduledStartTime() {
            return scheduledStartTime;
        }

        public String getTseriesId() {
            return tseriesId;
        }

        public String getLanguageId() {
            return languageId;
        }

        /** The video's language, as a search records it. */
        public String getLanguage() {
            return languageId;
        }

        /** The package the video belongs to, when the search answer names one. */
        public String getPackageId() {
            return packageId;
        }

        public int getDuration() {
            return duration;
        }

        public String getExamType() {
            return examType;
        }

        public boolean isPublished() {
            return published;
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return sourceId;
        }

        public String getPdfPath() {
            return pdfPath;
        }

        public String getVideoStatus() {
            return videoStatus;
        }

        public long getLastUpdated() {
            return lastUpdated;
        }

        public void setLastUpdated(long lastUpdated) {
            this.lastUpdated = lastUpdated;
        }

        public String getYoutubeVideoId() {
            return youtubeVideoId;
        }

        public void setYoutubeVideoId(String youtubeVideoId) {
            this.youtubeVideoId = youtubeVideoId;
        }

        /**
         * Builds the older model from the source argument, not from this object, copying fields
         * one by one; numbers become text where that model takes strings, a duration of 90 giving
         * "90". It writes back to the argument when syncedAt is 0, and a failed parse of either
         * time is logged and skips that setter.
         */
        public com.cynerix.modules.youtubevideos.model.YoutubeVideoData toVideoData(Source source) {
            com.cynerix.modules.youtubevideos.model.YoutubeVideoData videoData =
                    new com.cynerix.modules.youtubevideos.model.YoutubeVideoData();
            videoData.setLanguageId(source.getLanguageId());
            // Marks the converted video data synced, stamping an unsynced source first
            if (source.getSyncedAt() == 0) {
                videoData.setSynced(true);
                source.setSyncedAt(System.currentTimeMillis());
                videoData.setSyncedAt(System.currentTimeMillis());
            } else {
                // A nonzero syncedAt means already synced, so the source keeps its state and its
                // timestamp is carried over.
                videoData.setSyncedAt(source.getSyncedAt());
                videoData.setSynced(true);
            }
            try {
                // Throws on null or non-numeric text; the catch covers both, so conversion carries
                // on without a published time.
                videoData.setYoutubePublishedAt(Long.parseLong(source.getYoutubePublishedAt()));
            } catch (Exception e) {
                AnalyticsLogger.getInstance().logException(e);
            }
            videoData.setTitle(source.getTitle());
            videoData.setYoutubeVideoId(source.getYoutubeVideoId());
            videoData.setDuration(String.valueOf(source.getDuration()));
            videoData.setId(String.valueOf(source.getId()));
            videoData.setPublished(source.isPublished());
            videoData.setExamType(source.getExamType());
            String createdTime = source.getCreatedAt();
            // TextUtils.isEmpty is true for both null and "", so neither reaches the parser.
            if (!TextUtils.isEmpty(createdTime)) {
                // Reads the text in the device's default time zone, needs the milliseconds part,
                // and ignores any text after it, such as a zone suffix.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
                try {
                    videoData.setCreatedAt(sdf.parse(createdTime).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    AnalyticsLogger.getInstance().logException(e);
                }
            }
            return videoData;
        }

        public TopicData getTopic() {
            return topic;
        }

        public void setTopic(TopicData topic) {
            this.topic = topic;
        }

        public String getYoutubePublishedAt() {
            return youtubePublishedAt;
        }

        public long getSyncedAt() {
            return syncedAt;
        }

        public void setSyncedAt(long syncedAt) {
            this.syncedAt = syncedAt;
        }

        /** The YouTube id of the video, as the list screens name it. */
        public String getVideoId() {
            return youtubeVideoId;
        }

        public void setVideoId(String videoId) {
            this.youtubeVideoId = videoId;
        }

        /**
         * getVideoId, getYoutubeId and getYoutubeVideoId all return the same field, and setVideoId
         * and setYoutubeVideoId both write it.
         */
        public String getYoutubeId() {
            return youtubeVideoId;
        }

        /** The id of the video's likes/comments topic: the video's own id. */
        public String getTopicId() {
            return String.valueOf(sourceId);
        }

        /**
         * Same value as getTopicId.
         */
        public String getContentId() {
            return String.valueOf(sourceId);
        }

        /**
         * Alias of getTopic; setTopicData writes the same field.
         */
        public TopicData getTopicData() {
            return topic;
        }

        public void setTopicData(TopicData topicData) {
            this.topic = topicData;
        }

        /**
         * Alias of getPdfPath.
         */
        public String getPdfUrl() {
            return pdfPath;
        }

        /** The mapping id of the test linked to the video. */
        public String getQuizMappingId() {
            return tseriesId;
        }

        /**
         * Returns examType, the same as getExamType.
         */
        public String getCategoryName() {
            return examType;
        }

        public String getSubjectName() {
            return subject;
        }

        /**
         * 0 means not bookmarked; toLegacyVideoData treats any other value as bookmarked.
         */
        public long getBookmarkTime() {
            return bookmarkTime;
        }

        public void setBookmarkTime(long bookmarkTime) {
            this.bookmarkTime = bookmarkTime;
        }

        public long getWatchedDuration() {
            return watchedDuration;
        }

        public void setWatchedDuration(long watchedDuration) {
            this.watchedDuration = watchedDuration;
        }

        /** Takes the watch state the server keeps for the video: how far the user watched it. */
        public void setSyncState(YoutubeSyncResponse.VideoState state) {
            // A null state leaves watchedDuration as it was; only wt is copied, so timestamp,
            // package and total watch time are ignored.
            if (state != null) {
                watchedDuration = state.getWatchTime();
            }
        }

        /** Takes the watch state kept on the device, when there is one. */
        public void setVideoState(YoutubeSyncResponse.VideoState state) {
            setSyncState(state);
        }

        /** The video as the bookmark table keeps it, with its bookmark state. */
        public com.cynerix.modules.youtubevideos.model.YoutubeVideoData toLegacyVideoData(Source source) {
            com.cynerix.modules.youtubevideos.model.YoutubeVideoData data = toVideoData(source);
            // Any nonzero bookmark time sets the flag, so 0 gives false; toVideoData has already
            // stamped syncedAt on the source if it was 0.
            data.setBookmark(source.getBookmarkTime() != 0);
            return data;
        }

        /**
         * Same result as toLegacyVideoData.
         */
        public com.cynerix.modules.youtubevideos.model.YoutubeVideoData toBookmarkData(Source source) {
            return toLegacyVideoData(source);
        }
    }
}
