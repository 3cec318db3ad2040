/*
 * StubServer routes for live classes (a stand-in for the live-class services): stream details of a
 * class, its recording so far, whether the teacher blocked a user, poll answers, who left, and
 * feedback and issue reports; the poll leaderboards, scored from the polls' answer keys in the seed; and the class chat: a chat token (only for a signed-in user who bought the class's
 * package, when the class names one), the chat socket (ChatSocketServer), doubts and handouts; and
 * each class's stage: the teacher brings a student onto it or takes them off (test hooks on
 * StubServer, sent over the chat socket as JOIN_STAGE / LEAVE_STAGE), and participant tokens for it
 * (publishing only for a student on the stage, and the teacher).
 * The streams are HLS playlists in three renditions: a class's live stream (/files/live/<id>.m3u8)
 * and its recording so far (dvr/<id>/master.m3u8, as long as the seed's playlistDuration); their
 * segments are named, not served.
 * Classes come from seed.json's "liveClasses"; answers, leavers, blocks, feedback and chat messages
 * are kept in memory.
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
    private final Map<String, Set<String>> joined = new ConcurrentHashMap<>();
    private final Map<String, java.util.List<JsonObject>> reports = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> onStage = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> removedFromChat = new ConcurrentHashMap<>();
    private final Map<String, java.util.List<JsonObject>> bookmarks = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> runningBookmark = new ConcurrentHashMap<>();
    private final ChatSocketServer chat;

    LiveRoutes(StubServer server, JsonObject seed) {
        this.server = server;
        try {
            chat = new ChatSocketServer();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        server.closeOnStop.add(chat);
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
        server.pages.put("live", this::livePlaylist);
    }

    /** The renditions of every stream: name, width, height, bandwidth. */
    private static final String[][] RENDITIONS = {
            {"720p", "1280", "720", "2500000"}, {"480p", "852", "480", "1200000"}, {"160p", "284", "160", "230000"}};

    private static String masterPlaylist(String prefix) {
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        for (String[] r : RENDITIONS) {
            out.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(r[3]).append(",RESOLUTION=").append(r[1]).append('x')
                    .append(r[2]).append(",NAME=\"").append(r[0]).append("\"\n").append(prefix).append(r[0]).append(".m3u8\n");
        }
        return out.toString();
    }

    /** 6-second segments: a live window of three, or a recording (EVENT) of the given length. */
    private static String mediaPlaylist(int seconds, boolean recording) {
        StringBuilder out = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n");
        if (recording) {
            out.append("#EXT-X-PLAYLIST-TYPE:EVENT\n");
        }
        for (int i = 0; i * 6 < seconds; i++) {
            out.append("#EXTINF:").append(Math.min(6, seconds - i * 6)).append(".0,\nsegment").append(i).append(".ts\n");
        }
        return out.toString();
    }

    /** /files/live/<id>.m3u8 (the class's live stream) and /files/live/<id>-<rendition>.m3u8. */
    private String livePlaylist(String name) {
        for (String[] r : RENDITIONS) {
            if (name.endsWith("-" + r[0])) {
                return hasStream(name.substring(0, name.length() - r[0].length() - 1)) ? mediaPlaylist(18, false) : null;
            }
        }
        return hasStream(name) ? masterPlaylist(name + "-") : null;
    }

    private boolean hasStream(String channelId) {
        JsonObject c = classes.get(channelId);
        return c != null && c.has("playbackUrl") && !c.get("playbackUrl").isJsonNull();
    }

    /** dvr/<id>/master.m3u8 and dvr/<id>/<rendition>.m3u8: the recording so far, while there is one. */
    private byte[] dvrPlaylist(StubServer.Call c) {
        String[] parts = c.endpoint().split("/");
        JsonObject dvr = parts.length == 3 ? liveClass(parts[1]).getAsJsonObject("dvr") : null;
        if (dvr == null) {
            throw new StubServer.Failure(404, "No recording yet");
        }
        String text = parts[2].equals("master.m3u8") ? masterPlaylist("")
                : mediaPlaylist(dvr.get("playlistDuration").getAsInt(), true);
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("liveclass/streaming", c -> data(streaming(c.str("channelId"))));
        routes.put("leaderboard/poll", c -> pollLeaderBoard(c.num("pollId", 0)));
        routes.put("leaderboard/cumulative", c -> cumulativeLeaderBoard(c.str("channelId")));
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
        routes.put("dvr/", this::dvrPlaylist);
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
        routes.put("liveclass/report", c -> {
            if (c.str("feedback") == null || c.str("feedback").isEmpty()) {
                throw new StubServer.Failure(400, "Name the issue");
            }
            reports.computeIfAbsent(c.str("batchId"), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(c.in().deepCopy());
            return data(null);
        });
        routes.put("liveclass/bookmarks", c -> {
            String channelId = required(c, "postId");
            liveClass(channelId);
            JsonArray list = new JsonArray();
            bookmarks.getOrDefault(channelId, java.util.List.of()).forEach(list::add);
            return data(list);
        });
        routes.put("chat/token", this::chatToken);
        routes.put("liveclass/participant/token", this::participantToken);
        routes.put("chat/socket", c -> new StubServer.Redirect(chat.url()));
        routes.put("chat/doubts", c -> data(chatMessages(c.str("channelId"), "DOUBT_MESSAGE")));
        routes.put("chat/handouts", c -> data(chatMessages(c.str("channelId"), "HANG_OUT_MESSAGE")));
        routes.put("chat/user/joined", c -> {
            liveClass(c.str("scheduleId"));
            joined.computeIfAbsent(c.str("scheduleId"), k -> ConcurrentHashMap.newKeySet()).add(required(c, "userId"));
            return data(null);
        });
        routes.put("chat/feedback/submitted", c ->
                data(new com.google.gson.JsonPrimitive(feedback.containsKey(c.str("channelId") + "/" + c.str("userId")))));
        routes.put("liveclass/feedback/status", c ->
                data(new com.google.gson.JsonPrimitive(feedback.containsKey(c.str("scheduleId") + "/" + c.str("studentId")))));
    }

    /**
     * A chat token for the signed-in caller in this class. A class sold in a package talks only
     * to those who bought it; a user the teacher blocked gets no token either.
     */
    private JsonObject chatToken(StubServer.Call c) {
        String channelId = c.str("scheduleId");
        JsonObject liveClass = liveClass(channelId);
        if (c.user() == null) {
            throw new StubServer.Failure(401, "Sign in to chat");
        }
        String userId = String.valueOf(c.user().id);
        if (liveClass.has("packageId") && !server.isPurchased(c.user(), liveClass.get("packageId").getAsString())) {
            throw new StubServer.Failure(403, "Buy the course to chat in its classes");
        }
        if (isBlocked(channelId, userId)) {
            throw new StubServer.Failure(403, "Blocked by the teacher");
        }
        if (removedFromChat.getOrDefault(channelId, Set.of()).contains(userId)) {
            throw new StubServer.Failure(403, "Removed from the chat by the teacher");
        }
        String name = c.str("userName");
        String token = chat.issue(new ChatSocketServer.Session(channelId, userId,
                name == null || name.isEmpty() ? c.user().name : name, c.str("avatar")));
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("message", "");
        out.addProperty("chat_status", liveClass.get("chatOn").getAsInt());
        out.addProperty("private_mode", liveClass.get("privateMode").getAsInt());
        out.addProperty("isHandRaiseOn", liveClass.has("handRaiseOn") && liveClass.get("handRaiseOn").getAsBoolean());
        out.addProperty("data", token);
        return out;
    }

    /**
     * A stage participant token for the signed-in student (a JWT whose payload names the participant,
     * the stage, the capabilities, the attributes and the expiry). Publishing is granted only to a
     * student the teacher brought onto the class's stage; anyone else may only watch it.
     */
    private JsonObject participantToken(StubServer.Call c) {
        if (c.user() == null) {
            throw new StubServer.Failure(401, "Sign in to join the stage");
        }
        String stageArn = required(c, "stageArn");
        String channelId = byKey(stageArn).get("channelId").getAsString();
        String userId = String.valueOf(c.user().id);
        if (isBlocked(channelId, userId)) {
            throw new StubServer.Failure(403, "Blocked by the teacher");
        }
        java.util.List<String> asked = new java.util.ArrayList<>();
        if (c.in().has("capabilities") && c.in().get("capabilities").isJsonArray()) {
            c.in().getAsJsonArray("capabilities").forEach(e -> asked.add(e.getAsString()));
        }
        boolean publish = asked.contains("PUBLISH") && onStage.getOrDefault(channelId, Set.of()).contains(userId);
        JsonObject attributes = c.in().has("attributes") && c.in().get("attributes").isJsonObject()
                ? c.in().getAsJsonObject("attributes").deepCopy() : new JsonObject();
        attributes.addProperty("userId", userId);
        attributes.addProperty("role", "STUDENTS");
        int duration = c.num("duration", 2400);
        return data(tokenData(stageArn, userId, publish, asked.contains("SUBSCRIBE"), attributes, duration));
    }

    /** The class teacher's token for its stage (the teacher publishes and watches). */
    String teacherStageToken(String channelId) {
        liveClass(channelId);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("userId", "teacher-" + channelId);
        attributes.addProperty("username", "Teacher");
        attributes.addProperty("role", "TEACHER");
        return tokenData("stage/" + channelId, "teacher-" + channelId, true, true, attributes, 2400)
                .getAsJsonObject("participantToken").get("token").getAsString();
    }

    /**
     * The teacher brings a student onto the class's stage (only one whose hand is raised in the
     * class's chat), or takes them off; the class hears it.
     */
    void setOnStage(String channelId, String userId, boolean on) {
        liveClass(channelId);
        if (on && !handRaised(channelId, userId)) {
            throw new IllegalStateException("User " + userId + " has not raised a hand in " + channelId);
        }
        Set<String> users = onStage.computeIfAbsent(channelId, k -> ConcurrentHashMap.newKeySet());
        if (on ? users.add(userId) : users.remove(userId)) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("userId", userId);
            JsonObject event = new JsonObject();
            event.addProperty("Type", "EVENT");
            event.addProperty("EventName", on ? "JOIN_STAGE" : "LEAVE_STAGE");
            event.add("Attributes", attributes);
            chat.broadcast(channelId, event.toString());
        }
    }

    /** The teacher mutes (true) or unmutes a student's microphone on the class's stage; the class hears it. */
    void muteOnStage(String channelId, String userId, boolean muted) {
        if (!onStage.getOrDefault(channelId, Set.of()).contains(userId)) {
            throw new IllegalStateException("User " + userId + " is not on the stage of " + channelId);
        }
        JsonObject attributes = new JsonObject();
        attributes.addProperty("userId", userId);
        JsonObject event = new JsonObject();
        event.addProperty("Type", "EVENT");
        event.addProperty("EventName", muted ? "DOUBT_ROOM_MUTE_PARTICIPANT" : "DOUBT_ROOM_UNMUTE_PARTICIPANT");
        event.add("Attributes", attributes);
        chat.broadcast(channelId, event.toString());
    }

    /** The teacher moves the stage camera to a corner ("top_left", ...); the class hears it. */
    void setCameraPosition(String channelId, String position) {
        liveClass(channelId);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("cameraposition", position);
        JsonObject event = new JsonObject();
        event.addProperty("Type", "EVENT");
        event.addProperty("EventName", "STAGE_CAMERA_POSITION");
        event.add("Attributes", attributes);
        chat.broadcast(channelId, event.toString());
    }

    /** The teacher (the chat's moderator) removes a student from the class's chat. */
    void removeFromChat(String channelId, String userId) {
        liveClass(channelId);
        removedFromChat.computeIfAbsent(channelId, k -> ConcurrentHashMap.newKeySet()).add(userId);
        chat.disconnectUser(channelId, userId, 1001, "Removed from the chat by the teacher");
    }

    /**
     * The teacher switches one of the class's chat settings ("chatOn", "privateMode", "handRaiseOn"),
     * kept for later joiners; the class hears it (CHAT_ON/OFF, PRIVATE_MESSAGE_MODE,
     * HAND_RAISE_ENABLE/DISABLE).
     */
    void setChatSetting(String channelId, String setting, boolean on) {
        JsonObject c = liveClass(channelId);
        JsonObject attributes = new JsonObject();
        String name;
        switch (setting) {
            case "chatOn" -> {
                c.addProperty(setting, on ? 1 : 0);
                name = on ? "CHAT_ON" : "CHAT_OFF";
            }
            case "privateMode" -> {
                c.addProperty(setting, on ? 1 : 0);
                attributes.addProperty("privatemode", on ? "private_enable" : "private_disable");
                name = "PRIVATE_MESSAGE_MODE";
            }
            case "handRaiseOn" -> {
                c.addProperty(setting, on);
                name = on ? "HAND_RAISE_ENABLE" : "HAND_RAISE_DISABLE";
            }
            default -> throw new IllegalArgumentException("No chat setting " + setting);
        }
        JsonObject event = new JsonObject();
        event.addProperty("Type", "EVENT");
        event.addProperty("EventName", name);
        event.add("Attributes", attributes);
        chat.broadcast(channelId, event.toString());
    }

    /** The teacher deletes a message of the class's chat: it leaves the kept list and the class hears it. */
    void deleteMessage(String channelId, String messageId) {
        liveClass(channelId);
        if (!chat.delete(channelId, messageId)) {
            throw new IllegalArgumentException("No message " + messageId + " in " + channelId);
        }
        JsonObject attributes = new JsonObject();
        attributes.addProperty("MessageID", messageId);
        JsonObject event = new JsonObject();
        event.addProperty("Type", "EVENT");
        event.addProperty("EventName", "aws:DELETE_MESSAGE");
        event.add("Attributes", attributes);
        chat.broadcast(channelId, event.toString());
    }

    /**
     * The teacher pins a message of the class's chat (kept with the class's pinned messages, which
     * later joiners get with the stream details); the class hears the pin.
     */
    void pinMessage(String channelId, String messageId) {
        JsonObject c = liveClass(channelId);
        JsonObject message = chat.messages(channelId).stream()
                .filter(m -> m.get("Id").getAsString().equals(messageId)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No message " + messageId + " in " + channelId));
        JsonObject sender = message.getAsJsonObject("Sender");
        JsonObject attributes = new JsonObject();
        attributes.addProperty("message_type", "PIN_MESSAGE");
        attributes.addProperty("messageId", messageId);
        attributes.addProperty("UserId", sender.get("UserId").getAsString());
        attributes.addProperty("username", sender.getAsJsonObject("Attributes").get("username").getAsString());
        attributes.addProperty("role", sender.getAsJsonObject("Attributes").get("role").getAsString());
        JsonObject pin = chat.teacherSays(channelId, c.get("teacher").getAsString(), message.get("Content").getAsString(), attributes);
        if (!c.has("pinnedMessages")) {
            c.add("pinnedMessages", new JsonArray());
        }
        c.getAsJsonArray("pinnedMessages").add(pin);
    }

    /**
     * The teacher starts a key moment of the class (a name) or ends the running one, which is kept
     * with the class's key moments (liveclass/bookmarks); the class hears both.
     */
    void bookmark(String channelId, String name, boolean start) {
        liveClass(channelId);
        long now = System.currentTimeMillis();
        if (start) {
            JsonObject moment = new JsonObject();
            moment.addProperty("name", name);
            moment.addProperty("startTime", now);
            moment.addProperty("thumbnail", "");
            runningBookmark.put(channelId, moment);
        } else {
            JsonObject moment = runningBookmark.remove(channelId);
            if (moment == null) {
                throw new IllegalStateException("No key moment running in " + channelId);
            }
            moment.addProperty("endTime", now);
            bookmarks.computeIfAbsent(channelId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(moment);
        }
        JsonObject event = new JsonObject();
        event.addProperty("Type", "EVENT");
        event.addProperty("EventName", start ? "REALTIME_BOOKMARK_START_EVENT" : "REALTIME_BOOKMARK_STOP_EVENT");
        event.add("Attributes", new JsonObject());
        chat.broadcast(channelId, event.toString());
    }

    /** The teacher extends the class by some minutes; the class hears it. */
    void extendClass(String channelId, int minutes) {
        liveClass(channelId);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("minutesExtend", String.valueOf(minutes));
        JsonObject event = new JsonObject();
        event.addProperty("Type", "EVENT");
        event.addProperty("EventName", "CLASS_EXTEND");
        event.add("Attributes", attributes);
        chat.broadcast(channelId, event.toString());
    }

    /**
     * The teacher starts one of the class's seeded polls (a quick A/B/C/D poll with the seed's
     * number of options, open for some seconds); the class hears it.
     */
    void startPoll(String channelId, int pollId, int seconds) {
        broadcastPoll(channelId, pollId, seconds, false);
    }

    /**
     * The teacher publishes a poll's result: its options with the right one marked and the share
     * of the kept answers each got; the class hears it.
     */
    void publishPollResult(String channelId, int pollId) {
        broadcastPoll(channelId, pollId, 0, true);
    }

    private void broadcastPoll(String channelId, int pollId, int seconds, boolean result) {
        JsonObject[] found = poll(pollId);
        if (!found[0].get("channelId").getAsString().equals(channelId)) {
            throw new IllegalArgumentException("Poll " + pollId + " is not of " + channelId);
        }
        JsonArray options = new JsonArray();
        for (int i = 1; i <= found[1].get("options").getAsInt(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("id", i);
            option.addProperty("name", String.valueOf((char) ('A' + i - 1)));
            if (result) {
                java.util.List<JsonObject> answers = answers(channelId, pollId);
                int count = 0;
                for (JsonObject a : answers) {
                    if (a.get("optionId").getAsInt() == i) {
                        count++;
                    }
                }
                option.addProperty("isCorrect", i == found[1].get("correctOption").getAsInt());
                option.addProperty("option_percentage", answers.isEmpty() ? 0 : count * 100.0 / answers.size());
            }
            options.add(option);
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", pollId);
        data.addProperty("pollType", "quick-a/b/c/d");
        data.addProperty("poll_description", found[1].has("description") ? found[1].get("description").getAsString() : "");
        data.add("options", options);
        data.addProperty("timeout", seconds);
        data.addProperty("publish_result", result);
        JsonObject pollData = new JsonObject();
        pollData.addProperty("meta_data_type", "POLL");
        pollData.add("data", data);
        pollData.addProperty("updateFlag", result);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("pollData", pollData.toString());
        JsonObject event = new JsonObject();
        event.addProperty("Type", "EVENT");
        event.addProperty("EventName", result ? "REALTIME_RENDER_POLL_RESULT_EVENT" : "REALTIME_CREATE_POLL_EVENT");
        event.add("Attributes", attributes);
        chat.broadcast(channelId, event.toString());
    }

    /** The teacher shares a handout (a titled link) in the class's chat. */
    void postHandout(String channelId, String title, String link) {
        JsonObject liveClass = liveClass(channelId);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("message_type", "HANG_OUT_MESSAGE");
        attributes.addProperty("hangOutAttachmentLink", link);
        chat.teacherSays(channelId, liveClass.get("teacher").getAsString(), title, attributes);
    }

    /**
     * The teacher closes the class: its stream goes (later players find it offline), the class
     * hears "classExit" from the teacher, then the CLASS_END event saying whether the class had polls.
     */
    void endClass(String channelId) {
        JsonObject liveClass = liveClass(channelId);
        liveClass.add("playbackUrl", JsonNull.INSTANCE);
        chat.teacherSays(channelId, liveClass.get("teacher").getAsString(), "classExit", new JsonObject());
        JsonObject attributes = new JsonObject();
        boolean hadPolls = liveClass.has("polls") && liveClass.getAsJsonArray("polls").size() > 0;
        attributes.addProperty("poll", hadPolls ? "Polls" : "NoPolls");
        JsonObject event = new JsonObject();
        event.addProperty("Type", "EVENT");
        event.addProperty("EventName", "CLASS_END");
        event.add("Attributes", attributes);
        chat.broadcast(channelId, event.toString());
    }

    /** The teacher gives the open poll some more seconds; the class hears it. */
    void extendPollTime(String channelId, int seconds) {
        liveClass(channelId);
        JsonObject attributes = new JsonObject();
        attributes.addProperty("extendTime", String.valueOf(seconds));
        JsonObject event = new JsonObject();
        event.addProperty("Type", "EVENT");
        event.addProperty("EventName", "EXTEND_POLL_TIME");
        event.add("Attributes", attributes);
        chat.broadcast(channelId, event.toString());
    }

    /** The student's last hand message in the class's chat raised the hand (not lowered it). */
    private boolean handRaised(String channelId, String userId) {
        boolean raised = false;
        for (JsonObject m : chat.messages(channelId)) {
            JsonObject attributes = m.getAsJsonObject("Attributes");
            String type = attributes != null && attributes.has("message_type") ? attributes.get("message_type").getAsString() : "";
            if (userId.equals(m.getAsJsonObject("Sender").get("UserId").getAsString())
                    && (type.equals("HAND_RAISE") || type.equals("HAND_LOWER"))) {
                raised = type.equals("HAND_RAISE");
            }
        }
        return raised;
    }

    private static JsonObject tokenData(String stageArn, String userId, boolean publish, boolean subscribe,
                                        JsonObject attributes, int duration) {
        String participantId = userId + "-" + java.util.UUID.randomUUID().toString().substring(0, 8);
        long expires = System.currentTimeMillis() / 1000 + duration;
        JsonObject capabilities = new JsonObject();
        capabilities.addProperty("allow_publish", publish);
        capabilities.addProperty("allow_subscribe", subscribe);
        JsonObject claims = new JsonObject();
        claims.addProperty("jti", participantId);
        claims.addProperty("resource", stageArn);
        claims.addProperty("exp", expires);
        claims.add("capabilities", capabilities);
        claims.add("attributes", attributes);
        java.util.Base64.Encoder b64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String token = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8))
                + "." + b64.encodeToString(claims.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".stub";
        JsonObject meta = new JsonObject();
        meta.addProperty("expirationTime", java.time.Instant.ofEpochSecond(expires).toString());
        meta.addProperty("participantId", participantId);
        meta.addProperty("token", token);
        JsonObject out = new JsonObject();
        out.add("participantToken", meta);
        return out;
    }

    /** The kept chat messages of one type in a class, as the doubt and handout lists read them. */
    private JsonArray chatMessages(String channelId, String type) {
        liveClass(channelId);
        JsonArray out = new JsonArray();
        for (JsonObject m : chat.messages(channelId)) {
            JsonObject attributes = m.getAsJsonObject("Attributes");
            if (attributes == null || !attributes.has("message_type") || !type.equals(attributes.get("message_type").getAsString())) {
                continue;
            }
            JsonObject sender = m.getAsJsonObject("Sender");
            JsonObject item = new JsonObject();
            if (type.equals("DOUBT_MESSAGE")) {
                item.addProperty("doubtMessageId", m.get("Id").getAsString());
                item.addProperty("doubtMessage", m.get("Content").getAsString());
                item.add("doubtAttachmentLink", attributes.get("doubtAttachmentLink"));
                item.addProperty("senderUserId", sender.get("UserId").getAsString());
                item.add("senderUserName", sender.getAsJsonObject("Attributes").get("username"));
            } else {
                item.addProperty("message_id", m.get("Id").getAsString());
                item.addProperty("comment", m.get("Content").getAsString());
                item.add("handout_link", attributes.get("hangOutAttachmentLink"));
                item.add("username", sender.getAsJsonObject("Attributes").get("username"));
            }
            out.add(item);
        }
        return out;
    }

    /** The class and poll a poll id belongs to (the seed's "polls" of each class, each with its right option). */
    private JsonObject[] poll(int pollId) {
        for (JsonObject c : classes.values()) {
            if (!c.has("polls")) {
                continue;
            }
            for (JsonElement p : c.getAsJsonArray("polls")) {
                if (p.getAsJsonObject().get("pollId").getAsInt() == pollId) {
                    return new JsonObject[]{c, p.getAsJsonObject()};
                }
            }
        }
        throw new StubServer.Failure(404, "No such poll");
    }

    /** The kept answers to one poll of a class, in the order they came. */
    private java.util.List<JsonObject> answers(String channelId, int pollId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        String prefix = channelId + "/" + pollId + "/";
        for (Map.Entry<String, JsonObject> e : pollAnswers.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                out.add(e.getValue());
            }
        }
        out.sort(java.util.Comparator.comparingLong(a -> a.get("submittedAt").getAsLong()));
        return out;
    }

    private static float seconds(JsonObject answer) {
        return Math.max(0, answer.get("submittedAt").getAsLong() - answer.get("pollStartTime").getAsLong()) / 1000f;
    }

    private static String name(JsonObject answer) {
        JsonObject info = answer.getAsJsonObject("userInfo");
        return info != null && info.has("userName") && !info.get("userName").isJsonNull() ? info.get("userName").getAsString() : "";
    }

    /** One poll: how many chose each option (the right one marked) and who answered right, fastest first. */
    private JsonObject pollLeaderBoard(int pollId) {
        JsonObject[] found = poll(pollId);
        JsonObject p = found[1];
        int right = p.get("correctOption").getAsInt();
        int optionCount = p.get("options").getAsInt();
        java.util.List<JsonObject> answers = answers(found[0].get("channelId").getAsString(), pollId);
        JsonArray options = new JsonArray();
        for (int option = 1; option <= optionCount; option++) {
            int count = 0;
            for (JsonObject a : answers) {
                if (a.get("optionId").getAsInt() == option) {
                    count++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("optionNumber", option);
            o.addProperty("responseCount", count);
            o.addProperty("answer", option == right);
            o.addProperty("responsePercentage", answers.isEmpty() ? 0f : count * 100f / answers.size());
            options.add(o);
        }
        java.util.List<JsonObject> correct = new java.util.ArrayList<>();
        for (JsonObject a : answers) {
            if (a.get("optionId").getAsInt() == right) {
                correct.add(a);
            }
        }
        correct.sort(java.util.Comparator.comparingDouble(LiveRoutes::seconds));
        JsonArray top = new JsonArray();
        for (JsonObject a : correct) {
            JsonObject u = new JsonObject();
            u.addProperty("studentName", name(a));
            u.addProperty("studentId", a.get("userId").getAsString());
            u.addProperty("correctAnswersTotalResponseTime", seconds(a));
            top.add(u);
        }
        JsonObject out = new JsonObject();
        out.addProperty("availableOptionsCount", optionCount);
        out.add("data", top);
        out.add("optionsData", options);
        return out;
    }

    /** A whole class: each student's right answers over its polls and the time they took, best first. */
    private JsonObject cumulativeLeaderBoard(String channelId) {
        JsonObject c = liveClass(channelId);
        JsonArray polls = c.has("polls") ? c.getAsJsonArray("polls") : new JsonArray();
        Map<String, JsonObject> rows = new java.util.LinkedHashMap<>();
        for (JsonElement pe : polls) {
            JsonObject p = pe.getAsJsonObject();
            for (JsonObject a : answers(channelId, p.get("pollId").getAsInt())) {
                JsonObject row = rows.computeIfAbsent(a.get("userId").getAsString(), id -> {
                    JsonObject r = new JsonObject();
                    r.addProperty("studentId", Integer.parseInt(id));
                    r.addProperty("studentName", name(a));
                    r.addProperty("correctAnswers", 0);
                    r.addProperty("correctAnswersTotalResponseTime", 0f);
                    return r;
                });
                if (a.get("optionId").getAsInt() == p.get("correctOption").getAsInt()) {
                    row.addProperty("correctAnswers", row.get("correctAnswers").getAsInt() + 1);
                    row.addProperty("correctAnswersTotalResponseTime",
                            row.get("correctAnswersTotalResponseTime").getAsFloat() + seconds(a));
                }
            }
        }
        java.util.List<JsonObject> ranked = new java.util.ArrayList<>(rows.values());
        ranked.sort(java.util.Comparator.<JsonObject>comparingInt(r -> -r.get("correctAnswers").getAsInt())
                .thenComparingDouble(r -> r.get("correctAnswersTotalResponseTime").getAsDouble()));
        JsonArray list = new JsonArray();
        ranked.forEach(list::add);
        JsonObject board = new JsonObject();
        board.add("cumulativeLeaderboardData", list);
        board.addProperty("totalPolls", polls.size());
        return data(board);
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
        meta.addProperty("isHandRaiseOn", c.has("handRaiseOn") && c.get("handRaiseOn").getAsBoolean());
        meta.addProperty("stage_arn", "stage/" + channelId);
        if (c.has("pinnedMessages")) {
            JsonObject pinned = new JsonObject();
            pinned.add("androidPinMessages", c.get("pinnedMessages").deepCopy());
            meta.add("pinned_messages", pinned);
        }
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
