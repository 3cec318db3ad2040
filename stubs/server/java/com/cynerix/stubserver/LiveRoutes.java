/*
 * StubServer routes for live classes (a stand-in for the live-class services): stream details of a
 * class, its recording so far, whether the teacher blocked a user, poll answers, who left, and
 * feedback. Classes come from seed.json's "liveClasses"; answers, leavers, blocks and feedback are
 * kept in memory.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class LiveRoutes {
    private final StubServer server;
    private final Map<String, JsonObject> classes = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> leavers = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> pollAnswers = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> feedback = new ConcurrentHashMap<>();

    LiveRoutes(StubServer server, JsonObject seed) {
        this.server = server;
        JsonArray list = seed.has("liveClasses") ? seed.getAsJsonArray("liveClasses") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("channelId").getAsString();
            classes.put(id, c);
            Set<String> users = ConcurrentHashMap.newKeySet();
            for (JsonElement u : c.getAsJsonArray("blockedUserIds")) {
                users.add(u.getAsString());
            }
            blocked.put(id, users);
        }
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("liveclass/streaming", c -> data(streaming(c.str("channelId"))));
        routes.put("liveclass/streaming/meta", c -> data(streaming(c.str("channelId"))));
        routes.put("liveclass/user/blocked", c -> {
            liveClass(c.str("scheduleId"));
            return data(new com.google.gson.JsonPrimitive(isBlocked(c.str("scheduleId"), c.str("userId"))));
        });
        routes.put("liveclass/user/left", c -> {
            liveClass(c.str("scheduleId"));
            leavers.computeIfAbsent(c.str("scheduleId"), k -> ConcurrentHashMap.newKeySet()).add(required(c, "userId"));
            return data(null);
        });
        routes.put("dvr/metadata", c -> {
            JsonObject dvr = byKey(c.str("channelId")).getAsJsonObject("dvr");
            if (dvr == null) {
                throw new StubServer.Failure(404, "No recording yet");
            }
            return dvr.deepCopy();
        });
        routes.put("liveclass/poll/submit", c -> {
            liveClass(c.str("scheduleId"));
            String key = c.str("scheduleId") + "/" + c.num("pollId", 0) + "/" + required(c, "userId");
            if (pollAnswers.putIfAbsent(key, c.in().deepCopy()) != null) {
                throw new StubServer.Failure(400, "Already answered");
            }
            return data(null);
        });
        routes.put("liveclass/feedback", c -> {
            String key = c.str("contentId") + "/" + c.str("userId");
            feedback.put(key, c.in().deepCopy());
            return data(null);
        });
        routes.put("liveclass/feedback/status", c ->
                data(new com.google.gson.JsonPrimitive(feedback.containsKey(c.str("scheduleId") + "/" + c.str("studentId")))));
    }

    private boolean isBlocked(String channelId, String userId) {
        Set<String> users = blocked.get(channelId);
        return userId != null && users != null && users.contains(userId);
    }

    private JsonObject streaming(String channelId) {
        JsonObject c = liveClass(channelId);
        JsonObject meta = new JsonObject();
        JsonElement url = c.get("playbackUrl");
        if (url == null || url.isJsonNull()) {
            meta.add("channel_playbackUrl", JsonNull.INSTANCE);
        } else {
            String u = url.getAsString();
            meta.addProperty("channel_playbackUrl", u.startsWith("/") ? server.baseUrl() + u : u);
        }
        meta.addProperty("channel_arn", "channel/" + channelId);
        meta.addProperty("chat_arn", c.get("chatRoomId").getAsString());
        meta.addProperty("chat_on", c.get("chatOn").getAsInt());
        meta.addProperty("private_mode", c.get("privateMode").getAsInt());
        meta.addProperty("isHandRaiseOn", false);
        return meta;
    }

    private JsonObject liveClass(String channelId) {
        JsonObject c = channelId == null ? null : classes.get(channelId);
        if (c == null) {
            throw new StubServer.Failure(404, "No such class");
        }
        return c;
    }

    /** A class by its channel id, or by the last part of a channel ARN ("channel/live-101"). */
    private JsonObject byKey(String key) {
        return liveClass(key == null ? null : key.substring(key.lastIndexOf('/') + 1));
    }

    private static String required(StubServer.Call c, String key) {
        String v = c.str(key);
        if (v == null || v.isEmpty()) {
            throw new StubServer.Failure(400, "Missing " + key);
        }
        return v;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", data == null ? JsonNull.INSTANCE : data);
        return out;
    }
}
