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
