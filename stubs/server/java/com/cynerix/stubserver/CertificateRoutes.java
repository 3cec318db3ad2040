/*
 * CertificateRoutes: the stub server's course certificates (MyCertificatesUseCase). A signed-in user
 * who bought a course of the seed's videos.courses with certificateEnabled gets the fields its
 * certificate asks for (name and email, prefilled from the account), generates the certificate with
 * the fields filled in, changes them, and lists the certificates generated.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

final class CertificateRoutes {

    private final JsonObject videos;
    private final Supplier<String> baseUrl;
    /** Per user id: package id -> the certificate (packageId, title, certificateType, certificateUrl, userCampaignId, fields). */
    private final Map<Long, Map<String, JsonObject>> certificates = new ConcurrentHashMap<>();

    CertificateRoutes(JsonObject videos, Supplier<String> baseUrl) {
        this.videos = videos;
        this.baseUrl = baseUrl;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("v1/certificates/attributes", this::attributes);
        routes.put("v1/certificates/generate", this::generate);
        routes.put("v1/certificates/edit", this::edit);
        routes.put("v1/certificates", this::list);
    }

    /** The bought, certificate-enabled course of this id, else a failure. */
    private JsonObject course(StubServer.Call c, String packageId) {
        StubServer.User user = StubServer.user(c);
        for (JsonElement e : videos.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            if (course.get("id").getAsString().equals(packageId)) {
                if (!course.has("certificateEnabled") || !course.get("certificateEnabled").getAsBoolean()) {
                    throw new StubServer.Failure(400, "This course has no certificate");
                }
                if (!user.packages.contains(packageId)) {
                    throw new StubServer.Failure(403, "Course not purchased");
                }
                return course;
            }
        }
        throw new StubServer.Failure(404, "No such course");
    }

    private Map<String, JsonObject> mine(StubServer.Call c) {
        return certificates.computeIfAbsent(StubServer.user(c).id, k -> new LinkedHashMap<>());
    }

    private Object attributes(StubServer.Call c) {
        JsonObject course = course(c, c.str("packageId"));
        StubServer.User user = StubServer.user(c);
        JsonObject out = new JsonObject();
        out.addProperty("title", "Certificate of completion");
        out.addProperty("description", "Your certificate for " + course.get("title").getAsString() + " shows these details.");
        JsonArray attributes = new JsonArray();
        attributes.add(attribute("Name", user.name));
        attributes.add(attribute("Email", user.email));
        out.add("attributes", attributes);
        return StubServer.ok(out);
    }

    private static JsonObject attribute(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }

    private Object generate(StubServer.Call c) {
        String packageId = c.str("packageId");
        JsonObject course = course(c, packageId);
        JsonObject fields = fields(c);
        Map<String, JsonObject> mine = mine(c);
        synchronized (mine) {
            JsonObject cert = new JsonObject();
            cert.addProperty("packageId", Integer.parseInt(packageId));
            cert.addProperty("title", course.get("title").getAsString() + " - " + fields.get("Name").getAsString());
            cert.addProperty("certificateType", 2);
            cert.addProperty("userCampaignId", StubServer.user(c).id + "-" + packageId);
            cert.addProperty("certificateUrl", baseUrl.get() + "/app/certificates/" + StubServer.user(c).id + "-" + packageId + ".pdf");
            cert.add("fields", fields);
            mine.put(packageId, cert);
            return answer(cert);
        }
    }

    private Object edit(StubServer.Call c) {
        Map<String, JsonObject> mine = mine(c);
        synchronized (mine) {
            JsonObject cert = mine.get(c.str("packageId"));
            if (cert == null || !cert.get("userCampaignId").getAsString().equals(c.str("userCampaignId"))) {
                throw new StubServer.Failure(404, "No such certificate");
            }
            JsonObject fields = fields(c);
            cert.add("fields", fields);
            return answer(cert);
        }
    }

    /** The filled-in fields; the name must be given. */
    private static JsonObject fields(StubServer.Call c) {
        JsonElement f = c.in().get("fields");
        if (f == null || !f.isJsonObject() || !f.getAsJsonObject().has("Name") || f.getAsJsonObject().get("Name").getAsString().isBlank()) {
            throw new StubServer.Failure(400, "Name is required");
        }
        return f.getAsJsonObject();
    }

    private static JsonObject answer(JsonObject cert) {
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("certificateUrl", cert.get("certificateUrl").getAsString());
        out.addProperty("userCampaignId", cert.get("userCampaignId").getAsString());
        out.addProperty("success", true);
        return out;
    }

    private Object list(StubServer.Call c) {
        JsonArray data = new JsonArray();
        Map<String, JsonObject> mine = mine(c);
        synchronized (mine) {
            for (JsonObject cert : mine.values()) {
                JsonObject row = cert.deepCopy();
                row.remove("fields");
                data.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", 200);
        out.addProperty("message", "ok");
        out.add("data", data);
        out.addProperty("success", true);
        return out;
    }
}
