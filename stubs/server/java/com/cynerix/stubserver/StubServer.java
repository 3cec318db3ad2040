/*
 * StubServer: a stand-in for the app's backend, for local runs and tests. It is not the real service.
 * It listens on 127.0.0.1 only, is seeded from the class path resource /stubserver/seed.json (or the
 * file stubs/server/resources/stubserver/seed.json) and keeps users, passwords, OTPs, tokens, points,
 * referrals and device data in memory. Purchases and entitlements answer unpaid; only a test's own
 * call to grantPackage marks a package as bought for a user.
 *
 * A request path is /<prefix>/<endpoint>. The prefix stands for one of the app's base URLs (user, api,
 * extra, store, app, gold, ...); endpoints are looked up without it. /files/... serves the pages and
 * files that content items link to.
 */
package com.cynerix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long OTP_LIFETIME_MS = 10 * 60 * 1000L;
    private static volatile StubServer current;
    private LibraryRoutes library;
    private LiveRoutes live;
    private DoubtRoomRoutes doubtRooms;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    final JsonObject seed;
    private final Map<String, Route> routes = new HashMap<>();
    /** Pages under /files/<folder>/<name>.html that a route class serves: folder -> name -> HTML or null. */
    final Map<String, java.util.function.Function<String, String>> pages = new HashMap<>();
    private final Map<String, JsonObject> items = new HashMap<>();
    private final Map<String, User> usersByEmail = new ConcurrentHashMap<>();
    private final Map<String, User> usersByToken = new ConcurrentHashMap<>();
    private final Map<String, Otp> otps = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> deviceTokens = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(1);
    private final SecureRandom random = new SecureRandom();

    static final class User {
        final long id;
        final String email;
        String name;
        String password;
        int points;
        String referrerId;
        JsonObject deviceDetails;
        final Set<String> packages = ConcurrentHashMap.newKeySet();

        User(long id, String email, String name, String password) {
            this.id = id;
            this.email = email;
            this.name = name;
            this.password = password;
        }
    }

    private record Otp(String code, long expiresAt) {
    }

    interface Route {
        Object handle(Call call) throws IOException;
    }

    /** A route's answer that sends the client on to another address (307). */
    record Redirect(String location) {
    }

    /** Closed by stop(): listeners that routes run beside the HTTP server. */
    final List<java.io.Closeable> closeOnStop = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** One request: its endpoint, the query, form and JSON body values merged, and the caller. */
    record Call(String method, String endpoint, JsonObject in, User user) {
        String str(String key) {
            JsonElement e = in.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        int num(String key, int fallback) {
            String s = str(key);
            try {
                return s == null ? fallback : (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new Failure(400, "Bad number: " + key);
            }
        }
    }

    /** Answered with the error body the app's volley layer parses (ResponseError). */
    static final class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StubServer(int port) throws IOException {
        seed = loadSeed();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            User user = new User(o.get("id").getAsLong(), o.get("email").getAsString(), o.get("name").getAsString(),
                    o.get("password").getAsString());
            user.points = o.has("points") ? o.get("points").getAsInt() : 0;
            user.referrerId = o.has("referrerId") ? o.get("referrerId").getAsString() : null;
            usersByEmail.put(user.email, user);
            nextUserId.set(Math.max(nextUserId.get(), user.id + 1));
        }
        for (String kind : new String[]{"currentAffairs", "jobAlerts", "articles", "appAlerts", "magazines", "capsules", "quizzes"}) {
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                items.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
            }
        }
        registerRoutes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        current = server;
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        for (java.io.Closeable c : closeOnStop) {
            try {
                c.close();
            } catch (IOException ignored) {
                // Already closed.
            }
        }
        if (current == this) {
            current = null;
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stub server on " + server.baseUrl() + " (prefixes /user/ /api/ /extra/ /store/ /app/ /gold/)");
        Thread.currentThread().join();
    }

    // Test-only hooks -------------------------------------------------------------------------

    /** Test-only: the OTP last sent to this email by the running server, or null. */
    public static String otpFor(String email) {
        Otp otp = running().otps.get(normalize(email));
        return otp == null ? null : otp.code();
    }

    /** Test-only: the page the user's e-book was last saved at (PDFViewActivity), or null. */
    public static Integer ebookPage(String email, int ebookId) {
        User user = running().usersByEmail.get(normalize(email));
        return user == null ? null : running().library.ebookPage(user.id, ebookId);
    }

    /** Test-only: marks a package as bought for a user; nothing else ever does. */
    public static void grantPackage(String email, String packageId) {
        User user = running().usersByEmail.get(normalize(email));
        if (user == null) {
            throw new IllegalArgumentException("No user " + email);
        }
        user.packages.add(packageId);
    }

    /** Test-only: the admin changes a number in the app config that appConfig/latest hands out. */
    public static void adminSetsConfig(String key, long value) {
        running().seed.getAsJsonObject("config").addProperty(key, value);
    }

    /** Test-only: the admin sets a text of the app config (e.g. "helpUrl"), or takes it out with null. */
    public static void adminSetsConfig(String key, String value) {
        if (value == null) {
            running().seed.getAsJsonObject("config").remove(key);
        } else {
            running().seed.getAsJsonObject("config").addProperty(key, value);
        }
    }

    /** Test-only: the rating that the user of email gave the class of this recording (videos/feedback), or null. */
    public static JsonObject classRating(String recordingId, String email) {
        User user = running().usersByEmail.get(normalize(email));
        return user == null ? null : VideoRoutes.feedbackOf(user.id, recordingId);
    }

    /** Test-only: the rating that the user of email posted for a doubt room, or null. */
    public static JsonObject doubtRoomRating(int chatRoomId, String email) {
        User user = running().usersByEmail.get(normalize(email));
        return user == null ? null : running().doubtRooms.rating(chatRoomId, user.id);
    }

    /** Test-only: the class's teacher brings a student onto its stage (true) or takes them off. */
    public static void teacherSetsOnStage(String channelId, String userId, boolean onStage) {
        running().live.setOnStage(channelId, userId, onStage);
    }

    /** Test-only: the class's teacher mutes or unmutes a student on its stage (sent over the chat socket). */
    public static void teacherMutesOnStage(String channelId, String userId, boolean muted) {
        running().live.muteOnStage(channelId, userId, muted);
    }

    /** Test-only: the class's teacher moves the stage camera to a corner (sent over the chat socket). */
    public static void teacherSetsCameraPosition(String channelId, String position) {
        running().live.setCameraPosition(channelId, position);
    }

    /** Test-only: the class's teacher removes a student from its chat (an error on their chat socket). */
    public static void teacherRemovesFromChat(String channelId, String userId) {
        running().live.removeFromChat(channelId, userId);
    }

    /** Test-only: the class's teacher switches a chat setting: "chatOn", "privateMode" or "handRaiseOn" (sent over the chat socket). */
    public static void teacherSetsChat(String channelId, String setting, boolean on) {
        running().live.setChatSetting(channelId, setting, on);
    }

    /** Test-only: the class's teacher deletes a message of its chat (sent over the chat socket). */
    public static void teacherDeletesMessage(String channelId, String messageId) {
        running().live.deleteMessage(channelId, messageId);
    }

    /** Test-only: the class's teacher pins a message of its chat (sent over the chat socket). */
    public static void teacherPinsMessage(String channelId, String messageId) {
        running().live.pinMessage(channelId, messageId);
    }

    /** Test-only: the class's teacher starts a named key moment (start) or ends the running one (sent over the chat socket). */
    public static void teacherBookmarks(String channelId, String name, boolean start) {
        running().live.bookmark(channelId, name, start);
    }

    /** Test-only: the class's teacher extends it by some minutes (sent over the chat socket). */
    public static void teacherExtendsClass(String channelId, int minutes) {
        running().live.extendClass(channelId, minutes);
    }

    /** Test-only: the class's teacher closes it (its stream ends; "classExit" over the chat socket). */
    public static void teacherEndsClass(String channelId) {
        running().live.endClass(channelId);
    }

    /** Test-only: the class's teacher starts one of its seeded polls (sent over the chat socket). */
    public static void teacherStartsPoll(String channelId, int pollId, int seconds) {
        running().live.startPoll(channelId, pollId, seconds);
    }

    /** Test-only: the class's teacher publishes a poll's result (sent over the chat socket). */
    public static void teacherPublishesPollResult(String channelId, int pollId) {
        running().live.publishPollResult(channelId, pollId);
    }

    /** Test-only: the class's teacher gives the open poll more seconds (sent over the chat socket). */
    public static void teacherExtendsPollTime(String channelId, int seconds) {
        running().live.extendPollTime(channelId, seconds);
    }

    /** Test-only: the class's teacher shares a handout in its chat. */
    public static void teacherPostsHandout(String channelId, String title, String link) {
        running().live.postHandout(channelId, title, link);
    }

    /** Test-only: the participant token the class's teacher joins its stage with. */
    public static String teacherStageToken(String channelId) {
        return running().live.teacherStageToken(channelId);
    }

    /** Entitlement check for purchase endpoints: true only after grantPackage. */
    boolean isPurchased(User user, String packageId) {
        return user != null && user.packages.contains(packageId);
    }

    private static StubServer running() {
        StubServer server = current;
        if (server == null) {
            throw new IllegalStateException("StubServer is not running");
        }
        return server;
    }

    // Routes ----------------------------------------------------------------------------------

    private void registerRoutes() {
        routes.put("appConfig/latest", c -> config());
        Route exams = c -> ok(examLists());
        routes.put("GlobalConfig/exams/list", exams);
        routes.put("GlobalConfig/v2/exams/list", exams);
        routes.put("GlobalConfig/v2/exam/list", exams);
        routes.put("v1/exam-data", c -> ok(examData(c.str("tagId"))));

        routes.put("login", this::login);
        routes.put("register", this::register);
        routes.put("changePassword", this::setPasswordWithOtp);
        routes.put("api/v2/changePassword", this::changePassword);
        routes.put("forgotPassword", this::forgotPassword);
        routes.put("verifyOTP", this::verifyOtp);
        routes.put("updateGcmId", this::deviceToken);
        routes.put("updateFcmId", this::deviceToken);
        routes.put("analytics/user-analytics/user/updateDeviceDetails", this::deviceDetails);

        routes.put("currentaffairs/list", list("currentAffairs"));
        routes.put("jobalerts/list", list("jobAlerts"));
        routes.put("articles/list", list("articles"));
        routes.put("alerts/list", list("appAlerts"));
        routes.put("magazines/magazinesList", list("magazines"));
        routes.put("capsules/capsulesList", list("capsules"));
        routes.put("testseries/v2/mockTestList", list("quizzes"));

        routes.put("analytics/user-analytics/referral/getCount", c -> ok(referralCount(user(c))));
        routes.put("analytics/user-analytics/get/userPoints", c -> ok(user(c).points));
        routes.put("analytics/user-analytics/user/setPoints", this::setPoints);
        routes.put("analytics/user-analytics/referral/addPoints", this::addReferralPoints);
        QuizRoutes.register(routes, seed, items);
        QuizRoutes.registerEngine(routes, seed, this::baseUrl);
        live = new LiveRoutes(this, seed);
        live.register(routes);
        new MyContentRoutes(this).register(routes);
        SocialRoutes.register(seed, routes);
        new UploadRoutes(this::baseUrl).register(routes);
        doubtRooms = new DoubtRoomRoutes(this, seed);
        doubtRooms.register(routes);
        VideoRoutes.register(routes, seed, this::baseUrl);
        new FlutterVideoRoutes(seed).register(routes);
        new YouTubeRoutes(seed).register(routes);
        new StoreRoutes(this, seed.getAsJsonObject("store")).register(routes);
        new FreeLiveClassRoutes(this, seed).register(routes);
        CoinRoutes.register(routes);
        new ProfileRoutes().register(routes);
        new SearchRoutes(seed).register(routes);
        library = new LibraryRoutes(seed, this::toSyncItem);
        library.register(routes);
        new PaidContentRoutes().register(routes);
        new BackgroundRoutes(seed).register(routes);
        new CertificateRoutes(seed.getAsJsonObject("videos"), this::baseUrl).register(routes);
    }

    private JsonObject config() {
        JsonObject out = seed.getAsJsonObject("config").deepCopy();
        if (out.has("promoURL")) {
            out.addProperty("promoURL", absolute(out.get("promoURL").getAsString()));
        }
        out.addProperty("success", true);
        return out;
    }

    private JsonObject login(Call c) {
        requireEmailProvider(c);
        User user = usersByEmail.get(normalize(c.str("email")));
        String password = c.str("sec");
        if (user == null || user.password == null || password == null || !user.password.equals(password)) {
            throw new Failure(400, "Incorrect email or password");
        }
        return session(user, "Logged in");
    }

    private JsonObject register(Call c) {
        requireEmailProvider(c);
        if (c.str("otp") != null) {
            return setPasswordWithOtp(c);
        }
        String email = requireEmail(c.str("email"));
        String password = requirePassword(c.str("sec"));
        if (usersByEmail.containsKey(email)) {
            throw new Failure(400, "This email is already registered");
        }
        User user = addUser(email, c.str("name"), password);
        String referrer = c.str("referralId");
        if (referrer != null && !referrer.equals(String.valueOf(user.id)) && userById(referrer) != null) {
            user.referrerId = referrer;
        }
        return session(user, "Registered");
    }

    /** Sets the password of the email's account (creating it) once the emailed OTP is shown. */
    private JsonObject setPasswordWithOtp(Call c) {
        String email = requireEmail(c.str("email"));
        String password = requirePassword(c.str("sec"));
        checkOtp(email, c.str("otp"));
        otps.remove(email);
        User user = usersByEmail.get(email);
        if (user == null) {
            user = addUser(email, c.str("name"), password);
        }
        user.password = password;
        return session(user, "Password set");
    }

    private JsonObject changePassword(Call c) {
        User user = user(c);
        if (user.password == null || !user.password.equals(c.str("oldPassword"))) {
            throw new Failure(400, "Current password is wrong");
        }
        user.password = requirePassword(c.str("newPassword"));
        JsonObject session = session(user, "Password changed");
        JsonObject data = new JsonObject();
        data.add("userInfo", session.get("userInfo"));
        data.add("jwtToken", session.get("jwtToken"));
        JsonObject out = message("Password changed");
        out.add("data", data);
        return out;
    }

    private JsonObject forgotPassword(Call c) {
        String email = requireEmail(c.str("emailId") != null ? c.str("emailId") : c.str("email"));
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(email, new Otp(code, System.currentTimeMillis() + OTP_LIFETIME_MS));
        JsonObject data = new JsonObject();
        JsonArray senders = new JsonArray();
        senders.add("noreply@127.0.0.1");
        data.add("senderList", senders);
        data.addProperty("template", "Your one-time password is ######");
        JsonObject out = message("OTP sent to " + email);
        out.add("data", data);
        return out;
    }

    private JsonObject verifyOtp(Call c) {
        checkOtp(requireEmail(c.str("email")), c.str("otp"));
        return message("OTP verified");
    }

    /** updateGcmId / updateFcmId: keeps the push token with its user and language. */
    private JsonObject deviceToken(Call c) {
        String token = c.str("deviceToken") != null ? c.str("deviceToken") : c.str("fcmId");
        if (token == null || token.isEmpty()) {
            throw new Failure(400, "deviceToken is required");
        }
        JsonObject record = c.in().deepCopy();
        User user = c.user() != null ? c.user() : usersByEmail.get(normalize(c.str("email")));
        if (user != null) {
            record.addProperty("userId", user.id);
        }
        deviceTokens.put(token, record);
        return message("Device token saved");
    }

    private JsonObject deviceDetails(Call c) {
        user(c).deviceDetails = c.in().deepCopy();
        return message("Device details saved");
    }

    private JsonObject setPoints(Call c) {
        User user = user(c);
        int points = c.num("points", -1);
        if (points < 0) {
            throw new Failure(400, "points must be zero or more");
        }
        CoinRoutes.record(user, points - user.points, points > user.points ? "Coins earned" : "Coins used");
        user.points = points;
        return ok(pointsData(user));
    }

    /** Applies a referral once per user: the referrer gets referrerPoints; the caller adds its own. */
    private JsonObject addReferralPoints(Call c) {
        User user = user(c);
        String referrerId = c.str("referrerId");
        User referrer = referrerId == null ? null : userById(referrerId);
        if (referrer == null || referrer == user || user.referrerId != null && !user.referrerId.equals(referrerId)) {
            JsonObject out = message("Referral not applicable");
            out.addProperty("success", false);
            return out;
        }
        if (user.referrerId == null) {
            user.referrerId = referrerId;
            int defaultPoints = seed.getAsJsonObject("config").get("referrerPoints").getAsInt();
            int referrerPoints = c.num("referrerPoints", defaultPoints);
            referrer.points += referrerPoints;
            CoinRoutes.record(referrer, referrerPoints, "Referral bonus");
        }
        return ok(pointsData(user));
    }

    private int referralCount(User user) {
        String id = String.valueOf(user.id);
        int count = 0;
        for (User u : usersByEmail.values()) {
            if (id.equals(u.referrerId)) {
                count++;
            }
        }
        return count;
    }

    // List syncs --------------------------------------------------------------------------------

    /**
     * A sync list: items of the asked exam, language, category, subject and type, newest first.
     * With updatedAt and isForward=true it returns the next page of items newer than updatedAt;
     * with isForward=false the page just older than it; without updatedAt the newest page.
     */
    private Route list(String kind) {
        return c -> {
            List<JsonObject> matches = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray(kind)) {
                if (matches(e.getAsJsonObject(), c)) {
                    matches.add(e.getAsJsonObject());
                }
            }
            Comparator<JsonObject> byTime = Comparator.comparingLong(o -> o.get("updatedAt").getAsLong());
            int size = Math.max(1, Math.min(100, c.num("size", 20)));
            String since = c.str("updatedAt");
            List<JsonObject> page;
            if (since != null && Boolean.parseBoolean(c.str("isForward"))) {
                long t = Long.parseLong(since);
                page = matches.stream().filter(o -> o.get("updatedAt").getAsLong() > t).sorted(byTime).limit(size).toList();
            } else {
                long t = since == null ? Long.MAX_VALUE : Long.parseLong(since);
                page = matches.stream().filter(o -> o.get("updatedAt").getAsLong() < t).sorted(byTime.reversed()).limit(size).toList();
            }
            JsonArray data = new JsonArray();
            page.stream().sorted(byTime.reversed()).forEach(o -> data.add(toSyncItem(kind, o)));
            return ok(data);
        };
    }

    private static boolean matches(JsonObject item, Call c) {
        String exam = c.str("examId");
        if (exam != null && !item.getAsJsonArray("exl").contains(new JsonPrimitive(exam))) {
            return false;
        }
        String type = c.str("type");
        return same(c.str("language"), item, "languageid") && same(c.str("category"), item, "category")
                && same(c.str("subject"), item, "subjectid") && ("ALL".equalsIgnoreCase(type) || same(type, item, "type"));
    }

    private static boolean same(String wanted, JsonObject item, String key) {
        return wanted == null || item.has(key) && wanted.equalsIgnoreCase(item.get(key).getAsString());
    }

    private JsonObject toSyncItem(String kind, JsonObject seedItem) {
        JsonObject out = seedItem.deepCopy();
        out.remove("html");
        JsonArray questions = (JsonArray) out.remove("questions");
        String id = out.get("id").getAsString();
        if (!out.has("createdAt")) {
            out.add("createdAt", out.get("updatedAt"));
        }
        out.addProperty("published", true);
        switch (kind) {
            case "quizzes" -> {
                out.addProperty("contentLink", absolute("/files/quiz/" + id + ".zip"));
                out.addProperty("noOfQuestions", questions.size());
                out.addProperty("marks", questions.size() * out.get("positive").getAsFloat());
            }
            case "magazines", "capsules" -> {
                out.addProperty("contentLink", absolute("/files/epub/" + id + ".epub"));
                if (out.remove("pdfPages") != null) {
                    out.addProperty("pdf", absolute("/files/pdf/" + id + ".pdf"));
                }
            }
            default -> out.addProperty("contentLink", absolute("/files/html/" + id + ".html"));
        }
        return out;
    }

    // Exams -------------------------------------------------------------------------------------

    /** Every exam with its languages, subjects, study materials and (empty) navigation strips. */
    private JsonObject examLists() {
        JsonArray exams = new JsonArray();
        JsonArray subjects = new JsonArray();
        JsonArray materials = new JsonArray();
        JsonArray navl = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("exams")) {
            JsonObject exam = e.getAsJsonObject();
            for (JsonElement lang : exam.getAsJsonArray("languages")) {
                JsonObject row = new JsonObject();
                row.add("id", exam.get("id"));
                row.add("dpn", exam.get("displayName"));
                row.add("dsc", exam.get("description"));
                row.add("lni", lang);
                exams.add(row);
            }
            subjects.addAll(subjectRows(e.getAsJsonObject()));
            materials.addAll(materialRows(e.getAsJsonObject()));
            JsonObject nav = new JsonObject();
            nav.add("examId", exam.get("id"));
            nav.add("data", new JsonArray());
            navl.add(nav);
        }
        JsonObject out = new JsonObject();
        out.add("exams", exams);
        JsonArray languages = new JsonArray();
        for (JsonElement l : seed.getAsJsonArray("languages")) {
            JsonObject row = l.getAsJsonObject().deepCopy();
            row.add("dpn", row.get("displayName"));
            row.add("lcl", row.get("locale"));
            languages.add(row);
        }
        out.add("languages", languages);
        out.add("subjects", subjects);
        out.add("materials", materials);
        out.add("navl", navl);
        return out;
    }

    /** One exam's data by its tag id (or id): languages, subjects, materials, categories. */
    private JsonObject examData(String tagId) {
        for (JsonElement e : seed.getAsJsonArray("exams")) {
            JsonObject exam = e.getAsJsonObject();
            if (exam.get("tagId").getAsString().equals(tagId) || exam.get("id").getAsString().equals(tagId)) {
                JsonArray languages = new JsonArray();
                for (JsonElement l : seed.getAsJsonArray("languages")) {
                    if (exam.getAsJsonArray("languages").contains(l.getAsJsonObject().get("id"))) {
                        JsonObject row = l.getAsJsonObject().deepCopy();
                        row.add("dpn", row.get("displayName"));
                        row.add("lcl", row.get("locale"));
                        languages.add(row);
                    }
                }
                JsonObject category = new JsonObject();
                category.add("categoryId", exam.get("id"));
                category.add("categories", new JsonArray());
                JsonArray categories = new JsonArray();
                categories.add(category);
                JsonObject out = new JsonObject();
                out.add("languages", languages);
                out.add("subjects", subjectRows(exam));
                out.add("materials", materialRows(exam));
                out.add("selectedCategories", categories);
                return out;
            }
        }
        throw new Failure(404, "No exam with tag " + tagId);
    }

    private JsonArray subjectRows(JsonObject exam) {
        JsonArray rows = new JsonArray();
        for (JsonElement s : exam.getAsJsonArray("subjects")) {
            JsonObject subject = s.getAsJsonObject();
            for (JsonElement lang : exam.getAsJsonArray("languages")) {
                JsonElement name = subject.getAsJsonObject("names").get(lang.getAsString());
                if (name != null) {
                    JsonObject row = new JsonObject();
                    row.add("id", subject.get("id"));
                    row.add("exi", exam.get("id"));
                    row.add("lni", lang);
                    row.add("displayName", name);
                    row.add("dpn", name);
                    row.add("subjTagId", subject.get("tagId"));
                    row.addProperty("langTagId", languageTagId(lang.getAsString()));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private JsonArray materialRows(JsonObject exam) {
        JsonArray rows = new JsonArray();
        for (JsonElement m : seed.getAsJsonArray("materials")) {
            JsonObject material = m.getAsJsonObject();
            for (JsonElement lang : exam.getAsJsonArray("languages")) {
                JsonElement name = material.getAsJsonObject("names").get(lang.getAsString());
                if (name != null) {
                    JsonObject row = new JsonObject();
                    row.add("id", material.get("id"));
                    row.add("exi", exam.get("id"));
                    row.add("lni", lang);
                    row.add("dpn", name);
                    row.add("tmt", material.get("tmt"));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private int languageTagId(String languageId) {
        for (JsonElement l : seed.getAsJsonArray("languages")) {
            if (l.getAsJsonObject().get("id").getAsString().equals(languageId)) {
                return l.getAsJsonObject().get("languageTagId").getAsInt();
            }
        }
        return 0;
    }

    // Files -------------------------------------------------------------------------------------

    /** html/ID.html, quiz/ID.zip (meta + ques with the answer key), epub/ID.epub and pdf/ID.pdf, built from the seed. */
    private void serveFile(HttpExchange ex, String file) throws IOException {
        int slash = file.indexOf('/');
        int dot = file.lastIndexOf('.');
        JsonObject item = slash < 0 || dot < slash ? null : items.get(file.substring(slash + 1, dot));
        String type = slash < 0 ? "" : file.substring(0, slash) + file.substring(dot);
        java.util.function.Function<String, String> pageOf = slash < 0 || dot < slash ? null : pages.get(file.substring(0, slash));
        String html = pageOf == null ? null : pageOf.apply(file.substring(slash + 1, dot));
        if (html != null) {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        } else if (item != null && type.equals("html.html") && item.has("html")) {
            send(ex, 200, "text/html; charset=utf-8", page(item).getBytes(UTF_8));
        } else if (item != null && type.equals("quiz.zip") && item.has("questions")) {
            send(ex, 200, "application/zip", zip(quizFiles(item), false));
        } else if (item != null && type.equals("epub.epub") && item.has("html")) {
            send(ex, 200, "application/epub+zip", zip(epubFiles(item), true));
        } else if (item != null && type.equals("pdf.pdf") && item.has("pdfPages")) {
            send(ex, 200, "application/pdf", LibraryRoutes.pdf(item.get("title").getAsString(), item.get("pdfPages").getAsInt()));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(UTF_8));
        }
    }

    private static String page(JsonObject item) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(item.get("title").getAsString())
                + "</title></head><body>" + item.get("html").getAsString() + "</body></html>";
    }

    /**
     * A daily quiz as the app unpacks it: "meta" (totals, timing, marking) and "ques" (questions,
     * options with co = 1 on the key's answer, solutions). The app's quiz reader rewrites Latin
     * letters in these texts, so the seed writes its questions in digits and symbols only.
     */
    static Map<String, byte[]> quizFiles(JsonObject quiz) {
        JsonArray questions = quiz.getAsJsonArray("questions");
        String subject = quiz.get("subjectid").getAsString();
        float positive = quiz.get("positive").getAsFloat();
        int time = quiz.get("timeLimit").getAsInt();
        JsonArray list = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            JsonArray options = new JsonArray();
            JsonArray texts = q.getAsJsonArray("options");
            for (int j = 0; j < texts.size(); j++) {
                JsonObject option = text(texts.get(j).getAsString());
                option.addProperty("co", j + 1 == q.get("answer").getAsInt() ? 1 : 0);
                options.add(option);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", quiz.get("id").getAsString() + "_" + (i + 1));
            if (quiz.has("mappingId")) {
                // A package test's question is known to the store by its mapping id (the test's mapping id and its number).
                row.addProperty("qMapId", quiz.get("mappingId").getAsString() + (i + 1));
            }
            row.addProperty("secid", "1");
            row.addProperty("subject", subject);
            row.add("q", text(q.get("q").getAsString()));
            row.add("opt", options);
            row.add("so", text(q.get("solution").getAsString()));
            list.add(row);
        }
        JsonObject ques = new JsonObject();
        ques.add("list", list);
        JsonObject section = new JsonObject();
        section.addProperty("subject", subject);
        section.addProperty("time", time);
        section.addProperty("marks", String.valueOf(questions.size() * positive));
        JsonArray sections = new JsonArray();
        sections.add(section);
        JsonObject meta = new JsonObject();
        meta.addProperty("totalq", questions.size());
        meta.addProperty("time", time);
        meta.addProperty("totalm", (int) (questions.size() * positive));
        meta.addProperty("correct", positive);
        meta.add("penalty", quiz.get("negative"));
        meta.add("sections", sections);
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("meta", meta.toString().getBytes(UTF_8));
        files.put("ques", ques.toString().getBytes(UTF_8));
        return files;
    }

    private static JsonObject text(String t) {
        JsonObject o = new JsonObject();
        o.addProperty("ty", 1);
        o.addProperty("t", t);
        return o;
    }

    private static Map<String, byte[]> epubFiles(JsonObject item) {
        String id = item.get("id").getAsString();
        String title = escape(item.get("title").getAsString());
        String lang = "HINDI".equals(item.get("languageid").getAsString()) ? "hi" : "en";
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("mimetype", "application/epub+zip".getBytes(UTF_8));
        files.put("META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile "
                + "full-path=\"content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes(UTF_8));
        files.put("content.opf", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                + "version=\"2.0\" unique-identifier=\"uid\"><metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<dc:identifier id=\"uid\">" + id + "</dc:identifier><dc:title>" + title + "</dc:title><dc:language>" + lang
                + "</dc:language></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                + "<spine toc=\"ncx\"><itemref idref=\"c1\"/></spine></package>").getBytes(UTF_8));
        files.put("toc.ncx", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                + "version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\"" + id + "\"/></head><docTitle><text>" + title
                + "</text></docTitle><navMap><navPoint id=\"p1\" playOrder=\"1\"><navLabel><text>" + title
                + "</text></navLabel><content src=\"c1.xhtml\"/></navPoint></navMap></ncx>").getBytes(UTF_8));
        files.put("c1.xhtml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                + title + "</title></head><body>" + item.get("html").getAsString() + "</body></html>").getBytes(UTF_8));
        return files;
    }

    /** Zips the files in order; for an EPUB the first entry (mimetype) is stored uncompressed. */
    static byte[] zip(Map<String, byte[]> files, boolean epub) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            boolean first = true;
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                ZipEntry entry = new ZipEntry(f.getKey());
                if (epub && first) {
                    CRC32 crc = new CRC32();
                    crc.update(f.getValue());
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(f.getValue().length);
                    entry.setCrc(crc.getValue());
                }
                first = false;
                zip.putNextEntry(entry);
                zip.write(f.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // Plumbing ----------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            // A path of one segment (a Retrofit path with a leading slash drops the base URL's) is its own endpoint.
            int slash = Math.max(path.indexOf('/', 1), 0);
            Route route = slash < 0 ? null : routes.get(path.substring(slash + 1));
            // A route ending in "/" takes the ids that follow it (e.g. posts/<id>.json).
            for (int cut = path.lastIndexOf('/'); route == null && slash >= 0 && cut > slash; cut = path.lastIndexOf('/', cut - 1)) {
                route = routes.get(path.substring(slash + 1, cut + 1));
            }
            if (route == null) {
                throw new Failure(404, "No such endpoint");
            }
            String token = ex.getRequestHeaders().getFirst("X-JWT-Token");
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (token == null && auth != null) {
                token = auth.startsWith("Bearer ") ? auth.substring(7) : auth;
            }
            User user = token == null ? null : usersByToken.get(token);
            Object out = route.handle(new Call(ex.getRequestMethod(), path.substring(slash + 1), readInput(ex), user));
            if (out instanceof byte[] file) {
                send(ex, 200, "application/octet-stream", file);
                return;
            }
            if (out instanceof Redirect r) {
                ex.getResponseHeaders().set("Location", r.location());
                send(ex, 307, "text/plain", new byte[0]);
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
        } catch (Failure f) {
            send(ex, f.status, "application/json; charset=utf-8", errorBody(f.status, f.getMessage(), path));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", errorBody(500, String.valueOf(e), path));
        } finally {
            ex.close();
        }
    }

    /** Query parameters, then a form or JSON body, merged into one object. */
    private static JsonObject readInput(HttpExchange ex) throws IOException {
        JsonObject in = new JsonObject();
        addForm(in, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            addParts(in, ex.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9));
            return in;
        }
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (body.startsWith("\"")) {
            // a String body that Gson wrote as a JSON string (e.g. the contact upload's)
            body = JsonParser.parseString(body).getAsString().trim();
        }
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                in.add(e.getKey(), e.getValue());
            }
        } else if (body.startsWith("[")) {
            in.add("data", JsonParser.parseString(body));
        } else {
            addForm(in, body);
        }
        return in;
    }

    /** A multipart form: each part's text under its name, a file part's name under "<name>.filename". */
    private static void addParts(JsonObject in, byte[] body, String boundary) {
        String all = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            in.addProperty(name.group(1), new String(content.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), UTF_8));
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (file.find() && file.start() < split) {
                in.addProperty(name.group(1) + ".filename", file.group(1));
            }
        }
    }

    private static void addForm(JsonObject in, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            in.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private static byte[] errorBody(int status, String message, String path) {
        JsonObject error = new JsonObject();
        error.addProperty("timestamp", Instant.now().toString());
        error.addProperty("status", status);
        error.addProperty("error", status == 400 ? "Bad Request" : status == 401 ? "Unauthorized"
                : status == 403 ? "Forbidden" : status == 404 ? "Not Found" : "Internal Server Error");
        error.addProperty("message", message);
        error.addProperty("path", path);
        error.addProperty("success", false);
        error.addProperty("response", message);
        return error.toString().getBytes(UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    static JsonObject ok(Object data) {
        JsonObject out = message(null);
        out.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return out;
    }

    private static JsonObject message(String text) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        if (text != null) {
            out.addProperty("response", text);
        }
        return out;
    }

    private JsonObject session(User user, String text) {
        byte[] raw = new byte[24];
        random.nextBytes(raw);
        String token = HexFormat.of().formatHex(raw);
        usersByToken.put(token, user);
        JsonObject info = new JsonObject();
        info.addProperty("id", user.id);
        info.addProperty("name", user.name);
        info.addProperty("email", user.email);
        info.addProperty("status", 1);
        JsonObject out = message(text);
        out.addProperty("jwtToken", token);
        out.addProperty("jwtTokenNew", token);
        out.add("userInfo", info);
        return out;
    }

    private static JsonObject pointsData(User user) {
        JsonObject data = new JsonObject();
        data.addProperty("id", user.id);
        data.addProperty("points", user.points);
        return data;
    }

    private User addUser(String email, String name, String password) {
        String shown = name == null || name.isBlank() ? email.substring(0, email.indexOf('@')) : name;
        User user = new User(nextUserId.getAndIncrement(), email, shown, password);
        usersByEmail.put(email, user);
        return user;
    }

    private User userById(String id) {
        for (User u : usersByEmail.values()) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    static User user(Call c) {
        if (c.user() == null) {
            throw new Failure(401, "Login required");
        }
        return c.user();
    }

    private void checkOtp(String email, String code) {
        Otp otp = otps.get(email);
        if (otp == null || code == null || !otp.code().equals(code.trim()) || otp.expiresAt() < System.currentTimeMillis()) {
            throw new Failure(400, "Invalid or expired OTP");
        }
    }

    /** Google and Facebook tokens can't be checked here, so only email sign-in is served. */
    private static void requireEmailProvider(Call c) {
        String provider = c.str("providerName");
        if (provider != null && !"email".equals(provider)) {
            throw new Failure(400, "Sign-in with this provider is not available");
        }
    }

    private static String requireEmail(String email) {
        String e = normalize(email);
        if (e == null || !e.matches("[^@\\s]+@[^@\\s]+")) {
            throw new Failure(400, "A valid email is required");
        }
        return e;
    }

    private static String requirePassword(String password) {
        if (password == null || password.length() < 4) {
            throw new Failure(400, "Password must have at least 4 characters");
        }
        return password;
    }

    private static String normalize(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    private String absolute(String url) {
        return url.startsWith("/") ? baseUrl() + url : url;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) {
            in = Files.newInputStream(Path.of("stubs/server/resources/stubserver/seed.json"));
        }
        try (Reader reader = new InputStreamReader(in, UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
