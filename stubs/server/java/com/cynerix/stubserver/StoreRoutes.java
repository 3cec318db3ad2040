package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The store part of the stub server: the test-series catalogue of the seed's "store" key, and what a user has
 * bought of it. Nothing here marks anything bought: only a test's own StubServer.grantPackage does.
 */
final class StoreRoutes {
    private final StubServer server;
    private final JsonObject store;

    StoreRoutes(StubServer server, JsonObject store) {
        this.server = server;
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/v1/test-series", this::purchasedTestSeries);
        routes.put("api/v1/test-series/", this::quizList);
    }

    /** api/v1/test-series/<packageId>: the package and its tests, for a user who bought it; pageNumber/pageSize page the tests. */
    private JsonObject quizList(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        String id = c.endpoint().substring("api/v1/test-series/".length());
        JsonObject pkg = testSeries(id);
        if (!server.isPurchased(user, id)) {
            throw new StubServer.Failure(403, "Package not purchased");
        }
        int size = Math.max(1, c.num("pageSize", 500));
        int from = Math.max(0, c.num("pageNumber", 0)) * size;
        JsonArray tests = new JsonArray();
        JsonArray quizzes = pkg.getAsJsonArray("quizzes");
        for (int i = from; i < Math.min(quizzes.size(), from + size); i++) {
            tests.add(quizzes.get(i).deepCopy());
        }
        JsonObject info = pkg.deepCopy();
        info.remove("quizzes");
        JsonObject group = new JsonObject();
        group.addProperty("status", "NOT_STARTED");
        group.add("testData", tests);
        JsonArray testInfo = new JsonArray();
        testInfo.add(group);
        JsonObject data = new JsonObject();
        data.add("packageInfo", info);
        data.add("testInfo", testInfo);
        return StubServer.ok(data);
    }

    private JsonObject testSeries(String id) {
        for (JsonElement e : store.getAsJsonArray("testSeries")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new StubServer.Failure(404, "No such package");
    }

    /** The caller's bought test-series packages, in the catalogue's order. */
    private JsonObject purchasedTestSeries(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        JsonArray data = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("testSeries")) {
            JsonObject pkg = e.getAsJsonObject();
            if (server.isPurchased(user, pkg.get("id").getAsString())) {
                JsonObject row = pkg.deepCopy();
                row.remove("quizzes");
                row.addProperty("published", true);
                data.add(row);
            }
        }
        return StubServer.ok(data);
    }
}
