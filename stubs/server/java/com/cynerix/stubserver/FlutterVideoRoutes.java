/*
 * FlutterVideoRoutes: the stub server's video details for the Flutter video screen (GoldApi
 * getVideoDetails / getLiveClassDetails). The videos are the seed's "videos.details" rows, each
 * with its package; a row is answered only to a user who bought that package
 * (StubServer.grantPackage), as data.videos with that one video. Also the screen's count of the
 * package's other content (by category tag, from the same rows), whether the user rated the class
 * (VideoRoutes' kept feedback) and the discussions it opened (kept per user and reference id).
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class FlutterVideoRoutes {

    private final JsonArray details;
    /** Discussions opened: user id (0 when signed out) + "/" + reference id. */
    private final java.util.Set<String> discussions = java.util.concurrent.ConcurrentHashMap.newKeySet();

    FlutterVideoRoutes(JsonObject seed) {
        JsonObject videos = seed.has("videos") ? seed.getAsJsonObject("videos") : new JsonObject();
        details = videos.has("details") ? videos.getAsJsonArray("details") : new JsonArray();
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("videos/video-details", c -> details(c, false, c.str("videoId")));
        routes.put("videos/live-class-details", c -> details(c, true, c.str("classId")));
        routes.put("videos/other-content-count", this::contentCounts);
        routes.put("videos/rating-status", c -> {
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("rated", VideoRoutes.ratedBy(userId(c), c.str("classId")));
            return out;
        });
        routes.put("videos/sessions/create", this::createDiscussion);
    }

    private static long userId(StubServer.Call c) {
        return c.user() == null ? 0 : c.user().id;
    }

    /** The package's videos and live classes other than the one shown, by category tag; none for a package not bought. */
    private JsonObject contentCounts(StubServer.Call c) {
        String packageId = c.str("packageId");
        String shown = c.str("courseId");
        JsonObject counts = new JsonObject();
        if (c.user() != null && c.user().packages.contains(packageId)) {
            for (JsonElement e : details) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("packageId").getAsString().equals(packageId) && !row.get("id").getAsString().equals(shown)) {
                    String tag = row.has("live") && row.get("live").getAsBoolean() ? "ONLINE_LIVE_CLASSES" : "VIDEOS";
                    counts.addProperty(tag, counts.has(tag) ? counts.get(tag).getAsInt() + 1 : 1);
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("contentCounts", counts);
        return out;
    }

    /** Opens the discussion of businessReferenceID; created tells whether it was new for this user. */
    private JsonObject createDiscussion(StubServer.Call c) {
        String reference = c.str("businessReferenceID");
        if (!"POST".equals(c.method()) || reference == null || reference.isEmpty()) {
            throw new StubServer.Failure(400, "Name the discussion's reference");
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("created", discussions.add(userId(c) + "/" + reference));
        return out;
    }

    private JsonObject details(StubServer.Call c, boolean live, String id) {
        String packageId = c.str("packageId");
        for (JsonElement e : details) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("packageId").getAsString().equals(packageId) && row.get("id").getAsString().equals(id)
                    && row.has("live") && row.get("live").getAsBoolean() == live) {
                if (c.user() == null || !c.user().packages.contains(packageId)) {
                    throw new StubServer.Failure(403, "Package not bought");
                }
                JsonArray videos = new JsonArray();
                videos.add(row.deepCopy());
                JsonObject data = new JsonObject();
                data.add("videos", videos);
                return StubServer.ok(data);
            }
        }
        throw new StubServer.Failure(404, "No such video");
    }
}
