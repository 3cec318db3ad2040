/*
 * SocialRoutes: the stub server's forum endpoints (comments, replies, likes, reports, best answers,
 * doubts) and the feed's cards, a stand-in for the app's forum backend. Topics and posts live in memory, seeded from the
 * "social" key of seed.json; a topic is a timeline post, a video, a rank share or a doubt, its posts are
 * the comments and answers, and a reply is a post whose reply_to_post_id names another post. A user's
 * notifications (answers to their doubts, replies to their posts) are made from the kept posts.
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
import java.util.concurrent.atomic.AtomicLong;

final class SocialRoutes {

    private static final int LIKE = 2;

    private final Map<String, JsonObject> posts = new ConcurrentHashMap<>();
    private final Map<String, String> acceptedByTopic = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> likes = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> flags = new ConcurrentHashMap<>();
    private final Map<String, Set<Long>> bookmarks = new ConcurrentHashMap<>();
    /** topic -> users who turned its notifications off. */
    private final Map<String, Set<Long>> mutedBy = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);

    /** The feed's cards, newest first, as seeded under social.timeline. */
    private final List<JsonObject> timeline = new ArrayList<>();

    private SocialRoutes(JsonObject seed) {
        JsonObject social = seed.getAsJsonObject("social");
        if (social != null && social.has("timeline")) {
            for (JsonElement e : social.getAsJsonArray("timeline")) {
                timeline.add(e.getAsJsonObject().deepCopy());
            }
        }
        if (social != null && social.has("posts")) {
            for (JsonElement e : social.getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                posts.put(p.get("id").getAsString(), p);
                nextId.set(Math.max(nextId.get(), p.get("id").getAsLong() + 1));
            }
        }
    }

    static void register(JsonObject seed, Map<String, StubServer.Route> routes) {
        SocialRoutes s = new SocialRoutes(seed);
        routes.put("posts.json", s::create);
        routes.put("postsbyid.json", s::page);
        routes.put("post_thread", s::thread);
        routes.put("post_actions", s::action);
        routes.put("post_actions/", s::action);
        routes.put("solution/accept", c -> s.accept(c, true));
        routes.put("solution/unaccept", c -> s.accept(c, false));
        routes.put("posts/", s::delete);
        routes.put("latest_topics", s::myDoubts);
        routes.put("answered_doubts.json", s::answeredDoubts);
        routes.put("user_actions.json", s::bookmarkedDoubts);
        routes.put("doubts/", s::doubtFile);
        routes.put("t/", s::topicAction);
        routes.put("og/grab", SocialRoutes::linkPreview);
        routes.put("link_preview", SocialRoutes::linkPreview);
        routes.put("timeline/feed", s::feed);
        routes.put("notifications.json", s::notifications);
        routes.put("notifications/mark-read", s::markRead);
        routes.put("api/v1/notifications", s::inbox);
    }

    /** Per user: the ids of their notifications marked read. */
    private final Map<Long, Set<String>> readNotifications = new ConcurrentHashMap<>();

    /**
     * notifications.json: the caller's forum notifications, newest first and at most limit, made from the
     * kept posts: another user's answer to the caller's doubt (type 9) or reply to the caller's post (type 2,
     * is_answer when that post is an answer), each under the id of the new post, read once marked read.
     */
    private synchronized JsonObject notifications(StubServer.Call c) {
        StubServer.User user = user(c);
        Set<String> read = readNotifications.getOrDefault(user.id, Set.of());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : posts.values()) {
            String id = p.get("id").getAsString();
            String topic = p.get("topic_id").getAsString();
            JsonObject first = posts.get(topic);
            JsonObject parent = p.has("reply_to_post_id") ? posts.get(p.get("reply_to_post_id").getAsString()) : null;
            if (p.get("user_id").getAsLong() == user.id || id.equals(topic)) {
                continue;
            }
            int type;
            boolean answer;
            if (parent != null && parent.get("user_id").getAsLong() == user.id) {
                type = 2;
                answer = !parent.has("reply_to_post_id") && !parent.get("id").getAsString().equals(topic);
            } else if (parent == null && first != null && first.get("user_id").getAsLong() == user.id) {
                type = 9;
                answer = true;
            } else {
                continue;
            }
            JsonObject n = new JsonObject();
            n.addProperty("id", id);
            n.addProperty("notification_type", type);
            n.addProperty("read", read.contains(id));
            n.addProperty("topic_id", topic);
            n.addProperty("is_answer", answer);
            n.addProperty("created_i", p.has("created_i") ? p.get("created_i").getAsLong() : 0L);
            JsonObject data = new JsonObject();
            data.addProperty("name", p.has("name") ? p.get("name").getAsString() : null);
            data.addProperty("original_post_id", id);
            if (parent != null) {
                data.addProperty("parent_post", parent.get("id").getAsString());
            }
            n.add("data", data);
            found.add(n);
        }
        found.sort((a, b) -> Long.compare(b.get("created_i").getAsLong(), a.get("created_i").getAsLong()));
        JsonArray list = new JsonArray();
        found.stream().limit(Math.max(0, c.num("limit", 60))).forEach(list::add);
        JsonObject out = new JsonObject();
        out.add("notifications", list);
        return out;
    }

    /**
     * api/v1/notifications?app=&listId=: the notification inbox of the caller's list (listId is the caller's id),
     * the caller's forum notifications as above, each with its time in seconds, read state, is_answer and a payload
     * (title, the new post's text, its writer, topic and post ids, category and content type, and the caller's
     * unread notifications of that topic).
     */
    private synchronized JsonObject inbox(StubServer.Call c) {
        StubServer.User user = user(c);
        if (!String.valueOf(user.id).equals(required(c, "listId"))) {
            throw new StubServer.Failure(403, "Not your list");
        }
        JsonArray found = notifications(c).getAsJsonArray("notifications");
        JsonArray list = new JsonArray();
        for (JsonElement e : found) {
            JsonObject n = e.getAsJsonObject();
            JsonObject post = posts.get(n.get("id").getAsString());
            boolean answer = n.get("is_answer").getAsBoolean();
            long unread = 0;
            for (JsonElement o : found) {
                JsonObject other = o.getAsJsonObject();
                if (other.get("topic_id").equals(n.get("topic_id")) && !other.get("read").getAsBoolean()) {
                    unread++;
                }
            }
            JsonObject payload = new JsonObject();
            payload.addProperty("title", n.get("notification_type").getAsInt() == 9 ? "New answer to your doubt"
                    : answer ? "New reply to your answer" : "New reply to your post");
            payload.addProperty("message", post.get("raw").getAsString());
            payload.addProperty("unread_count", String.valueOf(unread));
            payload.addProperty("type", n.get("notification_type").getAsString());
            payload.addProperty("topic_id", n.get("topic_id").getAsString());
            payload.addProperty("post_id", n.get("id").getAsString());
            payload.add("user_name", n.getAsJsonObject("data").get("name"));
            for (String key : new String[] {"category", "content_type"}) {
                if (post.has(key)) {
                    payload.add(key, post.get(key));
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("created_at", n.get("created_i").getAsLong() / 1000);
            item.add("read", n.get("read"));
            item.addProperty("is_answer", answer);
            item.add("payload", payload);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("notifications", list);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    /** notifications/mark-read: marks the caller's notifications of ids (comma-separated) read. */
    private JsonObject markRead(StubServer.Call c) {
        StubServer.User user = user(c);
        Set<String> read = readNotifications.computeIfAbsent(user.id, k -> ConcurrentHashMap.newKeySet());
        for (String id : required(c, "ids").split(",")) {
            read.add(id.trim());
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        return out;
    }

    /** One page of the feed: size cards from page * size on (page counts from 0). */
    private JsonObject feed(StubServer.Call c) {
        int size = Math.max(1, c.num("size", 20));
        int from = Math.max(0, c.num("page", 0)) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(timeline.size(), from + size); i++) {
            data.add(timeline.get(i).deepCopy());
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", data);
        return out;
    }

    /** A new post in topic_id (a reply when reply_to_post_id is given), or a new topic with its first post. */
    private synchronized JsonObject create(StubServer.Call c) {
        StubServer.User user = user(c);
        String raw = c.str("raw");
        if ((raw == null || raw.isBlank()) && c.str("topic_id") == null && c.str("title") != null && !c.str("title").isBlank()) {
            raw = c.str("title");
        }
        if (raw == null || raw.isBlank()) {
            throw new StubServer.Failure(422, "Body is empty");
        }
        String id = String.valueOf(nextId.getAndIncrement());
        String topic = c.str("topic_id") != null ? c.str("topic_id") : id;
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("topic_id", topic);
        p.addProperty("raw", raw);
        p.addProperty("name", user.name);
        p.addProperty("username", user.name);
        p.addProperty("user_id", user.id);
        p.addProperty("created_i", System.currentTimeMillis());
        p.addProperty("updated_at", System.currentTimeMillis());
        p.addProperty("post_number", postsOf(topic).size() + 1);
        if (c.str("title") != null) {
            p.addProperty("title", c.str("title"));
        }
        for (String key : new String[] {"content_type", "asset", "tags", "category", "subCategory"}) {
            if (c.str(key) != null && !c.str(key).isEmpty()) {
                p.addProperty(key, c.str(key));
            }
        }
        if (c.str("reply_to_post_id") != null) {
            JsonObject parent = post(c.str("reply_to_post_id"));
            p.addProperty("reply_to_post_id", parent.get("id").getAsString());
        }
        posts.put(id, p);
        JsonObject out = view(p, user);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("topic_id", topic);
        out.add("data", data);
        return out;
    }

    /** Top-level posts of topic_id, oldest first: limit of them before, after or around id ("from"). */
    private JsonObject page(StubServer.Call c) {
        String topic = required(c, "topic_id");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : postsOf(topic)) {
            if (!p.has("reply_to_post_id")) {
                all.add(p);
            }
        }
        int limit = Math.max(1, c.num("limit", 14));
        String from = c.str("from") == null ? "both" : c.str("from");
        int at = all.size();
        if (c.str("id") != null) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).get("id").getAsString().equals(c.str("id"))) {
                    at = i;
                }
            }
        }
        int start, end;
        switch (from) {
            case "after" -> {
                start = Math.min(all.size(), at + 1);
                end = Math.min(all.size(), start + limit);
            }
            case "before" -> {
                end = Math.min(at, all.size());
                start = Math.max(0, end - limit);
            }
            default -> {
                end = Math.min(all.size(), at == all.size() ? all.size() : at + 1 + limit / 2);
                start = Math.max(0, end - limit);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject p : all.subList(start, end)) {
            list.add(view(p, c.user()));
        }
        JsonObject topicData = new JsonObject();
        topicData.addProperty("posts_count", all.size());
        topicData.addProperty("vote_count", 0);
        if (acceptedByTopic.containsKey(topic)) {
            topicData.addProperty("best_answer_id", acceptedByTopic.get(topic));
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("posts", list);
        out.add("topic", topicData);
        return out;
    }

    /** A post and its replies, oldest first. */
    private JsonObject thread(StubServer.Call c) {
        JsonObject parent = post(required(c, "id"));
        JsonArray replies = new JsonArray();
        for (JsonObject p : postsOf(parent.get("topic_id").getAsString())) {
            if (p.has("reply_to_post_id") && p.get("reply_to_post_id").getAsString().equals(parent.get("id").getAsString())) {
                replies.add(view(p, c.user()));
            }
        }
        JsonArray head = new JsonArray();
        head.add(view(parent, c.user()));
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("posts", head);
        out.add("list", replies);
        return out;
    }

    /**
     * post_action_type_id 2 likes post id (again: unlikes); any other type reports it, once a user. The id comes
     * in the body, or after post_actions/ in the path (a like of a post not yet liked). With only a topic_id it
     * likes or unlikes that topic.
     */
    private JsonObject action(StubServer.Call c) {
        StubServer.User user = user(c);
        String inPath = c.endpoint().startsWith("post_actions/") ? c.endpoint().substring("post_actions/".length()) : "";
        if (c.str("id") == null && c.str("topic_id") != null && (inPath.isEmpty() || inPath.equals("unlike"))) {
            return topicLike(c.str("topic_id"), user, inPath.isEmpty());
        }
        JsonObject p = post(inPath.isEmpty() ? required(c, "id") : inPath);
        int type = c.num("post_action_type_id", -1);
        String id = p.get("id").getAsString();
        if (type == LIKE) {
            Set<Long> who = likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
            if (!who.remove(user.id)) {
                who.add(user.id);
            }
        } else if (type > 0) {
            flags.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(user.id);
        } else {
            throw new StubServer.Failure(400, "post_action_type_id is required");
        }
        return view(p, user);
    }

    /**
     * A like (post_actions) or unlike (post_actions/unlike) of a topic by topic_id: a feed card's topic or a
     * doubt (whose likes are its first post's, the post with the topic's id).
     */
    private JsonObject topicLike(String topic, StubServer.User user, boolean like) {
        Set<Long> who = likes.computeIfAbsent(topic, k -> ConcurrentHashMap.newKeySet());
        if (like) {
            who.add(user.id);
        } else {
            who.remove(user.id);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("like_count", who.size());
        return out;
    }

    /** Marks (or clears) post id as the best answer of its topic; only the topic's author may. */
    private JsonObject accept(StubServer.Call c, boolean accept) {
        StubServer.User user = user(c);
        JsonObject p = post(required(c, "id"));
        String topic = p.get("topic_id").getAsString();
        JsonObject first = posts.get(topic);
        if (first != null && first.get("user_id").getAsLong() != user.id) {
            throw new StubServer.Failure(403, "Only the author can choose the best answer");
        }
        if (accept) {
            acceptedByTopic.put(topic, p.get("id").getAsString());
        } else {
            acceptedByTopic.remove(topic, p.get("id").getAsString());
        }
        return view(p, user);
    }

    /** DELETE posts/<id>.json: the author removes a post with its replies. */
    private JsonObject delete(StubServer.Call c) {
        StubServer.User user = user(c);
        String id = c.endpoint().substring("posts/".length()).replace(".json", "");
        JsonObject p = post(id);
        if (p.get("user_id").getAsLong() != user.id) {
            throw new StubServer.Failure(403, "Only the author can delete a post");
        }
        posts.values().removeIf(o -> o == p || o.has("reply_to_post_id") && o.get("reply_to_post_id").getAsString().equals(id));
        acceptedByTopic.values().remove(id);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        return out;
    }

    /** The doubts (topics) the caller asked, newest first (isMyDoubts=true), else all of them. */
    private JsonObject myDoubts(StubServer.Call c) {
        StubServer.User user = user(c);
        boolean mine = "true".equals(c.str("isMyDoubts"));
        JsonArray list = new JsonArray();
        for (JsonObject first : topics()) {
            if (!mine || first.get("user_id").getAsLong() == user.id) {
                list.add(topicView(first));
            }
        }
        return topicList(list);
    }

    /** The doubts of others that the caller answered (posted in), newest first. */
    private JsonObject answeredDoubts(StubServer.Call c) {
        StubServer.User user = user(c);
        JsonArray list = new JsonArray();
        for (JsonObject first : topics()) {
            String topic = first.get("topic_id").getAsString();
            if (first.get("user_id").getAsLong() != user.id
                    && postsOf(topic).stream().anyMatch(p -> p.get("user_id").getAsLong() == user.id)) {
                list.add(topicView(first));
            }
        }
        return topicList(list);
    }

    /** filter=3: the doubts the caller bookmarked. */
    private JsonObject bookmarkedDoubts(StubServer.Call c) {
        StubServer.User user = user(c);
        if (c.num("filter", 0) != 3) {
            throw new StubServer.Failure(400, "Only filter=3 (bookmarks) is kept");
        }
        JsonArray list = new JsonArray();
        for (JsonObject first : topics()) {
            if (bookmarks.getOrDefault(first.get("topic_id").getAsString(), Set.of()).contains(user.id)) {
                list.add(topicView(first));
            }
        }
        return topicList(list);
    }

    /** The first post of each topic, newest topic first. */
    private List<JsonObject> topics() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts.values()) {
            if (p.get("id").getAsString().equals(p.get("topic_id").getAsString())) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        return out;
    }

    private JsonObject topicView(JsonObject first) {
        String topic = first.get("topic_id").getAsString();
        JsonObject t = new JsonObject();
        t.addProperty("id", topic);
        t.addProperty("title", first.has("title") ? first.get("title").getAsString() : first.get("raw").getAsString());
        t.addProperty("username", first.get("username").getAsString());
        t.addProperty("posts_count", postsOf(topic).size());
        t.addProperty("created_i", first.get("created_i").getAsLong());
        t.addProperty("user_id", first.get("user_id").getAsString());
        t.addProperty("type", first.has("content_type") ? first.get("content_type").getAsString() : "text");
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("https?://\\S+").matcher(first.get("raw").getAsString());
        if (link.find()) {
            JsonArray links = new JsonArray();
            JsonObject summary = new JsonObject();
            summary.addProperty("url", link.group());
            links.add(summary);
            t.add("link_counts", links);
        }
        JsonArray marked = new JsonArray();
        bookmarks.getOrDefault(topic, Set.of()).forEach(marked::add);
        t.add("bookmarkedByUsers", marked);
        JsonArray liked = new JsonArray();
        likes.getOrDefault(topic, Set.of()).forEach(liked::add);
        t.add("likedByUsers", liked);
        JsonArray muted = new JsonArray();
        mutedBy.getOrDefault(topic, Set.of()).forEach(muted::add);
        t.add("notificationDisabledByUsers", muted);
        return t;
    }

    /** doubts/<id>.json: one doubt as its page reads it. */
    private JsonObject doubtFile(StubServer.Call c) {
        String id = c.endpoint().substring("doubts/".length()).replace(".json", "");
        JsonObject first = posts.get(id);
        if (first == null || !id.equals(first.get("topic_id").getAsString())) {
            throw new StubServer.Failure(404, "No such doubt");
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", topicView(first));
        return out;
    }

    /**
     * t/<id>/bookmark and t/<id>/remove_bookmarks set and clear the caller's bookmark of a doubt,
     * t/<id>/notifications?notification_level=0|3 turns its notifications off or on for the caller, and
     * DELETE t/<id> lets its author remove it with its answers.
     */
    private JsonObject topicAction(StubServer.Call c) {
        StubServer.User user = user(c);
        String[] parts = c.endpoint().substring("t/".length()).split("/");
        String topic = parts[0];
        JsonObject first = posts.get(topic);
        if (first == null || !topic.equals(first.get("topic_id").getAsString())) {
            throw new StubServer.Failure(404, "No such doubt");
        }
        String action = parts.length > 1 ? parts[1] : "";
        switch (action) {
            case "bookmark" -> bookmarks.computeIfAbsent(topic, k -> ConcurrentHashMap.newKeySet()).add(user.id);
            case "remove_bookmarks" -> bookmarks.getOrDefault(topic, ConcurrentHashMap.newKeySet()).remove(user.id);
            case "notifications" -> {
                Set<Long> muted = mutedBy.computeIfAbsent(topic, k -> ConcurrentHashMap.newKeySet());
                if (c.num("notification_level", 3) == 0) {
                    muted.add(user.id);
                } else {
                    muted.remove(user.id);
                }
            }
            case "" -> {
                if (!"DELETE".equals(c.method())) {
                    throw new StubServer.Failure(405, "Only DELETE is kept on a doubt");
                }
                if (first.get("user_id").getAsLong() != user.id) {
                    throw new StubServer.Failure(403, "Only the author can delete a doubt");
                }
                posts.values().removeIf(p -> p.get("topic_id").getAsString().equals(topic));
                bookmarks.remove(topic);
                acceptedByTopic.remove(topic);
            }
            default -> throw new StubServer.Failure(404, "No action " + action);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        return out;
    }

    /**
     * A link's preview: the page at url is read and its Open Graph title, description and image (else
     * its title) are returned; a page that cannot be read gives an empty preview.
     */
    private static JsonObject linkPreview(StubServer.Call c) {
        String url = required(c, "url");
        JsonObject out = new JsonObject();
        String html;
        try {
            java.net.http.HttpResponse<String> page = java.net.http.HttpClient.newBuilder()
                    .followRedirects(java.net.http.HttpClient.Redirect.NORMAL).connectTimeout(java.time.Duration.ofSeconds(5)).build()
                    .send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(url)).timeout(java.time.Duration.ofSeconds(5)).build(),
                            java.net.http.HttpResponse.BodyHandlers.ofString());
            html = page.statusCode() == 200 ? page.body() : "";
        } catch (Exception e) {
            html = "";
        }
        String title = meta(html, "og:title");
        if (title == null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?is)<title>(.*?)</title>").matcher(html);
            title = m.find() ? m.group(1).trim() : null;
        }
        if (title != null) {
            out.addProperty("title", title);
            out.addProperty("url", url);
        }
        String description = meta(html, "og:description");
        if (description != null) {
            out.addProperty("description", description);
        }
        String image = meta(html, "og:image");
        if (image != null) {
            out.addProperty("image", image);
        }
        return out;
    }

    private static String meta(String html, String property) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?is)<meta[^>]+property=\"" + java.util.regex.Pattern.quote(property)
                + "\"[^>]*content=\"([^\"]*)\"").matcher(html);
        return m.find() ? m.group(1) : null;
    }

    private static JsonObject topicList(JsonArray list) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", list);
        return out;
    }

    private List<JsonObject> postsOf(String topic) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts.values()) {
            if (p.get("topic_id").getAsString().equals(topic)) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong()));
        return out;
    }

    /** A post as the app reads it: its likes, reply count, report state and best-answer flag. */
    private JsonObject view(JsonObject p, StubServer.User viewer) {
        String id = p.get("id").getAsString();
        JsonObject out = p.deepCopy();
        Set<Long> who = likes.getOrDefault(id, Set.of());
        out.addProperty("like_count", who.size());
        JsonArray likedBy = new JsonArray();
        who.forEach(likedBy::add);
        out.add("likedByUsers", likedBy);
        JsonArray flaggedBy = new JsonArray();
        flags.getOrDefault(id, Set.of()).forEach(flaggedBy::add);
        out.add("flagedByUsers", flaggedBy);
        int replies = 0;
        for (JsonObject o : posts.values()) {
            if (o.has("reply_to_post_id") && o.get("reply_to_post_id").getAsString().equals(id)) {
                replies++;
            }
        }
        out.addProperty("reply_count", replies);
        out.addProperty("accepted_answer", id.equals(acceptedByTopic.get(p.get("topic_id").getAsString())));
        out.addProperty("success", true);
        return out;
    }

    private JsonObject post(String id) {
        JsonObject p = posts.get(id);
        if (p == null) {
            throw new StubServer.Failure(404, "No post " + id);
        }
        return p;
    }

    private static String required(StubServer.Call c, String key) {
        String v = c.str(key);
        if (v == null || v.isEmpty()) {
            throw new StubServer.Failure(400, key + " is required");
        }
        return v;
    }

    private static StubServer.User user(StubServer.Call c) {
        if (c.user() == null) {
            throw new StubServer.Failure(401, "Login required");
        }
        return c.user();
    }
}
