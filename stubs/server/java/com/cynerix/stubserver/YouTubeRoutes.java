/*
 * YouTubeRoutes: the stub server's facets of the YouTube videos it knows (the "youtube" list under the "videos" key
 * of seed.json): the subjects of the videos with their counts (youtube/facets), and the topics of one subject's
 * videos (youtube/topics?subject=), in the aggregation shape the video filter reads. Also the video lists of an exam:
 * its playlists ("youtubePlaylists" under "videos": those naming the exam), its videos (youtube/videos: those tagged
 * with the exam's name, of one playlist when asked, paged by change time as the sync lists are) and its live
 * streams ("youtubeLive", youtube/live).
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class YouTubeRoutes {
    private final JsonArray videos;
    private final JsonArray playlists;
    private final JsonArray live;
    private final Map<String, String> examNames = new LinkedHashMap<>();

    YouTubeRoutes(JsonObject seed) {
        JsonObject v = seed.has("videos") ? seed.getAsJsonObject("videos") : new JsonObject();
        videos = v.has("youtube") ? v.getAsJsonArray("youtube") : new JsonArray();
        playlists = v.has("youtubePlaylists") ? v.getAsJsonArray("youtubePlaylists") : new JsonArray();
        live = v.has("youtubeLive") ? v.getAsJsonArray("youtubeLive") : new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("exams")) {
            examNames.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name").getAsString());
        }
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
        routes.put("youtube/playlists", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : playlists) {
                JsonObject p = e.getAsJsonObject();
                if (p.getAsJsonArray("exams").contains(new JsonPrimitive(String.valueOf(c.str("examId"))))) {
                    JsonObject item = new JsonObject();
                    item.add("id", p.get("id"));
                    item.add("displayName", p.get("displayName"));
                    item.add("thumbnail", p.get("thumbnail"));
                    item.addProperty("languageId", c.str("language"));
                    out.add(item);
                }
            }
            return StubServer.ok(out);
        });
        routes.put("youtube/videos", this::videoPage);
        routes.put("youtube/live", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : live) {
                if (e.getAsJsonObject().getAsJsonArray("exl").contains(new JsonPrimitive(String.valueOf(c.str("examId"))))) {
                    out.add(e);
                }
            }
            return StubServer.ok(out);
        });
    }

    /**
     * One page of the exam's videos in the app's sync-list shape: the first page (no updatedAt) is the newest, then
     * older than updatedAt, or newer than it with isForward=true; each video once per exam and language.
     */
    private JsonObject videoPage(StubServer.Call c) {
        String exam = c.str("examId");
        String language = c.str("language");
        String playlistId = c.str("playlistId");
        String examName = examNames.get(exam);
        if (examName == null || language == null) {
            throw new StubServer.Failure(400, "Name the exam and the language");
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : videos) {
            JsonObject video = e.getAsJsonObject();
            String own = playlistOf(video.get("id").getAsString());
            if (video.has("tags") && video.getAsJsonArray("tags").contains(new JsonPrimitive(examName))
                    && (playlistId == null || playlistId.equals(own))) {
                matches.add(video);
            }
        }
        Comparator<JsonObject> byTime = Comparator.comparingLong(YouTubeRoutes::publishedAt);
        int size = Math.max(1, Math.min(100, c.num("size", 20)));
        String since = c.str("updatedAt");
        List<JsonObject> page;
        if (since != null && Boolean.parseBoolean(c.str("isForward"))) {
            long t = Long.parseLong(since);
            page = matches.stream().filter(o -> publishedAt(o) > t).sorted(byTime).limit(size).toList();
        } else {
            long t = since == null ? Long.MAX_VALUE : Long.parseLong(since);
            page = matches.stream().filter(o -> publishedAt(o) < t).sorted(byTime.reversed()).limit(size).toList();
        }
        JsonArray data = new JsonArray();
        for (JsonObject video : page) {
            String id = video.get("id").getAsString();
            long at = publishedAt(video);
            JsonObject row = new JsonObject();
            row.addProperty("id", "yt-" + exam + "-" + language + "-" + id);
            row.add("title", video.get("title"));
            row.addProperty("createdAt", at);
            row.addProperty("updatedAt", at);
            row.addProperty("published", true);
            row.addProperty("languageid", language);
            row.addProperty("youtubeVideoId", id);
            row.addProperty("playlistId", playlistOf(id));
            JsonObject medium = new JsonObject();
            medium.add("url", video.get("thumbnail"));
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("medium", medium);
            row.addProperty("thumbnails", thumbnails.toString());
            row.addProperty("description", video.get("subject").getAsString());
            row.add("duration", video.get("duration"));
            row.addProperty("tags", video.getAsJsonArray("tags").toString());
            row.addProperty("youtubePublishedAt", at);
            row.addProperty("examType", exam);
            data.add(row);
        }
        return StubServer.ok(data);
    }

    /** The playlist that lists the video, or null when none does. */
    private String playlistOf(String videoId) {
        for (JsonElement e : playlists) {
            JsonObject p = e.getAsJsonObject();
            if (p.getAsJsonArray("videos").contains(new JsonPrimitive(videoId))) {
                return p.get("id").getAsString();
            }
        }
        return null;
    }

    private static long publishedAt(JsonObject video) {
        return Instant.parse(video.get("publishedAt").getAsString()).toEpochMilli();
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
