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
        // A placed order's status is asked for at <base>/<orderId>, its courier steps at its tracking link.
        if (store.has("orders")) {
            for (JsonElement e : store.getAsJsonArray("orders")) {
                String id = e.getAsJsonObject().get("id").getAsString();
                routes.put(id, c -> orderStatus(c, id));
            }
        }
        routes.put("v1/orders/", this::orderTracking);
    }

    /** The caller's order with this id; 404 for an order of another user or none. */
    private JsonObject order(StubServer.Call c, String id) {
        StubServer.User user = StubServer.user(c);
        if (store.has("orders")) {
            for (JsonElement e : store.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("id").getAsString().equals(id) && o.get("email").getAsString().equals(user.email)) {
                    return o;
                }
            }
        }
        throw new StubServer.Failure(404, "No such order");
    }

    /** An order's current status: {response: {currentStatus, description, expectedDeliveryDate, trackingLink}}. */
    private JsonObject orderStatus(StubServer.Call c, String id) {
        JsonObject o = order(c, id);
        JsonObject status = new JsonObject();
        status.add("currentStatus", o.get("status"));
        status.add("description", o.get("description"));
        status.add("expectedDeliveryDate", o.get("expectedDeliveryDate"));
        if (o.has("trackingId")) {
            status.addProperty("trackingLink", "v1/orders/" + id + "/tracking");
        }
        JsonObject out = new JsonObject();
        out.add("response", status);
        return out;
    }

    /** v1/orders/<id>/tracking: the shipment's courier steps, newest first. */
    private JsonObject orderTracking(StubServer.Call c) {
        String[] parts = c.endpoint().split("/");
        if (parts.length != 4 || !parts[3].equals("tracking")) {
            throw new StubServer.Failure(404, "No such endpoint");
        }
        JsonObject o = order(c, parts[2]);
        if (!o.has("trackingId")) {
            throw new StubServer.Failure(404, "Not shipped yet");
        }
        JsonObject data = new JsonObject();
        data.add("trackingId", o.get("trackingId"));
        data.addProperty("trackingLink", "v1/orders/" + parts[2] + "/tracking");
        data.add("status", o.get("status"));
        data.add("expectedDeliveryDate", o.get("expectedDeliveryDate"));
        data.add("steps", o.get("steps").deepCopy());
        return StubServer.ok(data);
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
