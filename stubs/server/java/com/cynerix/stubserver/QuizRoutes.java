package com.cynerix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The quiz part's endpoints of the stub server. Daily-quiz ranks: a user's marks for a test are kept
 * (the first submission counts, as the app sets a rank once) and ranked against every other user's marks
 * for that test, seeded ones included ("quizMarks" in seed.json: test id to user id to marks).
 */
final class QuizRoutes {
    /** test id → user id → marks. */
    private final Map<String, Map<String, Float>> marks = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> items;

    private QuizRoutes(JsonObject seed, Map<String, JsonObject> items) {
        this.items = items;
        JsonObject seeded = seed.has("quizMarks") ? seed.getAsJsonObject("quizMarks") : new JsonObject();
        for (Map.Entry<String, JsonElement> test : seeded.entrySet()) {
            for (Map.Entry<String, JsonElement> user : test.getValue().getAsJsonObject().entrySet()) {
                marksOf(test.getKey()).put(user.getKey(), user.getValue().getAsFloat());
            }
        }
    }

    static void register(Map<String, StubServer.Route> routes, JsonObject seed, Map<String, JsonObject> items) {
        QuizRoutes quiz = new QuizRoutes(seed, items);
        routes.put("miscellaneous/user/set/mark", quiz::setMark);
        routes.put("miscellaneous/user/get/rank", quiz::getRank);
    }

    private Map<String, Float> marksOf(String testId) {
        return marks.computeIfAbsent(testId, k -> new ConcurrentHashMap<>());
    }

    private JsonObject setMark(StubServer.Call c) {
        String userId = userId(c);
        String testId = testId(c);
        float mark;
        try {
            mark = Float.parseFloat(c.str("marks"));
        } catch (NumberFormatException | NullPointerException e) {
            throw new StubServer.Failure(400, "marks is required");
        }
        JsonObject quiz = items.get(testId);
        if (quiz != null && quiz.has("questions")) {
            float max = quiz.getAsJsonArray("questions").size() * quiz.get("positive").getAsFloat();
            if (mark > max) {
                throw new StubServer.Failure(400, "marks exceed the test's total");
            }
        }
        marksOf(testId).putIfAbsent(userId, mark);
        return rank(testId, userId);
    }

    private JsonObject getRank(StubServer.Call c) {
        return rank(testId(c), userId(c));
    }

    /** Rank = 1 + the number of users with more marks; total = users with marks for the test. */
    private JsonObject rank(String testId, String userId) {
        Map<String, Float> all = marksOf(testId);
        Float mine = all.get(userId);
        JsonObject out = new JsonObject();
        if (mine == null) {
            out.addProperty("success", false);
            out.addProperty("response", "No marks submitted for this test");
            return out;
        }
        int rank = 1;
        for (float other : all.values()) {
            if (other > mine) {
                rank++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("rank", rank);
        data.addProperty("total", all.size());
        out.addProperty("success", true);
        out.add("data", data);
        return out;
    }

    private static String testId(StubServer.Call c) {
        String testId = c.str("testId");
        if (testId == null || testId.isEmpty()) {
            throw new StubServer.Failure(400, "testId is required");
        }
        return testId;
    }

    private static String userId(StubServer.Call c) {
        if (c.user() == null) {
            throw new StubServer.Failure(401, "Login required");
        }
        return String.valueOf(c.user().id);
    }
}
