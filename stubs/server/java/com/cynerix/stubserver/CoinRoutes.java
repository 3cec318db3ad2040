package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Coins: a user's balance is the points the server keeps for them; every change to those points is
 * written to the user's transaction log, which the coin history pages through (newest first).
 */
final class CoinRoutes {
    private static final int PAGE_SIZE = 20;
    private static final Map<StubServer.User, List<JsonObject>> LOGS = new ConcurrentHashMap<>();

    static void register(Map<String, StubServer.Route> routes) {
        routes.put("api/v1/coins/balance", c -> StubServer.ok(StubServer.user(c).points));
        routes.put("api/v1/coins/transaction-log", CoinRoutes::transactionLog);
    }

    /** Records a change of the user's points (no entry when nothing changed). */
    static void record(StubServer.User user, int coins, String title) {
        if (coins == 0) {
            return;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("title", title);
        entry.addProperty("coins", coins);
        entry.addProperty("createdAt", System.currentTimeMillis());
        List<JsonObject> log = LOGS.computeIfAbsent(user, u -> new ArrayList<>());
        synchronized (log) {
            log.add(0, entry);
        }
    }

    /** page=1,2,...: PAGE_SIZE entries of the caller's log; an empty page past its end. */
    private static JsonObject transactionLog(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        int from = (Math.max(1, c.num("page", 1)) - 1) * PAGE_SIZE;
        JsonArray data = new JsonArray();
        List<JsonObject> log = LOGS.getOrDefault(user, List.of());
        synchronized (log) {
            for (int i = from; i < Math.min(log.size(), from + PAGE_SIZE); i++) {
                data.add(log.get(i).deepCopy());
            }
        }
        return StubServer.ok(data);
    }
}
