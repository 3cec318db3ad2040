/*
 * YouTubeRoutes: the stub server's facets of the YouTube videos it knows (the "youtube" list under the "videos" key
 * of seed.json): the subjects of the videos with their counts (youtube/facets), and the topics of one subject's
 * videos (youtube/topics?subject=), in the aggregation shape the video filter reads. The video search service of
 * the same videos: an exam's videos (an exam's videos are those tagged with its name) matching a query, subject,
 * topic, date range and sort, paged (youtube/search), one video (youtube/video/<id>), the articles, current affairs
 * and job alerts of a video's exams (youtube/related/<id>), the watch progress kept for videos (youtube/sync?ids=)
 * and the searches whose result a user opened (youtube/search/record, kept per user). Also the video lists of an
 * exam: its playlists ("youtubePlaylists" under "videos": those naming the exam), its videos (youtube/videos: those tagged
 * with the exam's name, of one playlist when asked, paged by change time as the sync lists are) and its live
 * streams ("youtubeLive", youtube/live).
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class YouTubeRoutes {
    private final JsonArray videos;
    private final JsonObject seed;
    /** The searches whose result each user opened, by user id (0 signed out). */
    private final Map<Long, List<JsonObject>> recorded = new ConcurrentHashMap<>();
    private final JsonArray playlists;
    private final JsonArray live;
    private final Map<String, String> examNames = new LinkedHashMap<>();

    YouTubeRoutes(JsonObject seed) {
        this.seed = seed;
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
        routes.put("youtube/search", this::search);
        routes.put("youtube/search/record", this::record);
        routes.put("youtube/video/", c -> {
            String id = c.endpoint().substring("youtube/video/".length());
            List<JsonObject> found = new ArrayList<>();
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                    found.add(source(i));
                }
            }
            if (found.isEmpty()) {
                throw new StubServer.Failure(404, "No such video");
            }
            return hits(found, 0, 1);
        });
        routes.put("youtube/related/", this::related);
        routes.put("youtube/sync", this::sync);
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
     * The videos of the exam ("categoriesTerm" or "examCategoryId": its id) whose title holds the query ("q" or
     * "searchTerm"), of the subject and topic, published within startdate..enddate (dd-MM-yyyy); sort RECENT is
     * newest first, SCORE most viewed first, LIVE and UPCOMING find none (the videos are all recordings); paged by
     * "from" and "SIZE" (or "size").
     */
    private JsonObject search(StubServer.Call c) {
        String exam = examName(c.str("categoriesTerm") != null ? c.str("categoriesTerm") : c.str("examCategoryId"));
        String query = c.str("q") != null ? c.str("q") : c.str("searchTerm");
        String subject = c.str("subject");
        String topic = c.str("topics");
        String sort = c.str("sort");
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        LocalDate start = c.str("startdate") == null ? null : LocalDate.parse(c.str("startdate"), day);
        LocalDate end = c.str("enddate") == null ? null : LocalDate.parse(c.str("enddate"), day);
        List<JsonObject> found = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            JsonObject v = videos.get(i).getAsJsonObject();
            LocalDate published = LocalDate.parse(v.get("publishedAt").getAsString().substring(0, 10));
            if ((exam != null && !tagged(v, exam))
                    || (query != null && !v.get("title").getAsString().toLowerCase().contains(query.toLowerCase()))
                    || (subject != null && !(v.has("subject") && v.get("subject").getAsString().equalsIgnoreCase(subject)))
                    || (topic != null && !(v.has("topics") && v.getAsJsonArray("topics").toString().toLowerCase()
                    .contains("\"" + topic.toLowerCase() + "\"")))
                    || (start != null && published.isBefore(start)) || (end != null && published.isAfter(end))
                    || "LIVE".equals(sort) || "UPCOMING".equals(sort)) {
                continue;
            }
            found.add(source(i));
        }
        if ("RECENT".equals(sort)) {
            found.sort(Comparator.comparing((JsonObject o) -> o.get("createdat").getAsString()).reversed());
        } else if ("SCORE".equals(sort)) {
            found.sort(Comparator.comparingLong((JsonObject o) -> o.get("views").getAsLong()).reversed());
        }
        int size = c.str("SIZE") != null ? c.num("SIZE", 20) : c.num("size", 20);
        return hits(found, Math.max(0, c.num("from", 0)), Math.max(1, size));
    }

    /** The articles, current affairs and job alerts of the exams the video is tagged with. */
    private JsonObject related(StubServer.Call c) {
        String id = c.endpoint().substring("youtube/related/".length());
        List<String> exams = new ArrayList<>();
        for (JsonElement e : videos) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("id").getAsString().equals(id)) {
                for (JsonElement exam : seed.getAsJsonArray("exams")) {
                    if (tagged(v, exam.getAsJsonObject().get("name").getAsString())) {
                        exams.add(exam.getAsJsonObject().get("id").getAsString());
                    }
                }
            }
        }
        JsonArray list = new JsonArray();
        String[][] kinds = {{"articles", "AR"}, {"currentAffairs", "CA"}, {"jobAlerts", "JA"}};
        for (String[] kind : kinds) {
            for (JsonElement e : seed.getAsJsonArray(kind[0])) {
                JsonObject item = e.getAsJsonObject();
                boolean ofExam = false;
                for (JsonElement exam : item.has("exl") ? item.getAsJsonArray("exl") : new JsonArray()) {
                    ofExam |= exams.contains(exam.getAsString());
                }
                if (!ofExam) {
                    continue;
                }
                JsonObject source = new JsonObject();
                source.addProperty("title", item.get("title").getAsString());
                JsonObject ref = new JsonObject();
                ref.addProperty("itemType", kind[1]);
                ref.addProperty("itemId", item.get("id").getAsString());
                JsonObject hit = new JsonObject();
                hit.addProperty("_id", item.get("id").getAsString());
                hit.add("_source", source);
                hit.add("item", ref);
                list.add(hit);
            }
        }
        JsonObject hits = new JsonObject();
        hits.addProperty("total", list.size());
        hits.add("hits", list);
        JsonObject out = new JsonObject();
        out.add("hits", hits);
        return out;
    }

    /** The watch progress the server keeps for the caller's videos of "ids" (comma-separated), one row each. */
    private JsonObject sync(StubServer.Call c) {
        long userId = c.user() == null ? 0 : c.user().id;
        JsonArray data = new JsonArray();
        for (String id : (c.str("ids") == null ? "" : c.str("ids")).split(",")) {
            JsonObject row = VideoRoutes.progressOf(userId, id.trim());
            if (row != null) {
                data.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** Keeps the search (its "searchterm" and the rest of the body) whose result the caller opened. */
    private JsonObject record(StubServer.Call c) {
        if (!"POST".equals(c.method()) || c.str("searchterm") == null) {
            throw new StubServer.Failure(400, "Name the searchterm");
        }
        long userId = c.user() == null ? 0 : c.user().id;
        recorded.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(c.in().deepCopy());
        return StubServer.ok(recorded.get(userId).size());
    }

    /** The name of the exam of this id (the tag its videos carry), or null when no exam is named. */
    private String examName(String examId) {
        if (examId == null) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray("exams")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(examId)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        throw new StubServer.Failure(404, "No such exam");
    }

    private static boolean tagged(JsonObject video, String examName) {
        if (video.has("tags")) {
            for (JsonElement t : video.getAsJsonArray("tags")) {
                if (t.getAsString().equalsIgnoreCase(examName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The seed's video at this index in the search service's shape (its id is its position from 1). */
    private JsonObject source(int index) {
        JsonObject v = videos.get(index).getAsJsonObject();
        JsonObject s = new JsonObject();
        s.addProperty("id", index + 1);
        s.addProperty("youtubevideoid", v.get("id").getAsString());
        s.addProperty("title", v.get("title").getAsString());
        s.addProperty("subject", v.has("subject") ? v.get("subject").getAsString() : null);
        s.addProperty("altthumbnail", v.get("thumbnail").getAsString());
        s.addProperty("createdat", v.get("publishedAt").getAsString());
        s.addProperty("youtubepublishedat", String.valueOf(java.time.Instant.parse(v.get("publishedAt").getAsString()).toEpochMilli()));
        s.addProperty("duration", (int) java.time.Duration.parse(v.get("duration").getAsString()).getSeconds());
        s.addProperty("published", true);
        s.addProperty("views", v.has("viewCount") ? Long.parseLong(v.get("viewCount").getAsString()) : 0);
        if (v.has("pdf")) {
            s.addProperty("pdfpath", v.get("pdf").getAsString());
        }
        return s;
    }

    /** One page of the sources, with the number of all of them. */
    private static JsonObject hits(List<JsonObject> sources, int from, int size) {
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(sources.size(), from + size); i++) {
            JsonObject hit = new JsonObject();
            hit.addProperty("_id", sources.get(i).get("youtubevideoid").getAsString());
            hit.add("_source", sources.get(i));
            list.add(hit);
        }
        JsonObject hits = new JsonObject();
        hits.addProperty("total", sources.size());
        hits.add("hits", list);
        JsonObject out = new JsonObject();
        out.add("hits", hits);
        return out;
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
