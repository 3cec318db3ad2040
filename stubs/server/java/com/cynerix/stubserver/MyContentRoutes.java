/*
 * MyContentRoutes: the stub server's "my content" endpoints (the user's purchased packages, their
 * child packages by category, exams, recently viewed and continue learning). A user's packages are
 * the ones a test granted with StubServer.grantPackage; a fresh user has none. Packages, their
 * children and exams come from the "myContent" key of seed.json.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class MyContentRoutes {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final StubServer server;
    private final long startedAt = System.currentTimeMillis();
    private final Map<String, JsonObject> packages = new ConcurrentHashMap<>();
    /** Per user id: recently viewed rows, newest first. */
    private final Map<Long, List<JsonObject>> recentlyViewed = new ConcurrentHashMap<>();
    /** Per user id and package id: the exam ids the user chose. */
    private final Map<String, Set<Long>> chosenExams = new ConcurrentHashMap<>();
    /** Per user id and parent package id: the batch ids the user marked as favourite. */
    private final Map<String, Set<String>> favouriteBatches = new ConcurrentHashMap<>();
    /** Per user id: the live-class package ids the user asked to be told about. */
    private final Map<Long, Set<String>> notifyMe = new ConcurrentHashMap<>();

    MyContentRoutes(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed.getAsJsonObject("myContent");
        if (seed != null) {
            for (JsonElement e : seed.getAsJsonArray("packages")) {
                packages.put(e.getAsJsonObject().get("packageId").getAsString(), e.getAsJsonObject());
            }
        }
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/v1/my-content/parent-packages", this::parentPackages);
        routes.put("api/v1/my-content/child-packages", this::childPackages);
        routes.put("api/v1/my-content/packages-by-ids", this::packagesByIds);
        routes.put("api/v1/my-content/exams", this::exams);
        routes.put("api/v1/my-content/exams/save", this::saveExams);
        routes.put("api/v1/my-content/recently-viewed", this::recentlyViewed);
        routes.put("api/v1/my-content/recently-viewed/update", this::updateRecentlyViewed);
        routes.put("api/v1/my-content/recently-viewed/delete", this::deleteRecentlyViewed);
        routes.put("api/v1/my-content/continue-learning", this::continueLearning);
        routes.put("api/v1/my-content/continue-learning/live-classes", c -> continueLearning(c, "ONLINE_LIVE_CLASSES"));
        routes.put("api/v1/my-content/continue-learning/test-series", c -> continueLearning(c, "TEST_SERIES"));
        routes.put("api/v1/my-content/continue-learning/ebooks", c -> continueLearning(c, "EBOOKS"));
        routes.put("api/v1/my-content/live-classes", this::liveClasses);
        routes.put("api/v1/my-content/notify-me", this::notifyMe);
        routes.put("api/v1/my-content/live-test-announcements", this::announcements);
        routes.put("v1/batch/notifications", this::batchNotifications);
        routes.put("api/v1/my-content/batch", this::batchOverview);
        routes.put("api/v1/my-content/batch-details", this::batchDetails);
        routes.put("api/v1/my-content/batches/favourite", this::favouriteBatches);
        routes.put("api/v1/my-content/batches/bookmark", this::bookmarkBatch);
    }

    /** The user's purchased packages, 10 a page; empty until a test grants one. */
    private Object parentPackages(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        int pageNo = c.num("pageNo", 0);
        List<JsonObject> mine = new ArrayList<>();
        for (String id : user.packages) {
            JsonObject p = packages.get(id);
            if (p != null) {
                mine.add(parent(p));
            }
        }
        mine.sort((a, b) -> Integer.compare(a.get("packageId").getAsInt(), b.get("packageId").getAsInt()));
        JsonArray out = new JsonArray();
        for (int i = pageNo * 10; i < Math.min(mine.size(), pageNo * 10 + 10); i++) {
            out.add(mine.get(i));
        }
        return StubServer.ok(out);
    }

    private JsonObject parent(JsonObject p) {
        JsonObject out = new JsonObject();
        out.add("packageId", p.get("packageId"));
        out.add("title", p.get("title"));
        out.add("thumbnail", p.get("thumbnail"));
        JsonArray children = new JsonArray();
        for (JsonElement child : p.getAsJsonArray("childPackages")) {
            children.add(child.getAsJsonObject().get("id"));
        }
        out.add("childPackages", children);
        long expiry = startedAt + p.get("validityDays").getAsLong() * DAY_MS;
        out.addProperty("expired", expiry < System.currentTimeMillis());
        out.addProperty("expiry", expiry);
        out.addProperty("parent", true);
        out.addProperty("published", true);
        out.addProperty("createdAt", startedAt);
        out.add("categories", categories(p));
        out.add("packageCategories", categories(p));
        out.addProperty("repurchased", false);
        out.addProperty("liveDoubtEnabled", false);
        out.addProperty("upgradeStatus", "NON_UPGRADABLE");
        out.addProperty("certificationIncluded", false);
        out.addProperty("liveTest", false);
        out.addProperty("mahaPack", false);
        return out;
    }

    /** Child packages of an owned package, filtered by category and chosen exams, paged. */
    private Object childPackages(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("packageId"));
        String category = c.str("category");
        boolean comingSoon = Boolean.parseBoolean(c.str("comingSoon"));
        Set<String> exams = new LinkedHashSet<>();
        if (c.str("exams") != null && !c.str("exams").isEmpty()) {
            for (String e : c.str("exams").split(",")) {
                exams.add(e.trim());
            }
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("childPackages")) {
            JsonObject child = e.getAsJsonObject();
            boolean isComingSoon = child.has("comingSoon") && child.get("comingSoon").getAsBoolean();
            if (isComingSoon != comingSoon) {
                continue;
            }
            if (category != null && !contains(child.getAsJsonArray("categories"), category)) {
                continue;
            }
            if (!exams.isEmpty() && !exams.contains(child.get("examId").getAsString())) {
                continue;
            }
            JsonObject row = child.deepCopy();
            row.addProperty("notification", notifyMe.getOrDefault(StubServer.user(c).id, Set.of())
                    .contains(child.get("id").getAsString()));
            matched.add(row);
        }
        int pageSize = c.num("pageSize", 10) > 0 ? c.num("pageSize", 10) : 10;
        int pageNo = c.num("pageNo", 0);
        JsonArray page = new JsonArray();
        for (int i = pageNo * pageSize; i < Math.min(matched.size(), pageNo * pageSize + pageSize); i++) {
            page.add(matched.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("packages", page);
        data.add("categories", categories(p));
        data.addProperty("packagesCount", matched.size());
        data.addProperty("certificationIncluded", false);
        data.addProperty("selectedCategory", category == null ? categories(p).get(0).getAsString() : category);
        return StubServer.ok(data);
    }

    /** Owned packages among the given comma-separated ids. */
    private Object packagesByIds(StubServer.Call c) {
        JsonArray out = new JsonArray();
        String ids = c.str("packageIds");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject p = owned(c, id.trim());
            if (p != null) {
                out.add(parent(p));
            }
        }
        return StubServer.ok(out);
    }

    /** All exams of an owned package and the ones the user chose. */
    private Object exams(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("packageId"));
        Set<Long> chosen = chosenExams.getOrDefault(key(c, p), Set.of());
        JsonArray all = new JsonArray();
        JsonArray yours = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("exams")) {
            JsonObject exam = e.getAsJsonObject().deepCopy();
            exam.addProperty("childCount", childCount(p, exam.get("id").getAsString()));
            all.add(exam);
            if (chosen.contains(exam.get("id").getAsLong())) {
                yours.add(exam);
            }
        }
        JsonObject data = new JsonObject();
        data.add("manageExams", all);
        data.add("yourExams", yours);
        data.addProperty("packageCount", p.getAsJsonArray("childPackages").size());
        return StubServer.ok(data);
    }

    private Object saveExams(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("packageId"));
        Set<Long> chosen = ConcurrentHashMap.newKeySet();
        JsonElement ids = c.in().get("examIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                chosen.add(id.getAsLong());
            }
        } else if (ids != null && !ids.getAsString().isEmpty()) {
            for (String id : ids.getAsString().split(",")) {
                chosen.add(Long.parseLong(id.trim()));
            }
        }
        chosenExams.put(key(c, p), chosen);
        return StubServer.ok(chosen.size());
    }

    private Object recentlyViewed(StubServer.Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject row : recentlyViewed.getOrDefault(StubServer.user(c).id, List.of())) {
            if (owned(c, row.get("parentId").getAsString()) != null) {
                out.add(row);
            }
        }
        return StubServer.ok(out);
    }

    /** Body: a list (or {"data": list}) of {packageId, parentId, category}; owned packages only. */
    private Object updateRecentlyViewed(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        JsonArray rows = c.in().has("data") ? c.in().getAsJsonArray("data") : new JsonArray();
        List<JsonObject> list = recentlyViewed.computeIfAbsent(user.id, k -> new ArrayList<>());
        synchronized (list) {
            for (JsonElement e : rows) {
                JsonObject in = e.getAsJsonObject();
                JsonObject p = requireOwned(c, in.get("parentId").getAsString());
                list.removeIf(r -> r.get("packageId").equals(in.get("packageId")));
                JsonObject row = new JsonObject();
                row.add("packageId", in.get("packageId"));
                row.add("title", childTitle(p, in.get("packageId").getAsString()));
                row.add("thumbnail", p.get("thumbnail"));
                row.addProperty("lastAccessed", System.currentTimeMillis());
                row.add("category", in.get("category"));
                row.add("parentId", p.get("packageId"));
                row.addProperty("expiry", startedAt + p.get("validityDays").getAsLong() * DAY_MS);
                row.addProperty("certificationIncluded", false);
                list.add(0, row);
            }
        }
        return StubServer.ok(true);
    }

    private Object deleteRecentlyViewed(StubServer.Call c) {
        List<JsonObject> list = recentlyViewed.getOrDefault(StubServer.user(c).id, new ArrayList<>());
        String id = c.str("packageId");
        synchronized (list) {
            list.removeIf(r -> id == null || r.get("packageId").getAsString().equals(id));
        }
        return StubServer.ok(true);
    }

    /** What the user last opened inside an owned package, newest first. */
    private Object continueLearning(StubServer.Call c) {
        return continueLearning(c, null);
    }

    /** As continueLearning, only the rows of one category (null: all). */
    private Object continueLearning(StubServer.Call c, String category) {
        JsonObject p = requireOwned(c, c.str("packageId"));
        JsonArray out = new JsonArray();
        for (JsonObject row : recentlyViewed.getOrDefault(StubServer.user(c).id, List.of())) {
            if (row.get("parentId").equals(p.get("packageId"))
                    && (category == null || category.equals(row.get("category").getAsString()))) {
                JsonObject item = new JsonObject();
                item.add("contentId", row.get("packageId"));
                item.add("packageId", row.get("packageId"));
                item.add("parentPackageId", row.get("parentId"));
                item.add("title", row.get("title"));
                item.add("thumbnail", row.get("thumbnail"));
                item.add("category", row.get("category"));
                item.add("lastAccessedAt", row.get("lastAccessed"));
                out.add(item);
            }
        }
        return StubServer.ok(out);
    }

    /** The live-class packages of an owned package (for the given comma-separated exam names, or all). */
    private Object liveClasses(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("packageId"));
        Set<String> names = new LinkedHashSet<>();
        if (c.str("examName") != null && !c.str("examName").isEmpty()) {
            for (String n : c.str("examName").split(",")) {
                names.add(n.trim());
            }
        }
        Set<String> notified = notifyMe.getOrDefault(StubServer.user(c).id, Set.of());
        JsonArray out = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("childPackages")) {
            JsonObject child = e.getAsJsonObject();
            if (contains(child.getAsJsonArray("categories"), "ONLINE_LIVE_CLASSES")
                    && !(child.has("comingSoon") && child.get("comingSoon").getAsBoolean())
                    && (names.isEmpty() || names.contains(child.get("examName").getAsString()))) {
                JsonObject row = child.deepCopy();
                row.addProperty("notification", notified.contains(child.get("id").getAsString()));
                out.add(row);
            }
        }
        return StubServer.ok(out);
    }

    /** Turns the notice for a live-class package on or off ("flag"). */
    private Object notifyMe(StubServer.Call c) {
        String id = c.str("packageId");
        if (id == null) {
            throw new StubServer.Failure(400, "packageId required");
        }
        Set<String> mine = notifyMe.computeIfAbsent(StubServer.user(c).id, k -> ConcurrentHashMap.newKeySet());
        if (Boolean.parseBoolean(c.str("flag"))) {
            mine.add(id);
        } else {
            mine.remove(id);
        }
        return StubServer.ok(mine.contains(id));
    }

    /** An owned package's live-test announcements; a test's times ("...Time", minutes from the server's start in the seed) in ms. */
    private Object announcements(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("packageId"));
        JsonArray out = p.has("announcements") ? p.getAsJsonArray("announcements").deepCopy() : new JsonArray();
        for (JsonElement a : out) {
            if (!a.getAsJsonObject().has("testData")) {
                continue;
            }
            for (JsonElement t : a.getAsJsonObject().getAsJsonArray("testData")) {
                JsonObject test = t.getAsJsonObject();
                for (String key : new ArrayList<>(test.keySet())) {
                    if (key.endsWith("Time") && test.get(key).isJsonPrimitive()) {
                        test.addProperty(key, startedAt + test.get(key).getAsLong() * 60_000L);
                    }
                }
            }
        }
        return StubServer.ok(out);
    }

    /** An owned package's announcements (seed "notifications"), newest first, page (from 1) of capacity, with their count. */
    private Object batchNotifications(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("batchId"));
        List<JsonObject> all = new ArrayList<>();
        if (p.has("notifications")) {
            for (JsonElement e : p.getAsJsonArray("notifications")) {
                all.add(e.getAsJsonObject());
            }
        }
        all.sort((a, b) -> Long.compare(b.get("createdAt").getAsLong(), a.get("createdAt").getAsLong()));
        int capacity = c.num("capacity", 10) > 0 ? c.num("capacity", 10) : 10;
        int page = Math.max(1, c.num("page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * capacity; i < Math.min(all.size(), page * capacity); i++) {
            JsonObject row = all.get(i).deepCopy();
            row.addProperty("createdAt", startedAt - row.get("createdAt").getAsLong() * 60_000L);
            rows.add(row);
        }
        JsonObject count = new JsonObject();
        count.addProperty("count", all.size());
        JsonObject notifications = new JsonObject();
        notifications.add("notifications", rows);
        JsonObject out = StubServer.ok(count);
        out.add("notifications", notifications);
        return out;
    }

    /** An exam's batches of an owned package, 10 a page, each with the user's favourite mark. */
    private Object batchDetails(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("packageId"));
        String examId = c.str("exams");
        int pageNo = c.num("pageNumber", 0);
        Set<String> favourites = favouriteBatches.getOrDefault(key(c, p), Set.of());
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement e : batches(p)) {
            JsonObject b = e.getAsJsonObject();
            if (examId == null || b.get("examId").getAsString().equals(examId)) {
                matched.add(batch(b, favourites));
            }
        }
        JsonArray page = new JsonArray();
        for (int i = pageNo * 10; i < Math.min(matched.size(), pageNo * 10 + 10); i++) {
            page.add(matched.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("parentPackageId", p.get("packageId"));
        data.addProperty("examId", examId == null ? 0 : Integer.parseInt(examId));
        data.add("packages", page);
        data.addProperty("subParentCount", matched.size());
        return StubServer.ok(data);
    }

    /** An exam's batch page: its first two batches, how many there are, and the exam's courses per category. */
    private Object batchOverview(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("packageId"));
        String examId = c.str("examId");
        Set<String> favourites = favouriteBatches.getOrDefault(key(c, p), Set.of());
        JsonArray first = new JsonArray();
        int count = 0;
        for (JsonElement e : batches(p)) {
            if (e.getAsJsonObject().get("examId").getAsString().equals(examId)) {
                if (count++ < 2) {
                    first.add(batch(e.getAsJsonObject(), favourites));
                }
            }
        }
        JsonObject map = new JsonObject();
        for (String tag : new String[] {"BOOKS", "EBOOKS", "ONLINE_LIVE_CLASSES", "TEST_SERIES", "VIDEOS"}) {
            int n = 0;
            for (JsonElement e : p.getAsJsonArray("childPackages")) {
                JsonObject child = e.getAsJsonObject();
                if (child.get("examId").getAsString().equals(examId) && contains(child.getAsJsonArray("categories"), tag)) {
                    n++;
                }
            }
            map.addProperty(tag, n);
        }
        JsonObject data = new JsonObject();
        data.add("packages", first);
        data.add("childPackageMap", map);
        data.addProperty("subParentCount", count);
        return StubServer.ok(data);
    }

    /** The owned package's batches: the user's favourites first, then the others. */
    private Object favouriteBatches(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("packageId"));
        Set<String> favourites = favouriteBatches.getOrDefault(key(c, p), Set.of());
        JsonArray favourite = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonElement e : batches(p)) {
            JsonObject b = batch(e.getAsJsonObject(), favourites);
            (favourites.contains(b.get("packageId").getAsString()) ? favourite : others).add(b);
        }
        JsonObject data = new JsonObject();
        data.add("favouriteBatches", favourite);
        data.add("otherBatches", others);
        return StubServer.ok(data);
    }

    /**
     * Toggles a batch's favourite mark: "bookmarked" is the mark the app shows before the tap, so
     * false adds the batch and true removes it. At most 20 favourites per package.
     */
    private Object bookmarkBatch(StubServer.Call c) {
        JsonObject p = requireOwned(c, c.str("parentPackageId"));
        String batchId = c.str("packageId");
        boolean found = false;
        for (JsonElement e : batches(p)) {
            found |= e.getAsJsonObject().get("id").getAsString().equals(batchId);
        }
        if (!found) {
            throw new StubServer.Failure(404, "No such batch");
        }
        Set<String> favourites = favouriteBatches.computeIfAbsent(key(c, p), k -> ConcurrentHashMap.newKeySet());
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        if (Boolean.parseBoolean(c.str("bookmarked"))) {
            favourites.remove(batchId);
            out.addProperty("message", "Bookmark removed");
        } else if (favourites.size() >= 20) {
            out.addProperty("message", "Already 20 bookmarks are added");
        } else {
            favourites.add(batchId);
            out.addProperty("message", "Bookmark added");
        }
        return out;
    }

    private static JsonArray batches(JsonObject p) {
        return p.has("batches") ? p.getAsJsonArray("batches") : new JsonArray();
    }

    private static JsonObject batch(JsonObject b, Set<String> favourites) {
        JsonObject out = new JsonObject();
        out.add("packageId", b.get("id"));
        out.add("title", b.get("title"));
        out.add("thumbnail", b.get("thumbnail"));
        out.add("categories", b.get("categories"));
        out.addProperty("liveTestExists", false);
        out.addProperty("isBookmarked", favourites.contains(b.get("id").getAsString()));
        return out;
    }

    private JsonObject owned(StubServer.Call c, String packageId) {
        JsonObject p = packageId == null ? null : packages.get(packageId);
        return p != null && server.isPurchased(StubServer.user(c), packageId) ? p : null;
    }

    private JsonObject requireOwned(StubServer.Call c, String packageId) {
        JsonObject p = owned(c, packageId);
        if (p == null) {
            throw new StubServer.Failure(403, "Package not purchased");
        }
        return p;
    }

    private static String key(StubServer.Call c, JsonObject p) {
        return StubServer.user(c).id + "/" + p.get("packageId").getAsString();
    }

    private static JsonArray categories(JsonObject p) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonElement e : p.getAsJsonArray("childPackages")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("categories")) {
                tags.add(t.getAsString());
            }
        }
        JsonArray out = new JsonArray();
        tags.forEach(out::add);
        return out;
    }

    private static int childCount(JsonObject p, String examId) {
        int n = 0;
        for (JsonElement e : p.getAsJsonArray("childPackages")) {
            if (e.getAsJsonObject().get("examId").getAsString().equals(examId)) {
                n++;
            }
        }
        return n;
    }

    private static JsonElement childTitle(JsonObject p, String childId) {
        for (JsonElement e : p.getAsJsonArray("childPackages")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(childId)) {
                return e.getAsJsonObject().get("title");
            }
        }
        return p.get("title");
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
