/*
 * UploadRoutes: the stub server's signed-URL upload (a stand-in for the file service and its storage
 * bucket). A signed-in user asks for a signed address for a file name in a bucket; a PUT to that
 * address records the upload (the time it came); a PUT to an address not signed, or already used, is refused.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public final class UploadRoutes {

    /** Signed token → "bucket/fileName". */
    private static final Map<String, String> signed = new ConcurrentHashMap<>();
    /** "bucket/fileName" → when it was uploaded. */
    private static final Map<String, Long> stored = new ConcurrentHashMap<>();

    private final Supplier<String> baseUrl;

    UploadRoutes(Supplier<String> baseUrl) {
        this.baseUrl = baseUrl;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("file/generate/signed/url", this::sign);
        routes.put("signed-upload/", this::put);
    }

    /** Whether a file of that name was uploaded to the bucket. */
    public static boolean uploaded(String bucket, String fileName) {
        return stored.containsKey(bucket + "/" + fileName);
    }

    private JsonObject sign(StubServer.Call c) {
        if (c.user() == null) {
            throw new StubServer.Failure(401, "Login required");
        }
        String fileName = c.str("fileName");
        String bucket = c.str("bucket");
        if (fileName == null || fileName.isEmpty() || bucket == null || bucket.isEmpty()) {
            throw new StubServer.Failure(400, "fileName and bucket are required");
        }
        String token = UUID.randomUUID().toString();
        signed.put(token, bucket + "/" + fileName);
        JsonObject response = new JsonObject();
        response.addProperty("signedUrl", baseUrl.get() + "/api/signed-upload/" + token);
        response.addProperty("tempS3Url", baseUrl.get() + "/files/" + bucket + "/" + fileName);
        JsonObject data = new JsonObject();
        data.add("response", response);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    private JsonObject put(StubServer.Call c) {
        if (!"PUT".equals(c.method())) {
            throw new StubServer.Failure(405, "PUT only");
        }
        String key = signed.remove(c.endpoint().substring("signed-upload/".length()));
        if (key == null) {
            throw new StubServer.Failure(403, "Not a signed address");
        }
        stored.put(key, System.currentTimeMillis());
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        return out;
    }
}
