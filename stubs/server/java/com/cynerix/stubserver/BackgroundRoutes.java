/*
 * BackgroundRoutes: the stub server's endpoints of the app's background workers. Test feedback
 * (TestFeedbackTask): a signed-in user rates a test (package and mapping id) with 1 to 5 stars,
 * optionally with text and chosen quotes; the latest rating of each test is kept per user.
 * Content sync (ContentSyncTask): the items of the seed's contentSync.items whose package the user
 * was granted (StubServer.grantPackage), changed after (isForward) or up to the timestamp, a page at a
 * time.
 * Contacts (ContactSyncAdapter): a signed-in user's changed contacts, kept per user by contact id (a
 * contact sent again replaces the one kept).
 * Analytics events (AddaEventWorker): each posted batch of tracked events is kept as sent and named by a
 * batch id ("bid").
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundRoutes {

    /** Per user id: "packageId/mappingId" -> the feedback as sent. */
    private final Map<Long, Map<String, JsonObject>> feedback = new ConcurrentHashMap<>();

    /** Per user e-mail: contact id -> the contact as last sent. */
    private final Map<String, Map<String, JsonObject>> contacts = new ConcurrentHashMap<>();
    /** Per user e-mail: how many contacts the last upload carried. */
    private final Map<String, Integer> lastUploadSize = new ConcurrentHashMap<>();

    /** The analytics event batches posted, oldest first. */
    private final List<JsonObject> eventBatches = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static volatile BackgroundRoutes current;

    private final JsonObject seed;

    BackgroundRoutes(JsonObject seed) {
        this.seed = seed;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("v1/test-feedback", this::testFeedback);
        routes.put("api/v1/content/search", this::contentSync);
        routes.put("api/v1/contacts", this::contacts);
        routes.put("events", this::events);
        current = this;
    }

    /** Test-only: the contacts the running server keeps for this user (contact id -> contact), or an empty map. */
    public static Map<String, JsonObject> contactsOf(String email) {
        BackgroundRoutes routes = current;
        Map<String, JsonObject> kept = routes == null ? null : routes.contacts.get(email);
        return kept == null ? Map.of() : Map.copyOf(kept);
    }

    /** Test-only: how many contacts this user's last upload carried (0 before any). */
    public static int lastUploadSize(String email) {
        BackgroundRoutes routes = current;
        return routes == null ? 0 : routes.lastUploadSize.getOrDefault(email, 0);
    }

    /** Test-only: the analytics event batches the running server took, oldest first. */
    public static List<JsonObject> eventBatches() {
        BackgroundRoutes routes = current;
        return routes == null ? List.of() : List.copyOf(routes.eventBatches);
    }

    /** A batch of tracked events ("viewsInfo", one per event), kept as posted; answers its batch id. */
    private Object events(StubServer.Call c) {
        JsonElement views = c.in().get("viewsInfo");
        if (views == null || !views.isJsonArray() || views.getAsJsonArray().isEmpty()) {
            throw new StubServer.Failure(400, "viewsInfo is required");
        }
        eventBatches.add(c.in().deepCopy());
        JsonObject out = new JsonObject();
        out.addProperty("bid", "b" + eventBatches.size());
        return out;
    }

    private Object contacts(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        JsonElement list = c.in().get("contacts");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().isEmpty()) {
            throw new StubServer.Failure(400, "contacts are required");
        }
        Map<String, JsonObject> kept = contacts.computeIfAbsent(user.email, k -> new ConcurrentHashMap<>());
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject contact = e.getAsJsonObject();
            if (!contact.has("id")) {
                throw new StubServer.Failure(400, "a contact needs its id");
            }
            kept.put(contact.get("id").getAsString(), contact.deepCopy());
        }
        lastUploadSize.put(user.email, list.getAsJsonArray().size());
        JsonObject out = new JsonObject();
        out.addProperty("count", kept.size());
        return StubServer.ok(out);
    }

    private Object contentSync(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        long timestamp;
        try {
            timestamp = Long.parseLong(String.valueOf(c.str("timestamp")));
        } catch (NumberFormatException e) {
            throw new StubServer.Failure(400, "Bad timestamp");
        }
        boolean forward = Boolean.parseBoolean(c.str("isForward"));
        int pageSize = c.num("pageSize", 100);
        int pageNumber = c.num("pageNumber", 1);
        if (pageSize < 1 || pageNumber < 1) {
            throw new StubServer.Failure(400, "pageSize and pageNumber start at 1");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        List<JsonObject> mine = new ArrayList<>();
        JsonObject sync = seed.getAsJsonObject("contentSync");
        for (JsonElement e : sync == null ? new JsonArray() : sync.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (!user.packages.contains(item.get("packageId").getAsString())) {
                continue;
            }
            long updated;
            try {
                updated = format.parse(item.get("updatedAt").getAsString()).getTime();
            } catch (ParseException ex) {
                throw new IllegalStateException(ex);
            }
            if (forward ? updated > timestamp : updated <= timestamp) {
                mine.add(item);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNumber - 1) * pageSize; i < Math.min(mine.size(), pageNumber * pageSize); i++) {
            JsonObject item = mine.get(i).deepCopy();
            item.remove("packageId");
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("packageList", page);
        data.addProperty("count", mine.size());
        data.addProperty("currentPageNumber", pageNumber);
        data.addProperty("totalPageCount", (mine.size() + pageSize - 1) / pageSize);
        return StubServer.ok(data);
    }

    private Object testFeedback(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        int packageId = c.num("packageId", 0);
        int mappingId = c.num("mappingId", 0);
        int stars = c.num("starRating", 0);
        if (packageId <= 0 || mappingId <= 0) {
            throw new StubServer.Failure(400, "packageId and mappingId are required");
        }
        if (stars < 1 || stars > 5) {
            throw new StubServer.Failure(400, "starRating must be 1 to 5");
        }
        feedback.computeIfAbsent(user.id, k -> new ConcurrentHashMap<>()).put(packageId + "/" + mappingId, c.in().deepCopy());
        JsonObject out = new JsonObject();
        out.addProperty("packageId", packageId);
        out.addProperty("mappingId", mappingId);
        out.addProperty("starRating", stars);
        return StubServer.ok(out);
    }
}
