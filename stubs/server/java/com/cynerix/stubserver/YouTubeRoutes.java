/*
 * YouTubeRoutes: the stub server's facets of the YouTube videos it knows (the "youtube" list under the "videos" key
 * of seed.json): the subjects of the videos with their counts (youtube/facets), and the topics of one subject's
 * videos (youtube/topics?subject=), in the aggregation shape the video filter reads.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class YouTubeRoutes {
    private final JsonArray videos;

    YouTubeRoutes(JsonObject seed) {
        JsonObject v = seed.has("videos") ? seed.getAsJsonObject("videos") : new JsonObject();
        videos = v.has("youtube") ? v.getAsJsonArray("youtube") : new JsonArray();
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("youtube/facets", c -> aggregate("Subject", null));
        routes.put("youtube/topics", c -> {
            String subject = c.str("subject");
            if (subject == null || subject.isBlank()) {
                throw new StubServer.Failure(400, "Name the subject");
            }
            return aggregate("Topics", subject);
        });
    }

    /** Subjects (subject null) or the topics of one subject's videos, each with the number of videos. */
    private JsonObject aggregate(String name, String subject) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement e : videos) {
            JsonObject video = e.getAsJsonObject();
            String own = video.has("subject") ? video.get("subject").getAsString() : null;
            if (own == null) {
                continue;
            }
            if (subject == null) {
                counts.merge(own, 1, Integer::sum);
            } else if (own.equalsIgnoreCase(subject) && video.has("topics")) {
                for (JsonElement t : video.getAsJsonArray("topics")) {
                    counts.merge(t.getAsString(), 1, Integer::sum);
                }
            }
        }
        JsonArray buckets = new JsonArray();
        counts.forEach((key, count) -> {
            JsonObject bucket = new JsonObject();
            bucket.addProperty("key", key);
            bucket.addProperty("doc_count", count);
            buckets.add(bucket);
        });
        JsonObject terms = new JsonObject();
        terms.add("buckets", buckets);
        JsonObject aggregations = new JsonObject();
        aggregations.add(name, terms);
        JsonObject out = new JsonObject();
        out.add("aggregations", aggregations);
        return out;
    }
}
