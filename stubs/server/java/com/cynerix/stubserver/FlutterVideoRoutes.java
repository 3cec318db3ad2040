/*
 * FlutterVideoRoutes: the stub server's video details for the Flutter video screen (GoldApi
 * getVideoDetails / getLiveClassDetails). The videos are the seed's "videos.details" rows, each
 * with its package; a row is answered only to a user who bought that package
 * (StubServer.grantPackage), as data.videos with that one video.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class FlutterVideoRoutes {

    private final JsonArray details;

    FlutterVideoRoutes(JsonObject seed) {
        JsonObject videos = seed.has("videos") ? seed.getAsJsonObject("videos") : new JsonObject();
        details = videos.has("details") ? videos.getAsJsonArray("details") : new JsonArray();
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("videos/video-details", c -> details(c, false, c.str("videoId")));
        routes.put("videos/live-class-details", c -> details(c, true, c.str("classId")));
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
