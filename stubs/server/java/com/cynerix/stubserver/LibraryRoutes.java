/*
 * LibraryRoutes: the stub server's bookmark endpoints (BookMarkSyncHelper). A signed-in user saves
 * and removes bookmarks by content id and type (CA current affairs, JA job alerts, AR articles,
 * QT quiz questions, NYT videos); the list of one type gives back the bookmarked items. Current
 * affairs, job alerts and articles must be items of seed.json and come back as the list endpoints
 * give them. The seed has no question or video items by id, so QT and NYT bookmarks are kept and
 * listed by id alone.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;

final class LibraryRoutes {

    private static final Map<String, String> KINDS = Map.of("CA", "currentAffairs", "JA", "jobAlerts", "AR", "articles");

    private final JsonObject seed;
    private final BiFunction<String, JsonObject, JsonObject> toSyncItem;
    /** Per user id: content id -> the bookmark (id, contentId, contentType, bookmarkUpdatedAt), in saving order. */
    private final Map<Long, Map<String, JsonObject>> bookmarks = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    LibraryRoutes(JsonObject seed, BiFunction<String, JsonObject, JsonObject> toSyncItem) {
        this.seed = seed;
        this.toSyncItem = toSyncItem;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/v1/bookmarks/save", this::save);
        routes.put("api/v1/bookmarks/remove", this::remove);
        routes.put("api/v1/bookmarks", this::list);
    }

    private Map<String, JsonObject> mine(StubServer.Call c) {
        return bookmarks.computeIfAbsent(StubServer.user(c).id, k -> new LinkedHashMap<>());
    }

    private Object save(StubServer.Call c) {
        String type = requireType(c);
        String contentId = c.str("contentId");
        if (contentId == null || contentId.isEmpty() || KINDS.containsKey(type) && item(type, contentId) == null) {
            throw new StubServer.Failure(404, "No such content");
        }
        Map<String, JsonObject> mine = mine(c);
        synchronized (mine) {
            JsonObject row = new JsonObject();
            row.addProperty("id", nextId.getAndIncrement());
            row.addProperty("contentId", contentId);
            row.addProperty("contentType", type);
            row.addProperty("bookmarkUpdatedAt", System.currentTimeMillis());
            mine.remove(contentId);
            mine.put(contentId, row);
            return StubServer.ok(row);
        }
    }

    private Object remove(StubServer.Call c) {
        requireType(c);
        Map<String, JsonObject> mine = mine(c);
        synchronized (mine) {
            JsonObject row = mine.remove(c.str("contentId"));
            if (row == null) {
                throw new StubServer.Failure(404, "Not bookmarked");
            }
            return StubServer.ok(row);
        }
    }

    /** The user's bookmarks of one type, newest first. */
    private Object list(StubServer.Call c) {
        String type = requireType(c);
        JsonArray out = new JsonArray();
        Map<String, JsonObject> mine = mine(c);
        synchronized (mine) {
            for (JsonObject row : mine.values()) {
                if (!type.equals(row.get("contentType").getAsString())) {
                    continue;
                }
                String contentId = row.get("contentId").getAsString();
                if (KINDS.containsKey(type)) {
                    out.add(toSyncItem.apply(KINDS.get(type), item(type, contentId)));
                } else {
                    out.add(row.deepCopy());
                }
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            newestFirst.add(out.get(i));
        }
        return StubServer.ok(newestFirst);
    }

    private static String requireType(StubServer.Call c) {
        String type = c.str("contentType");
        if (type == null || !(KINDS.containsKey(type) || "QT".equals(type) || "NYT".equals(type))) {
            throw new StubServer.Failure(400, "Unknown content type");
        }
        return type;
    }

    private JsonObject item(String type, String contentId) {
        for (JsonElement e : seed.getAsJsonArray(KINDS.get(type))) {
            if (contentId.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
