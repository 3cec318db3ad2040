package com.cynerix.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stub server's own rules: passwords are checked, OTPs gate password setting, points need a token. */
public class StubServerTest {

    private final HttpClient client = HttpClient.newHttpClient();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HttpResponse<String> call(String path, String json, String token) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path));
        if (token != null) {
            b.header("X-JWT-Token", token);
        }
        if (json != null) {
            b.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(json));
        }
        return client.send(b.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JsonObject json(HttpResponse<String> r) {
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    @Test
    public void loginChecksPassword() throws Exception {
        HttpResponse<String> wrong = call("/user/login", "{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"nope\"}", null);
        assertEquals(400, wrong.statusCode());
        assertEquals("Incorrect email or password", json(wrong).get("message").getAsString());
        HttpResponse<String> right = call("/user/login", "{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}", null);
        assertEquals(200, right.statusCode());
        String token = json(right).get("jwtToken").getAsString();
        assertEquals(401, call("/extra/analytics/user-analytics/get/userPoints", null, null).statusCode());
        assertEquals(20, json(call("/extra/analytics/user-analytics/get/userPoints", null, token)).get("data").getAsInt());
    }

    @Test
    public void otpSetsPassword() throws Exception {
        assertEquals(200, call("/user/forgotPassword?emailId=demo@example.com", null, null).statusCode());
        String otp = StubServer.otpFor("demo@example.com");
        assertNotNull(otp);
        assertEquals(400, call("/user/verifyOTP", "{\"email\":\"demo@example.com\",\"otp\":\"x\"}", null).statusCode());
        assertEquals(200, call("/user/verifyOTP", "{\"email\":\"demo@example.com\",\"otp\":\"" + otp + "\"}", null).statusCode());
        String set = "{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"fresh99\",\"otp\":\"" + otp + "\"}";
        assertEquals(200, call("/user/register", set, null).statusCode());
        assertEquals(400, call("/user/register", set, null).statusCode());
        assertTrue(json(call("/user/login", "{\"email\":\"demo@example.com\",\"sec\":\"fresh99\"}", null)).has("jwtToken"));
    }
}
