/*
 * ProfileRoutes: the stub server's mobile-number endpoints. Sending an OTP to a number gives a
 * uuid (and the SMS senders and template); verifying with that uuid and the code marks the number
 * verified for the signed-in user, if any. Codes live 10 minutes; a test reads one with otpFor.
 * updateProfile saves the signed-in user's name and answers the profile as saved.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ProfileRoutes {

    private static final long OTP_LIFETIME_MS = 10 * 60 * 1000L;
    private static volatile ProfileRoutes current;

    private record MobileOtp(String phone, String code, long expiresAt) {
    }

    private final SecureRandom random = new SecureRandom();
    /** By uuid: the number and code an OTP went out with. */
    private final Map<String, MobileOtp> otps = new ConcurrentHashMap<>();
    /** By phone: the uuid of its latest OTP. */
    private final Map<String, String> latest = new ConcurrentHashMap<>();
    /** By user id: the verified mobile number. */
    final Map<Long, String> mobiles = new ConcurrentHashMap<>();

    void register(Map<String, StubServer.Route> routes) {
        current = this;
        routes.put("api/v1/user/mobile/send-otp", this::sendOtp);
        routes.put("api/v1/user/mobile/verify-otp", this::verifyOtp);
        routes.put("updateProfile", this::updateProfile);
    }

    /** Test-only: the OTP last sent to this number by the running server, or null. */
    public static String otpFor(String phone) {
        ProfileRoutes routes = current;
        String uuid = routes == null ? null : routes.latest.get(phone);
        MobileOtp otp = uuid == null ? null : routes.otps.get(uuid);
        return otp == null ? null : otp.code();
    }

    /** Test-only: the number the running server holds as verified for this user, or null. */
    public static String verifiedMobile(long userId) {
        ProfileRoutes routes = current;
        return routes == null ? null : routes.mobiles.get(userId);
    }

    private Object sendOtp(StubServer.Call c) {
        String phone = c.str("phone");
        if (phone == null || !phone.matches("[6-9][0-9]{9}")) {
            throw new StubServer.Failure(400, "A valid 10-digit mobile number is required");
        }
        String uuid = UUID.randomUUID().toString();
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(uuid, new MobileOtp(phone, code, System.currentTimeMillis() + OTP_LIFETIME_MS));
        latest.put(phone, uuid);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        JsonArray senders = new JsonArray();
        senders.add("CYNRIX");
        data.add("senderList", senders);
        data.addProperty("template", "Your one-time password is ######");
        JsonObject out = StubServer.ok(data);
        out.addProperty("response", "OTP sent to " + phone);
        return out;
    }

    private Object verifyOtp(StubServer.Call c) {
        String uuid = c.str("uuid");
        MobileOtp otp = uuid == null ? null : otps.get(uuid);
        String code = c.str("otp");
        if (otp == null || !otp.phone().equals(c.str("phone")) || code == null || !otp.code().equals(code.trim())
                || otp.expiresAt() < System.currentTimeMillis()) {
            throw new StubServer.Failure(400, "Invalid or expired OTP");
        }
        otps.remove(uuid);
        latest.remove(otp.phone());
        if (c.user() != null) {
            mobiles.put(c.user().id, otp.phone());
        }
        JsonObject out = StubServer.ok(new JsonObject());
        out.addProperty("response", "Mobile number verified");
        return out;
    }

    private Object updateProfile(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        String name = c.str("name");
        if (name == null || name.isBlank()) {
            throw new StubServer.Failure(400, "Name is required");
        }
        String dob = c.str("dateOfBirth");
        String category = c.str("category");
        user.name = name.trim();
        JsonObject data = new JsonObject();
        data.addProperty("name", user.name);
        data.addProperty("dob", dob == null ? "" : dob);
        data.addProperty("category", category == null ? "" : category);
        JsonObject out = StubServer.ok(data);
        out.addProperty("response", "Profile updated");
        return out;
    }
}
