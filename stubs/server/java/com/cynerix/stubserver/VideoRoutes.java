/*
 * VideoRoutes: the stub server's endpoints for the videos part (the YouTube Data API pages the app syncs its
 * playlist from, the user's bought courses, recorded courses' detail, watch progress, recorded classes' polls, handouts and ratings). Seeded from the "videos" key of seed.json.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class VideoRoutes {
    private static volatile VideoRoutes current;

    private final JsonObject seed;
    /** Watch progress the app synced: user id (0 when signed out) + "/" + video id -> the last row. */
    private final Map<String, JsonObject> watchProgress = new java.util.concurrent.ConcurrentHashMap<>();
    private final Supplier<String> baseUrl;
    /** Ratings of recorded classes: user id (0 when signed out) + "/" + recording id -> the rating, with its comment once sent. */
    private final Map<String, JsonObject> feedback = new java.util.concurrent.ConcurrentHashMap<>();

    /** Likes of recorded classes' discussions: reference id -> ids of the users (0 when signed out) who like it. */
    private final Map<String, Set<Long>> likes = new java.util.concurrent.ConcurrentHashMap<>();
    /** Reference ids of recorded classes whose comments were turned on. */
    private final Set<String> commentsOn = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Views counted per video id. */
    private final Map<String, Integer> views = new java.util.concurrent.ConcurrentHashMap<>();
    /** Video ratings: user id + "/" + item key -> rating and comment. */
    private final Map<String, JsonObject> videoRatings = new java.util.concurrent.ConcurrentHashMap<>();
    /** Class-reminder flags: user id + "/" + package id -> on or off. */
    private final Map<String, Boolean> notify = new java.util.concurrent.ConcurrentHashMap<>();
    /** Certificate feedback forms: user id + "/" + package id -> the form. */
    private final Map<String, JsonObject> certificateForms = new java.util.concurrent.ConcurrentHashMap<>();

    private VideoRoutes(JsonObject seed, Supplier<String> baseUrl) {
        this.seed = seed.has("videos") ? seed.getAsJsonObject("videos") : new JsonObject();
        this.baseUrl = baseUrl;
    }

    static void register(Map<String, StubServer.Route> routes, JsonObject seed, Supplier<String> baseUrl) {
        VideoRoutes r = new VideoRoutes(seed, baseUrl);
        current = r;
        routes.put("youtube/v3/playlistItems", r::playlistItems);
        routes.put("youtube/v3/videos", r::videos);
        routes.put("videos/watch-progress", r::postWatchProgress);
        routes.put("videos/package-detail/", r::packageDetail);
        routes.put("videos/media/", r::media);
        routes.put("videos/recorded-polls/", r::recordedPolls);
        routes.put("videos/handouts", r::handouts);
        routes.put("videos/feedback", r::postFeedback);
        routes.put("videos/feedback/comments", r::postFeedbackComments);
        routes.put("videos/feedback/options", c -> r.feedbackOptions());
        routes.put("videos/sessions", r::session);
        routes.put("videos/sessions/like", r::likeSession);
        routes.put("videos/sessions/comment-settings", r::commentSettings);
        routes.put("videos/views/", r::countView);
        routes.put("videos/rating", r::rating);
        routes.put("videos/package-content/", r::packageContent);
        routes.put("videos/notify", r::notifyFlag);
        routes.put("videos/my-packages", c -> r.myPackages(c, false));
        routes.put("videos/my-courses", c -> r.myPackages(c, true));
        routes.put("api/v1/models-3d/", r::models3d);
        routes.put("v1/certificates/config", r::certificateConfig);
        routes.put("v1/certificates/status", r::certificateStatus);
        routes.put("v1/certificates/feedback", r::certificateFeedback);
    }

    /** The last progress row the running server took for this video from this user (0 signed out), or null. */
    static JsonObject progressOf(long userId, String videoId) {
        VideoRoutes r = current;
        return r == null ? null : r.watchProgress.get(userId + "/" + videoId);
    }

    /** Whether this user (0 signed out) rated this recording (videos/feedback) on the running server. */
    static boolean ratedBy(long userId, String recordingId) {
        VideoRoutes r = current;
        return r != null && recordingId != null && r.feedback.containsKey(userId + "/" + recordingId);
    }

    /** Test-only: the last progress row the running server took for this video (signed-out caller), or null. */
    public static JsonObject watchProgressFor(String videoId) {
        VideoRoutes r = current;
        return r == null ? null : r.watchProgress.get("0/" + videoId);
    }

    /** The rating the running server keeps for this recording from this user (0 signed out), or null. */
    static JsonObject feedbackOf(long userId, String recordingId) {
        VideoRoutes r = current;
        return r == null ? null : r.feedback.get(userId + "/" + recordingId);
    }

    /** Test-only: the rating the running server keeps for this recording from a signed-out caller, or null. */
    public static JsonObject feedbackFor(String recordingId) {
        VideoRoutes r = current;
        return r == null ? null : r.feedback.get("0/" + recordingId);
    }

    /**
     * A class's rating (videos/feedback): its faculty's id as rating1 (0 for a video without faculty), then the
     * faculty and content ratings, 1 to 5, as rating2 and rating3; a later rating replaces it.
     */
    private JsonObject postFeedback(StubServer.Call c) {
        String recordingId = c.str("recordingId");
        if (!"POST".equals(c.method()) || recordingId == null || recordingId.isEmpty()) {
            throw new StubServer.Failure(400, "Name the recording");
        }
        if (c.num("rating1", -1) < 0) {
            throw new StubServer.Failure(400, "Name the faculty");
        }
        for (String key : new String[]{"rating2", "rating3"}) {
            int rating = c.num(key, 0);
            if (rating < 1 || rating > 5) {
                throw new StubServer.Failure(400, "A rating is 1 to 5");
            }
        }
        feedback.put(feedbackKey(c, recordingId), c.in().deepCopy());
        return result("Thanks for rating the class");
    }

    /** The comment and reason after a rating (videos/feedback/comments); the recording must have been rated first. */
    private JsonObject postFeedbackComments(StubServer.Call c) {
        String recordingId = c.str("recordingId");
        JsonObject rated = recordingId == null ? null : feedback.get(feedbackKey(c, recordingId));
        if (rated == null) {
            throw new StubServer.Failure(404, "Rate the class first");
        }
        String option = c.str("options");
        if (option != null && !option.isEmpty() && !feedbackOptions().getAsJsonArray("options").contains(new com.google.gson.JsonPrimitive(option))) {
            throw new StubServer.Failure(400, "No such reason");
        }
        rated.addProperty("comment", c.str("comment"));
        rated.addProperty("option", option);
        return result("Thanks for your feedback");
    }

    /** The reasons offered with a rating, from the seed's "feedbackOptions". */
    private JsonObject feedbackOptions() {
        JsonObject out = new JsonObject();
        out.add("options", seed.has("feedbackOptions") ? seed.get("feedbackOptions").deepCopy() : new JsonArray());
        return out;
    }

    private static String feedbackKey(StubServer.Call c, String recordingId) {
        return (c.user() == null ? 0 : c.user().id) + "/" + recordingId;
    }

    private static JsonObject result(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", message);
        return out;
    }

    /** The caller's progress rows of a package (GET videos/watch-progress?packageId=), as watch records. */
    private JsonObject watchRecords(StubServer.Call c) {
        String prefix = userId(c) + "/";
        String packageId = c.str("packageId");
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> e : watchProgress.entrySet()) {
            JsonObject row = e.getValue();
            if (!e.getKey().startsWith(prefix) || packageId == null || !row.has("pid") || !packageId.equals(row.get("pid").getAsString())) {
                continue;
            }
            JsonObject record = new JsonObject();
            record.addProperty("contentId", e.getKey().substring(prefix.length()));
            record.addProperty("referenceId", e.getKey().substring(prefix.length()));
            record.addProperty("watchedTime", row.has("wt") ? row.get("wt").getAsLong() : 0);
            record.addProperty("completed", row.has("completed") && row.get("completed").getAsBoolean());
            record.addProperty("updatedAt", row.has("ts") ? row.get("ts").getAsLong() : 0);
            list.add(record);
        }
        return StubServer.ok(list);
    }

    /** Stores each row of the posted array (pid, vid, wt, ts, completed, ...) under its video; a newer ts wins. */
    private JsonObject postWatchProgress(StubServer.Call c) {
        if ("GET".equals(c.method())) {
            return watchRecords(c);
        }
        if (!"POST".equals(c.method()) || c.in().get("data") == null || !c.in().get("data").isJsonArray()) {
            throw new StubServer.Failure(400, "Expected a JSON array of progress rows");
        }
        long userId = c.user() == null ? 0 : c.user().id;
        int stored = 0;
        for (JsonElement e : c.in().getAsJsonArray("data")) {
            JsonObject row = e.getAsJsonObject();
            if (!row.has("vid") && !row.has("contentId")) {
                throw new StubServer.Failure(400, "A row needs vid or contentId");
            }
            String key = userId + "/" + (row.has("vid") ? row.get("vid") : row.get("contentId")).getAsString();
            JsonObject old = watchProgress.get(key);
            if (old == null || !old.has("ts") || !row.has("ts") || row.get("ts").getAsLong() >= old.get("ts").getAsLong()) {
                watchProgress.put(key, row.deepCopy());
                stored++;
            }
        }
        return StubServer.ok(stored);
    }

    /**
     * A recorded course's detail (videos/package-detail/<id>): its subjects, chapters and videos from the seed's
     * "courses", whether the caller bought it (only after StubServer.grantPackage) and whether its videos may be
     * downloaded.
     */
    private JsonObject packageDetail(StubServer.Call c) {
        String id = c.endpoint().substring(c.endpoint().lastIndexOf('/') + 1);
        if (seed.has("courses")) {
            for (JsonElement e : seed.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                if (course.get("id").getAsString().equals(id)) {
                    boolean bought = c.user() != null && c.user().packages.contains(id);
                    JsonObject body = new JsonObject();
                    JsonArray subjects = course.get("subjects").deepCopy().getAsJsonArray();
                    // Each video names where its media is served (videos/media/<id>.m3u8, its HLS playlist).
                    for (JsonElement subject : subjects) {
                        for (JsonElement chapter : subject.getAsJsonObject().getAsJsonArray("chapters")) {
                            for (JsonElement v : chapter.getAsJsonObject().getAsJsonArray("videos")) {
                                JsonObject video = v.getAsJsonObject();
                                video.addProperty("videoUrl", absolute("/api/videos/media/" + video.get("id").getAsString() + ".m3u8"));
                            }
                        }
                    }
                    body.add("subjects", subjects);
                    JsonObject out = new JsonObject();
                    out.addProperty("title", course.get("title").getAsString());
                    out.addProperty("purchased", bought);
                    out.addProperty("inMyContent", bought);
                    out.addProperty("certificateEnabled", course.has("certificateEnabled") && course.get("certificateEnabled").getAsBoolean());
                    out.addProperty("downloadEnabled", course.has("downloadEnabled") && course.get("downloadEnabled").getAsBoolean());
                    out.add("data", body);
                    return StubServer.ok(out);
                }
            }
        }
        throw new StubServer.Failure(404, "No such course");
    }

    /**
     * A recorded video's media, for a user who bought its course. videos/media/<video id>.mp4: 1 KiB of stream per
     * minute of the video, its bytes drawn from the video id. videos/media/<video id>.m3u8, the address the course's
     * detail names (the player streams a video that is not DRM-protected over HLS): its playlist, one variant whose
     * codecs it names, and videos/media/<video id>-stream.m3u8 that variant's playlist, the .mp4 as its one segment.
     */
    private byte[] media(StubServer.Call c) {
        String file = c.endpoint().substring(c.endpoint().lastIndexOf('/') + 1);
        String id = file.replaceFirst("(-stream)?\\.(mp4|m3u8)$", "");
        if (seed.has("courses")) {
            for (JsonElement e : seed.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                for (JsonElement subject : course.getAsJsonArray("subjects")) {
                    for (JsonElement chapter : subject.getAsJsonObject().getAsJsonArray("chapters")) {
                        for (JsonElement v : chapter.getAsJsonObject().getAsJsonArray("videos")) {
                            JsonObject video = v.getAsJsonObject();
                            if (!video.get("id").getAsString().equals(id)) {
                                continue;
                            }
                            if (c.user() == null || !c.user().packages.contains(course.get("id").getAsString())) {
                                throw new StubServer.Failure(403, "Buy the course to download its videos");
                            }
                            long seconds = video.get("totalDuration").getAsLong() / 1000;
                            if (file.endsWith("-stream.m3u8")) {
                                return ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXT-X-MEDIA-SEQUENCE:0\n"
                                        + "#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:" + seconds + ".0,\n" + id + ".mp4\n#EXT-X-ENDLIST\n")
                                        .getBytes(java.nio.charset.StandardCharsets.UTF_8);
                            }
                            if (file.endsWith(".m3u8")) {
                                return ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=120000,CODECS=\"avc1.42e01e\",RESOLUTION=640x360\n"
                                        + id + "-stream.m3u8\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                            }
                            byte[] bytes = new byte[(int) Math.max(1, video.get("totalDuration").getAsLong() / 60000) * 1024];
                            new java.util.Random(id.hashCode()).nextBytes(bytes);
                            return bytes;
                        }
                    }
                }
            }
        }
        throw new StubServer.Failure(404, "No such video");
    }

    /** The polls of a recorded class (videos/recorded-polls/<schedule id>) from the seed's "polls"; none for others. */
    private JsonObject recordedPolls(StubServer.Call c) {
        String id = c.endpoint().substring(c.endpoint().lastIndexOf('/') + 1);
        JsonObject out = new JsonObject();
        JsonObject polls = seed.has("polls") ? seed.getAsJsonObject("polls") : new JsonObject();
        out.add("polls", polls.has(id) ? polls.get(id).deepCopy() : new JsonArray());
        return out;
    }

    /** The handouts of a recorded class (videos/handouts?channelId=<schedule id>) from the seed's "handouts"; none for others. */
    private JsonObject handouts(StubServer.Call c) {
        String channelId = c.str("channelId");
        if (channelId == null || channelId.isEmpty()) {
            throw new StubServer.Failure(400, "Name the class");
        }
        JsonObject all = seed.has("handouts") ? seed.getAsJsonObject("handouts") : new JsonObject();
        JsonArray list = new JsonArray();
        if (all.has(channelId)) {
            for (JsonElement e : all.getAsJsonArray(channelId)) {
                JsonObject h = e.getAsJsonObject().deepCopy();
                h.addProperty("handout_link", absolute(h.get("handout_link").getAsString()));
                list.add(h);
            }
        }
        return StubServer.ok(list);
    }

    private List<JsonObject> youtubeVideos() {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has("youtube")) {
            for (JsonElement e : seed.getAsJsonArray("youtube")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One page of the playlist: video ids with their positions; the page token is the next start index. */
    private JsonObject playlistItems(StubServer.Call c) {
        List<JsonObject> all = youtubeVideos();
        int size = Math.max(1, Math.min(50, c.num("maxResults", 5)));
        int start = c.str("pageToken") == null ? 0 : parseToken(c.str("pageToken"));
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + size); i++) {
            JsonObject details = new JsonObject();
            details.addProperty("videoId", all.get(i).get("id").getAsString());
            JsonObject snippet = new JsonObject();
            snippet.addProperty("position", i);
            JsonObject item = new JsonObject();
            item.add("contentDetails", details);
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject out = new JsonObject();
        if (start + size < all.size()) {
            out.addProperty("nextPageToken", "p" + (start + size));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", all.size());
        pageInfo.addProperty("resultsPerPage", size);
        out.add("pageInfo", pageInfo);
        out.add("items", items);
        return out;
    }

    private String absolute(String url) {
        return url.startsWith("/") ? baseUrl.get() + url : url;
    }

    private static int parseToken(String token) {
        try {
            return Integer.parseInt(token.substring(1));
        } catch (RuntimeException e) {
            throw new StubServer.Failure(400, "Bad pageToken");
        }
    }

    /** The details of the videos named in "id" (comma-separated), in the YouTube Data API's shape. */
    private JsonObject videos(StubServer.Call c) {
        String ids = c.str("id");
        Set<String> wanted = new HashSet<>(Arrays.asList(ids == null ? new String[0] : ids.split(",")));
        JsonArray items = new JsonArray();
        for (JsonObject v : youtubeVideos()) {
            if (!wanted.contains(v.get("id").getAsString())) {
                continue;
            }
            JsonObject medium = new JsonObject();
            medium.addProperty("url", absolute(v.get("thumbnail").getAsString()));
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("medium", medium);
            JsonObject snippet = new JsonObject();
            snippet.addProperty("publishedAt", v.get("publishedAt").getAsString());
            snippet.addProperty("title", v.get("title").getAsString());
            snippet.add("thumbnails", thumbnails);
            snippet.add("tags", v.get("tags"));
            JsonObject details = new JsonObject();
            details.addProperty("duration", v.get("duration").getAsString());
            JsonObject stats = new JsonObject();
            stats.addProperty("viewCount", v.get("viewCount").getAsString());
            stats.addProperty("likeCount", v.get("likeCount").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("id", v.get("id").getAsString());
            item.add("snippet", snippet);
            item.add("contentDetails", details);
            item.add("statistics", stats);
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    private static long userId(StubServer.Call c) {
        return c.user() == null ? 0 : c.user().id;
    }

    /** A recorded class's discussion (videos/sessions, referenceId): its likes, comments and teacher from the seed's "sessions". */
    private JsonObject session(StubServer.Call c) {
        String ref = c.str("referenceId");
        if (ref == null || ref.isEmpty()) {
            throw new StubServer.Failure(400, "Name the recording");
        }
        JsonObject seeded = seed.has("sessions") && seed.getAsJsonObject("sessions").has(ref)
                ? seed.getAsJsonObject("sessions").getAsJsonObject(ref) : new JsonObject();
        JsonArray comments = seeded.has("comments") ? seeded.getAsJsonArray("comments").deepCopy() : new JsonArray();
        Set<Long> liked = likes.getOrDefault(ref, Set.of());
        JsonObject stats = new JsonObject();
        stats.addProperty("liked", liked.contains(userId(c)));
        stats.addProperty("likeCount", liked.size());
        stats.addProperty("commentCount", comments.size());
        JsonObject users = new JsonObject();
        users.add("users", seeded.has("users") ? seeded.get("users").deepCopy() : new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("_id", ref);
        data.addProperty("isCommentEnabled", commentsOn.contains(ref));
        data.add("comments", comments);
        data.add("stats", stats);
        data.add("userInfo", users);
        return StubServer.ok(data);
    }

    /** Likes (active true) or unlikes a recorded class's discussion for the caller; answers status 200 and the count. */
    private JsonObject likeSession(StubServer.Call c) {
        String ref = c.str("discussionId");
        if (ref == null || ref.isEmpty()) {
            throw new StubServer.Failure(400, "Name the discussion");
        }
        Set<Long> liked = likes.computeIfAbsent(ref, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
        if (Boolean.parseBoolean(c.str("active"))) {
            liked.add(userId(c));
        } else {
            liked.remove(userId(c));
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("likeCount", liked.size());
        return out;
    }

    /** Turns a recorded class's comments on or off (businessReferenceID, isCommentEnabled). */
    private JsonObject commentSettings(StubServer.Call c) {
        String ref = c.str("businessReferenceID");
        if (ref == null || ref.isEmpty()) {
            throw new StubServer.Failure(400, "Name the recording");
        }
        if (Boolean.parseBoolean(c.str("isCommentEnabled"))) {
            commentsOn.add(ref);
        } else {
            commentsOn.remove(ref);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        return out;
    }

    /** Counts one more view of a video (videos/views/<id>) and answers the count. */
    private JsonObject countView(StubServer.Call c) {
        String id = c.endpoint().substring(c.endpoint().lastIndexOf('/') + 1);
        if (id.isEmpty()) {
            throw new StubServer.Failure(400, "Name the video");
        }
        return StubServer.ok(views.merge(id, 1, Integer::sum));
    }

    /**
     * Video ratings (videos/rating). GET: whether the caller has rated the class (below). POST: rates itemKey 1 to
     * 5; alreadyRated tells whether it had been rated before (the first rating stays).
     */
    private JsonObject rating(StubServer.Call c) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        if ("POST".equals(c.method())) {
            String key = c.str("itemKey");
            int value = c.num("rating", 0);
            if (key == null || key.isEmpty() || value < 1 || value > 5) {
                throw new StubServer.Failure(400, "Rate a video 1 to 5");
            }
            JsonObject row = new JsonObject();
            row.addProperty("rating", value);
            row.addProperty("comment", c.str("comment"));
            out.addProperty("alreadyRated", videoRatings.putIfAbsent(userId(c) + "/" + key, row) != null);
            return out;
        }
        // GET as the player asks it: start names the class's recording, criteriaType its package and ids its kind
        // (VIDEO or OLC); success, which the player reads, tells whether the caller has rated the class (videos/feedback).
        String recordingId = c.str("start");
        boolean rated = recordingId != null && feedback.containsKey(feedbackKey(c, recordingId));
        out.addProperty("success", rated);
        out.addProperty("alreadyRated", rated);
        return out;
    }

    /**
     * The caller's bought courses of the seed (videos/my-packages: recorded ones; videos/my-courses: those marked
     * "liveClass"), each as a package row with its number of videos; a live-class row carries its chapter.
     */
    private JsonObject myPackages(StubServer.Call c, boolean liveClass) {
        JsonArray list = new JsonArray();
        if (c.user() != null && seed.has("courses")) {
            for (JsonElement e : seed.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                boolean live = course.has("liveClass") && course.get("liveClass").getAsBoolean();
                if (live != liveClass || !c.user().packages.contains(course.get("id").getAsString())) {
                    continue;
                }
                int count = 0;
                for (JsonElement subject : course.getAsJsonArray("subjects")) {
                    for (JsonElement chapter : subject.getAsJsonObject().getAsJsonArray("chapters")) {
                        count += chapter.getAsJsonObject().getAsJsonArray("videos").size();
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", course.get("id").getAsInt());
                row.addProperty("title", course.get("title").getAsString());
                row.addProperty("count", count);
                row.addProperty("purchased", true);
                row.addProperty("isLiveClass", live);
                row.addProperty("downloadEnabled", course.has("downloadEnabled") && course.get("downloadEnabled").getAsBoolean());
                if (live) {
                    row.add("chapter", chapter(course));
                }
                list.add(row);
            }
        }
        return StubServer.ok(list);
    }

    /** The seed course of this id, else a 404. */
    private JsonObject course(String id) {
        if (seed.has("courses")) {
            for (JsonElement e : seed.getAsJsonArray("courses")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Failure(404, "No such course");
    }

    /**
     * A package with its videos (videos/package-content/<id>): the seed course's videos as one chapter, whether
     * the caller bought it (only after StubServer.grantPackage), whether its videos may be downloaded and the
     * caller's class-reminder flag.
     */
    private JsonObject packageContent(StubServer.Call c) {
        String id = c.endpoint().substring(c.endpoint().lastIndexOf('/') + 1);
        JsonObject course = course(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", Integer.parseInt(id));
        out.addProperty("title", course.get("title").getAsString());
        out.addProperty("purchased", c.user() != null && c.user().packages.contains(id));
        out.addProperty("free", false);
        out.addProperty("published", true);
        out.addProperty("downloadEnabled", course.has("downloadEnabled") && course.get("downloadEnabled").getAsBoolean());
        out.addProperty("olcFlagNotification", notify.getOrDefault(userId(c) + "/" + id, false));
        out.add("chapter", chapter(course));
        return StubServer.ok(out);
    }

    /**
     * The seed course's videos as one chapter, named by the course. A class marked "recorded" carries its
     * recording as url and videoUrl (its media served as a recorded course's video is); the others have none yet.
     */
    private JsonObject chapter(JsonObject course) {
        JsonArray videos = new JsonArray();
        for (JsonElement subject : course.getAsJsonArray("subjects")) {
            for (JsonElement chapter : subject.getAsJsonObject().getAsJsonArray("chapters")) {
                videos.addAll(chapter.getAsJsonObject().getAsJsonArray("videos").deepCopy());
            }
        }
        for (JsonElement v : videos) {
            JsonObject video = v.getAsJsonObject();
            if (video.has("recorded") && video.get("recorded").getAsBoolean()) {
                video.addProperty("url", absolute("/api/videos/media/" + video.get("id").getAsString() + ".m3u8"));
                video.addProperty("videoUrl", video.get("url").getAsString());
            }
        }
        JsonObject chapter = new JsonObject();
        chapter.addProperty("name", course.get("title").getAsString());
        chapter.add("videos", videos);
        return chapter;
    }

    /**
     * A package's 3D models (api/v1/models-3d/<packageId>): the package, whether the caller bought it, and its
     * published models, in the seed's order.
     */
    private JsonObject models3d(StubServer.Call c) {
        String id = c.endpoint().substring(c.endpoint().lastIndexOf('/') + 1);
        JsonObject pack = null;
        if (seed.has("models3d")) {
            for (JsonElement e : seed.getAsJsonArray("models3d")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    pack = e.getAsJsonObject();
                }
            }
        }
        if (pack == null) {
            throw new StubServer.Failure(404, "No such package");
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", Integer.parseInt(id));
        info.addProperty("title", pack.get("title").getAsString());
        info.addProperty("purchased", c.user() != null && c.user().packages.contains(id));
        info.addProperty("expired", false);
        JsonArray models = new JsonArray();
        for (JsonElement m : pack.getAsJsonArray("models")) {
            if (!m.getAsJsonObject().has("published") || m.getAsJsonObject().get("published").getAsBoolean()) {
                models.add(m.deepCopy());
            }
        }
        JsonObject out = new JsonObject();
        out.add("packageInfo", info);
        out.add("models3DData", models);
        return StubServer.ok(out);
    }

    /** Keeps the caller's class-reminder flag of a package (packageId, flag). */
    private JsonObject notifyFlag(StubServer.Call c) {
        String id = c.str("packageId");
        if (id == null || id.isEmpty()) {
            throw new StubServer.Failure(400, "Name the package");
        }
        course(id);
        notify.put(userId(c) + "/" + id, Boolean.parseBoolean(c.str("flag")));
        return result("Saved");
    }

    /** A course's certificate rules (v1/certificates/config?packageId=): one for its videos when it has a certificate. */
    private JsonObject certificateConfig(StubServer.Call c) {
        JsonObject course = course(c.str("packageId"));
        JsonObject certificates = new JsonObject();
        if (course.has("certificateEnabled") && course.get("certificateEnabled").getAsBoolean()) {
            JsonObject rule = new JsonObject();
            rule.add("items", new JsonArray());
            rule.add("presetItems", new JsonArray());
            rule.add("ratings", new JsonArray());
            certificates.add("VIDEOS", rule);
        }
        JsonObject data = new JsonObject();
        data.add("certificates", certificates);
        return StubServer.ok(data);
    }

    /** The caller's certificate state of a course (v1/certificates/status?packageId=): generated once its feedback form is in. */
    private JsonObject certificateStatus(StubServer.Call c) {
        String id = c.str("packageId");
        course(id);
        JsonObject status = new JsonObject();
        status.addProperty("generated", certificateForms.containsKey(userId(c) + "/" + id));
        status.add("entries", new JsonArray());
        return StubServer.ok(status);
    }

    /** A certificate's feedback form (packageId, ids, groupId) for a course the caller bought. */
    private JsonObject certificateFeedback(StubServer.Call c) {
        String id = c.str("packageId");
        course(id);
        if (c.user() == null || !c.user().packages.contains(id)) {
            throw new StubServer.Failure(403, "Buy the course first");
        }
        certificateForms.put(userId(c) + "/" + id, c.in().deepCopy());
        return result("Thanks for your feedback");
    }
}
