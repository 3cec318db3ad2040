/*
 * FreeLiveClassRoutes: the stub server's free live-class endpoints (a stand-in for the free
 * live-class service): the calendar of days that have classes and a day's classes, for a package
 * or for a category (and exam); a student's class reminders; whether the caller bought a package (the launcher's purchase check,
 * which turns the class chat on: false unless a test granted it); a package's title as the store
 * lists it; and the activity events students' launchers report. Classes come from seed.json's
 * "freeLiveClasses", timed relative to the server's start and sent, as the service does, in India
 * time written as UTC millis (5 h 30 min ahead); events are kept in memory.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

final class FreeLiveClassRoutes {
    private static final long MINUTE_MS = 60_000L;
    private static final long IST_SHIFT = 19_800_000L;

    private final StubServer server;
    private final List<JsonObject> classes = new ArrayList<>();
    private final Map<String, String> packageTitles = new java.util.HashMap<>();
    final List<JsonObject> events = new CopyOnWriteArrayList<>();
    /** "userId/batchId/liveClassId" of each reminder a student set. */
    private final java.util.Set<String> reminders = java.util.concurrent.ConcurrentHashMap.newKeySet();

    FreeLiveClassRoutes(StubServer server, JsonObject seed) {
        this.server = server;
        JsonObject flc = seed.has("freeLiveClasses") ? seed.getAsJsonObject("freeLiveClasses") : new JsonObject();
        long now = System.currentTimeMillis();
        if (flc.has("classes")) {
            for (JsonElement e : flc.getAsJsonArray("classes")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                long start = now + c.remove("startInMinutes").getAsLong() * MINUTE_MS;
                long end = start + c.remove("durationMinutes").getAsLong() * MINUTE_MS;
                c.addProperty("startTime", start + IST_SHIFT);
                c.addProperty("endTime", end + IST_SHIFT);
                c.addProperty("startDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(start)));
                c.addProperty("dayStart", dayStart(start));
                c.addProperty("packageId", c.getAsJsonArray("packageIds").get(0).getAsLong());
                classes.add(c);
            }
        }
        if (flc.has("packageTitles")) {
            flc.getAsJsonObject("packageTitles").entrySet().forEach(t -> packageTitles.put(t.getKey(), t.getValue().getAsString()));
        }
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("v1/free-live-class/calendar", this::calendar);
        routes.put("v1/free-live-class/classes", this::day);
        routes.put("v1/free-live-class/activity/", c -> {
            JsonObject event = c.in().deepCopy();
            event.addProperty("service", c.endpoint().substring(c.endpoint().lastIndexOf('/') + 1));
            events.add(event);
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            return out;
        });
        routes.put("v1/free-live-class/remind-me", c -> {
            if (c.user() == null) {
                throw new StubServer.Failure(401, "Sign in to set reminders");
            }
            String liveClassId = c.str("liveClassId");
            boolean known = false;
            for (JsonObject k : classes) {
                known |= k.has("contentId") && k.get("contentId").getAsString().equals(liveClassId);
            }
            if (!known) {
                throw new StubServer.Failure(404, "No such class");
            }
            String key = c.user().id + "/" + c.str("batchId") + "/" + liveClassId;
            if ("POST".equals(c.method())) {
                reminders.add(key);
            }
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("data", reminders.contains(key));
            return out;
        });
        routes.put("v1/package/purchased", c -> {
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("data", c.user() != null && server.isPurchased(c.user(), String.valueOf(c.num("packageId", 0))));
            return out;
        });
        StubServer.Route storeList = routes.get("v1/products");
        routes.put("v1/products", c -> {
            if (c.str("packageId") == null && storeList != null) {
                return storeList.handle(c);
            }
            String title = packageTitles.get(c.str("packageId"));
            if (title == null) {
                throw new StubServer.Failure(404, "No such package");
            }
            JsonObject product = new JsonObject();
            product.addProperty("id", Long.parseLong(c.str("packageId")));
            product.addProperty("title", title);
            JsonArray products = new JsonArray();
            products.add(product);
            JsonObject data = new JsonObject();
            data.add("packageEsEntity", products);
            data.addProperty("count", 1);
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.add("data", data);
            return out;
        });
    }

    private static long dayStart(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** The classes a request names: of its package, else of its category, in its exam when the class names exams. */
    private List<JsonObject> matching(StubServer.Call c) {
        List<JsonObject> out = new ArrayList<>();
        String packageId = c.str("packageId");
        for (JsonObject k : classes) {
            boolean match;
            if (packageId != null) {
                match = k.getAsJsonArray("packageIds").contains(new com.google.gson.JsonPrimitive(packageId));
            } else {
                match = k.get("category").getAsString().equals(c.str("category"))
                        && (!k.has("examIds") || k.getAsJsonArray("examIds").contains(new com.google.gson.JsonPrimitive(c.num("examId", 0))));
            }
            if (match) {
                out.add(k);
            }
        }
        return out;
    }

    private JsonObject calendar(StubServer.Call c) {
        TreeSet<Long> days = new TreeSet<>();
        for (JsonObject k : matching(c)) {
            days.add(k.get("dayStart").getAsLong());
        }
        JsonArray stamps = new JsonArray();
        days.forEach(stamps::add);
        JsonObject out = new JsonObject();
        out.add("timestamps", stamps);
        return out;
    }

    private JsonObject day(StubServer.Call c) {
        String date = c.str("date");
        JsonArray items = new JsonArray();
        for (JsonObject k : matching(c)) {
            if (k.get("startDate").getAsString().equals(date)) {
                JsonObject item = k.deepCopy();
                item.remove("dayStart");
                item.remove("examIds");
                items.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }
}
