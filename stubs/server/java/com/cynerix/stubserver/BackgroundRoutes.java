/*
 * BackgroundRoutes: the stub server's endpoints of the app's background workers. Test feedback
 * (TestFeedbackTask): a signed-in user rates a test (package and mapping id) with 1 to 5 stars,
 * optionally with text and chosen quotes; the latest rating of each test is kept per user.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class BackgroundRoutes {

    /** Per user id: "packageId/mappingId" -> the feedback as sent. */
    private final Map<Long, Map<String, JsonObject>> feedback = new ConcurrentHashMap<>();

    void register(Map<String, StubServer.Route> routes) {
        routes.put("v1/test-feedback", this::testFeedback);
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
