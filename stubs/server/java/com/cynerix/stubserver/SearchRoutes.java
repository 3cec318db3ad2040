/*
 * SearchRoutes: the stub server's content search. It searches the packages the server knows (the
 * store's products, and the parent packages of "myContent") by the words of a search term, a page
 * at a time, narrowed to content tags (categoryFacets); the facets are the tags of a term's results
 * with their counts. Opened results are recorded per user (v1/search/user-analytics); the popular
 * packages shown before a search are the catalogue's, most opened first.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class SearchRoutes {

    /** The content tags as the app names them (SearchTags), for the facets. */
    private static final Map<String, String> TAG_NAMES = Map.of(
            "TEST_SERIES", "Test Series", "BOOKS", "Books", "MAGAZINES", "Magazines",
            "EBOOKS", "EBooks", "VIDEOS", "Video Courses", "ONLINE_LIVE_CLASSES", "Live Classes");

    private final JsonObject seed;
    /** Results opened, as the app reported them, with the user who opened them. */
    final List<JsonObject> opened = new CopyOnWriteArrayList<>();

    SearchRoutes(JsonObject seed) {
        this.seed = seed;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("v1/search/content", this::search);
        routes.put("v1/search/facets", this::facets);
        routes.put("v1/search/user-analytics", this::userAnalytics);
        routes.put("api/v1/my-content/popular-packages", this::popular);
    }

    /** searchTerm, pageNo (from 0), pageSize and categoryFacets ("VIDEOS, EBOOKS"): a page of matches. */
    private JsonObject search(StubServer.Call c) {
        List<JsonObject> found = matches(term(c));
        String facets = c.str("categoryFacets");
        if (facets != null && !facets.isBlank()) {
            Set<String> wanted = Arrays.stream(facets.split(",")).map(String::trim).collect(Collectors.toSet());
            found.removeIf(p -> {
                for (JsonElement t : p.getAsJsonArray("categories")) {
                    if (wanted.contains(t.getAsString())) {
                        return false;
                    }
                }
                return true;
            });
        }
        int size = Math.max(1, c.num("pageSize", 20));
        int from = Math.max(0, c.num("pageNo", 0)) * size;
        JsonArray list = new JsonArray();
        found.stream().skip(from).limit(size).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("count", found.size());
        return StubServer.ok(data);
    }

    /** The tags of a term's matches, "name#TAG" to how many matches have it. */
    private JsonObject facets(StubServer.Call c) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject p : matches(term(c))) {
            for (JsonElement t : p.getAsJsonArray("categories")) {
                String tag = t.getAsString();
                counts.merge(TAG_NAMES.getOrDefault(tag, tag) + "#" + tag, 1, Integer::sum);
            }
        }
        JsonObject categories = new JsonObject();
        counts.forEach((k, v) -> categories.addProperty(k, String.valueOf(v)));
        JsonObject facets = new JsonObject();
        facets.add("categories", categories);
        JsonObject data = new JsonObject();
        data.add("facets", facets);
        return StubServer.ok(data);
    }

    private JsonObject userAnalytics(StubServer.Call c) {
        JsonObject entry = c.in().deepCopy();
        if (c.user() != null) {
            entry.addProperty("user", c.user().id);
        }
        opened.add(entry);
        return StubServer.ok(null);
    }

    /** The catalogue's packages, the most opened from search results first (ties in catalogue order), ten at most. */
    private JsonObject popular(StubServer.Call c) {
        Map<Long, Integer> opens = new java.util.HashMap<>();
        for (JsonObject o : opened) {
            if (o.has("packageId")) {
                opens.merge(o.get("packageId").getAsLong(), 1, Integer::sum);
            }
        }
        List<JsonObject> all = matches("");
        all.sort(java.util.Comparator.comparingInt(p -> -opens.getOrDefault(p.get("id").getAsLong(), 0)));
        JsonArray list = new JsonArray();
        all.stream().limit(10).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("examDetails", list);
        return StubServer.ok(data);
    }

    private static String term(StubServer.Call c) {
        String term = c.str("searchTerm");
        if (term == null || term.isBlank()) {
            throw new StubServer.Failure(400, "A search term is required");
        }
        return term;
    }

    /** The packages whose title holds every word of the term, ignoring case: store products, then parent packages. */
    private List<JsonObject> matches(String term) {
        String[] words = term.toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JsonObject> out = new ArrayList<>();
        JsonObject store = seed.getAsJsonObject("store");
        for (JsonElement e : store.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray tags = new JsonArray();
            for (String t : p.get("categories").getAsString().split(",")) {
                tags.add(t.trim());
            }
            add(out, words, p.get("id").getAsLong(), p.get("title").getAsString(), tags, false);
        }
        JsonObject myContent = seed.getAsJsonObject("myContent");
        for (JsonElement e : myContent.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            add(out, words, p.get("packageId").getAsLong(), p.get("title").getAsString(), new JsonArray(), true);
        }
        return out;
    }

    private static void add(List<JsonObject> out, String[] words, long id, String title, JsonArray tags, boolean parent) {
        String lower = title.toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!lower.contains(w)) {
                return;
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", title);
        item.add("categories", tags);
        item.addProperty("isParentPackage", parent);
        out.add(item);
    }
}
