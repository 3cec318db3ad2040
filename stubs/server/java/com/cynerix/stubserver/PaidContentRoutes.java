/*
 * PaidContentRoutes: the stub server's check of a pre-loaded paid course (PaidContentValiditySyncTask).
 * The server knows only the courses a test's own call issues (issueCourse), each with the day its
 * validity ends. A check of a course it never issued answers 468 (registration invalid), of an
 * expired one 464 (subscription invalid); a course whose user data was never activated, 467.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PaidContentRoutes {

    /** Course uid -> the last day it is valid. */
    private static final Map<String, LocalDate> ISSUED = new ConcurrentHashMap<>();

    /** Test-only: issues a course uid valid up to and including the given day; nothing else does. */
    public static void issueCourse(String uid, LocalDate validTill) {
        ISSUED.put(uid, validTill);
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("v1/paid-content/validity", this::validity);
    }

    private Object validity(StubServer.Call c) {
        JsonElement userData = c.in().get("userData");
        JsonObject data = userData != null && userData.isJsonObject() ? userData.getAsJsonObject() : new JsonObject();
        String uid = data.has("ui") ? data.get("ui").getAsString() : null;
        LocalDate validTill = uid == null ? null : ISSUED.get(uid);
        if (validTill == null) {
            throw new StubServer.Failure(468, "Course not registered");
        }
        if (validTill.isBefore(LocalDate.now())) {
            throw new StubServer.Failure(464, "Subscription expired");
        }
        if (!data.has("activated") || !data.get("activated").getAsBoolean()) {
            throw new StubServer.Failure(467, "Course not activated");
        }
        JsonObject out = new JsonObject();
        out.addProperty("packageId", data.has("pk") ? data.get("pk").getAsString() : null);
        out.addProperty("extraInfo", "validTill=" + validTill);
        return StubServer.ok(out);
    }
}
