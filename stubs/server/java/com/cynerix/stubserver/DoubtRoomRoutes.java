/*
 * DoubtRoomRoutes: the stub server's live doubt-room endpoints (a stand-in for the doubt-room
 * service): a package's live and upcoming rooms, their live status, joining a room (only for a user
 * who bought the room's package) and the rating after it. Rooms come from seed.json's "doubtRooms",
 * timed relative to the server's start; joins and ratings are kept in memory.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class DoubtRoomRoutes {
    private static final long MINUTE_MS = 60_000L;

    private final StubServer server;
    private final List<JsonObject> rooms = new ArrayList<>();
    private final Map<Integer, Set<Long>> joined = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> ratings = new ConcurrentHashMap<>();

    DoubtRoomRoutes(StubServer server, JsonObject seed) {
        this.server = server;
        long now = System.currentTimeMillis();
        JsonArray list = seed.has("doubtRooms") ? seed.getAsJsonArray("doubtRooms") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            long start = now + r.remove("startInMinutes").getAsLong() * MINUTE_MS;
            long end = start + r.remove("durationMinutes").getAsLong() * MINUTE_MS;
            r.addProperty("startDateTimeMillis", start);
            r.addProperty("endDateTimeMillis", end);
            r.addProperty("startDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(start)));
            r.addProperty("endDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(end)));
            r.addProperty("startTime", new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date(start)));
            r.addProperty("endTime", new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date(end)));
            rooms.add(r);
        }
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("v1/live-doubt/chat-rooms", this::list);
        routes.put("v1/live-doubt/schedule-status", this::status);
        routes.put("v1/live-doubt/join/", this::join);
        routes.put("v1/live-doubt/rating", this::rate);
        server.pages.put("doubt-room", this::joinPage);
    }

    /** The web page a join link opens: the room's name and its teacher. */
    private String joinPage(String name) {
        JsonObject r = name.matches("\\d+") ? room(Integer.parseInt(name)) : null;
        return r == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + r.get("chatGroupName").getAsString() + "</title></head><body><h1>"
                + r.get("chatGroupName").getAsString() + "</h1><p>" + r.get("facultyName").getAsString()
                + " is answering doubts live.</p></body></html>";
    }

    /** Rooms of packageId that have not ended, earliest first, a page of size at a time. */
    private JsonObject list(StubServer.Call c) {
        int packageId = c.num("packageId", -1);
        int page = c.num("page", 0);
        int size = Math.max(1, c.num("size", 10));
        long now = System.currentTimeMillis();
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject r : rooms) {
            if (r.get("packageId").getAsInt() == packageId && r.get("endDateTimeMillis").getAsLong() >= now) {
                open.add(r);
            }
        }
        open.sort((a, b) -> Long.compare(a.get("startDateTimeMillis").getAsLong(), b.get("startDateTimeMillis").getAsLong()));
        JsonArray out = new JsonArray();
        for (int i = page * size; i < Math.min(open.size(), (page + 1) * size); i++) {
            out.add(withStatus(open.get(i)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("currentDate", now);
        data.add("data", out);
        data.addProperty("totalCount", open.size());
        return answer(data);
    }

    /** Live participants and faculty presence of the rooms named in ids ("12, 15"). */
    private JsonObject status(StubServer.Call c) {
        JsonArray chatRooms = new JsonArray();
        String ids = c.str("ids") == null ? "" : c.str("ids");
        for (String id : ids.split(",")) {
            JsonObject r = id.isBlank() ? null : room(Integer.parseInt(id.trim()));
            if (r != null) {
                JsonObject s = new JsonObject();
                s.addProperty("id", r.get("id").getAsInt());
                s.addProperty("facultyAvailable", r.get("facultyAvailable").getAsBoolean());
                s.addProperty("liveParticipants", joined.getOrDefault(r.get("id").getAsInt(), Set.of()).size());
                chatRooms.add(s);
            }
        }
        JsonObject data = new JsonObject();
        data.add("chatRooms", chatRooms);
        data.addProperty("currentDate", System.currentTimeMillis());
        return answer(data);
    }

    /** The join link of a live room, for a user who bought its package; others are told to buy it. */
    private JsonObject join(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        String endpoint = c.endpoint();
        JsonObject r = room(Integer.parseInt(endpoint.substring(endpoint.lastIndexOf('/') + 1)));
        if (r == null) {
            throw new StubServer.Failure(404, "No such room");
        }
        long now = System.currentTimeMillis();
        JsonObject out = new JsonObject();
        out.addProperty("statusCode", 200);
        out.addProperty("success", true);
        JsonObject data = new JsonObject();
        boolean purchased = server.isPurchased(user, r.get("packageId").getAsString());
        data.addProperty("isPurchased", purchased);
        if (!purchased) {
            out.addProperty("message", "Buy this batch to join its doubt rooms");
        } else if (now < r.get("startDateTimeMillis").getAsLong() || now > r.get("endDateTimeMillis").getAsLong()) {
            out.addProperty("success", false);
            out.addProperty("message", "This doubt room is not live");
        } else {
            joined.computeIfAbsent(r.get("id").getAsInt(), k -> ConcurrentHashMap.newKeySet()).add(user.id);
            data.addProperty("JoinUrl", server.baseUrl() + "/files/doubt-room/" + r.get("id").getAsInt() + ".html");
            data.addProperty("liveDoubtType", r.get("olcType").getAsString());
            data.addProperty("olcType", r.get("olcType").getAsString());
            data.addProperty("externalScheduleId", r.get("externalScheduleId").getAsString());
            data.addProperty("chatGroupName", r.get("chatGroupName").getAsString());
            data.addProperty("startDateTimeMillis", r.get("startDateTimeMillis").getAsLong());
            data.addProperty("endDateTimeMillis", r.get("endDateTimeMillis").getAsLong());
            data.addProperty("facultyName", r.get("facultyName").getAsString());
        }
        out.add("data", data);
        return out;
    }

    /** A joined user's rating of a room (once per user and room). */
    private JsonObject rate(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        int id = c.num("chatRoomId", -1);
        if (!joined.getOrDefault(id, Set.of()).contains(user.id)) {
            throw new StubServer.Failure(400, "Join the doubt room before rating it");
        }
        int rating = c.num("rating", 0);
        boolean rated = !c.in().has("isSkipped") || !c.in().get("isSkipped").getAsBoolean();
        boolean asked = c.in().has("isDoubtAsked") && c.in().get("isDoubtAsked").getAsBoolean();
        if (rated && asked && (rating < 1 || rating > 5)) {
            throw new StubServer.Failure(422, "Rating must be 1 to 5");
        }
        if (ratings.putIfAbsent(id + "/" + user.id, c.in().deepCopy()) != null) {
            throw new StubServer.Failure(400, "Already rated");
        }
        JsonObject out = new JsonObject();
        out.addProperty("statusCode", 200);
        out.addProperty("success", true);
        out.addProperty("message", "Thanks for your feedback");
        return out;
    }

    /** The rating that user gave room id, or null. */
    JsonObject rating(int id, long user) {
        return ratings.get(id + "/" + user);
    }

    private JsonObject withStatus(JsonObject r) {
        JsonObject o = r.deepCopy();
        o.remove("packageId");
        o.addProperty("liveParticipants", joined.getOrDefault(r.get("id").getAsInt(), Set.of()).size());
        return o;
    }

    private JsonObject room(int id) {
        for (JsonObject r : rooms) {
            if (r.get("id").getAsInt() == id) {
                return r;
            }
        }
        return null;
    }

    private static JsonObject answer(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("statusCode", 200);
        out.addProperty("message", "OK");
        out.add("data", data);
        return out;
    }
}
