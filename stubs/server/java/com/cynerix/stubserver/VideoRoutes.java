/*
 * VideoRoutes: the stub server's endpoints for the videos part (the YouTube Data API pages the app syncs its
 * playlist from, recorded courses' detail, watch progress, recorded classes' polls, handouts and ratings). Seeded from the "videos" key of seed.json.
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
    }

    /** Test-only: the last progress row the running server took for this video (signed-out caller), or null. */
    public static JsonObject watchProgressFor(String videoId) {
        VideoRoutes r = current;
        return r == null ? null : r.watchProgress.get("0/" + videoId);
    }

    /** Test-only: the rating the running server keeps for this recording from a signed-out caller, or null. */
    public static JsonObject feedbackFor(String recordingId) {
        VideoRoutes r = current;
        return r == null ? null : r.feedback.get("0/" + recordingId);
    }

    /** A class's rating (videos/feedback): three ratings of 1 to 5 for a recording; a later rating replaces it. */
    private JsonObject postFeedback(StubServer.Call c) {
        String recordingId = c.str("recordingId");
        if (!"POST".equals(c.method()) || recordingId == null || recordingId.isEmpty()) {
            throw new StubServer.Failure(400, "Name the recording");
        }
        for (String key : new String[]{"rating1", "rating2", "rating3"}) {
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

    /** Stores each row of the posted array (pid, vid, wt, ts, completed, ...) under its video; a newer ts wins. */
    private JsonObject postWatchProgress(StubServer.Call c) {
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
     * "courses", and whether the caller bought it (only after StubServer.grantPackage).
     */
    private JsonObject packageDetail(StubServer.Call c) {
        String id = c.endpoint().substring(c.endpoint().lastIndexOf('/') + 1);
        if (seed.has("courses")) {
            for (JsonElement e : seed.getAsJsonArray("courses")) {
                JsonObject course = e.getAsJsonObject();
                if (course.get("id").getAsString().equals(id)) {
                    boolean bought = c.user() != null && c.user().packages.contains(id);
                    JsonObject body = new JsonObject();
                    body.add("subjects", course.get("subjects").deepCopy());
                    JsonObject out = new JsonObject();
                    out.addProperty("title", course.get("title").getAsString());
                    out.addProperty("purchased", bought);
                    out.addProperty("inMyContent", bought);
                    out.addProperty("certificateEnabled", course.has("certificateEnabled") && course.get("certificateEnabled").getAsBoolean());
                    out.add("data", body);
                    return StubServer.ok(out);
                }
            }
        }
        throw new StubServer.Failure(404, "No such course");
    }

    /**
     * A recorded video's media file (videos/media/<video id>.mp4), for a user who bought its course: 1 KiB
     * of stream per minute of the video, its bytes drawn from the video id.
     */
    private byte[] media(StubServer.Call c) {
        String file = c.endpoint().substring(c.endpoint().lastIndexOf('/') + 1);
        String id = file.endsWith(".mp4") ? file.substring(0, file.length() - 4) : file;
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
}
