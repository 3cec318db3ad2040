package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;

import java.util.Map;

/**
 * The store part of the stub server: the test-series catalogue of the seed's "store" key, and what a user has
 * bought of it. Nothing here marks anything bought: only a test's own StubServer.grantPackage does.
 */
final class StoreRoutes {
    private final StubServer server;
    private final JsonObject store;
    /** Orders placed through createOrder, beside the seed's. */
    private final JsonArray placed = new JsonArray();
    /** How often each trending search was tapped, beside the seed's trends. */
    private final Map<String, Integer> trendTaps = new java.util.concurrent.ConcurrentHashMap<>();
    /** Help sessions opened here: session id to the caller's email. */
    private final Map<String, String> helpSessions = new java.util.LinkedHashMap<>();
    /** Each user's cart (product ids) and delivery addresses, by email. */
    private final Map<String, java.util.Set<String>> carts = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, JsonArray> addresses = new java.util.concurrent.ConcurrentHashMap<>();

    StoreRoutes(StubServer server, JsonObject store) {
        this.server = server;
        this.store = store;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/v1/test-series", this::purchasedTestSeries);
        routes.put("api/v1/test-series/", this::quizList);
        routes.put("api/v1/test-series/video-solution", this::videoSolutions);
        routes.put("v1/test-series/package-quizzes", this::packageQuizzes);
        routes.put("test-series-file/", this::testFile);
        // A placed order's status is asked for at <base>/<orderId>, its courier steps at its tracking link.
        if (store.has("orders")) {
            for (JsonElement e : store.getAsJsonArray("orders")) {
                String id = e.getAsJsonObject().get("id").getAsString();
                routes.put(id, c -> orderStatus(c, id));
            }
        }
        routes.put("v1/orders/", this::orderTracking);
        routes.put("v1/orders", c -> "POST".equals(c.method()) ? createOrder(c) : myOrders(c));
        routes.put("api/v1/orders", this::createOrder);
        routes.put("v1/orders/repurchase", this::createOrder);
        routes.put("v1/help/session", this::helpSession);
        routes.put("api/v2/users/isPaid", this::isPaid);
        routes.put("v2/isPkg/apurchased", this::packagePurchased);
        routes.put("v1/products/", this::productDetail);
        routes.put("v1/products", this::productList);
        routes.put("v1/store/search/trending", c -> "POST".equals(c.method()) ? trendTapped(c) : trending(c));
        routes.put("v1/store/search/suggestions", this::suggestions);
        routes.put("v1/store/categories", this::categories);
        routes.put("v1/store/exams", c -> StubServer.ok(exams()));
        // The order screen's order details (v1/order-details/<id>) and the best sellers it offers next (all the
        // catalogue's products: the seed does not sell them per exam).
        routes.put("v1/order-details/", c -> orderDetails(c, c.endpoint().substring("v1/order-details/".length())));
        routes.put("v1/top-sellers/", c -> StubServer.ok(store.has("products") ? store.getAsJsonArray("products").deepCopy() : new JsonArray()));
        // The caller's cart (products of the catalogue, kept per user), delivery addresses and the pin-code lookup.
        routes.put("v1/cart", c -> "POST".equals(c.method()) ? addToCart(c) : cart(c));
        routes.put("v2/cart", this::addToCart);
        routes.put("v1/cart/remove", this::removeFromCart);
        routes.put("v1/address", c -> "POST".equals(c.method()) ? saveAddress(c, null) : addresses(c));
        routes.put("v1/address/", c -> saveAddress(c, c.endpoint().substring("v1/address/".length())));
        routes.put("v1/pincode/", this::pincode);
        routes.put("v1/coupons", c -> StubServer.ok(store.has("coupons") ? store.getAsJsonArray("coupons").deepCopy() : new JsonArray()));
        routes.put("v1/coupons/apply", this::applyCoupon);
    }

    /** The caller's cart: product ids in the order they were added. */
    private java.util.Set<String> cartOf(StubServer.User user) {
        return carts.computeIfAbsent(user.email, k -> java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>()));
    }

    /** Adds the products of the body's id list to the caller's cart (unknown ids are refused) and answers the cart. */
    private JsonObject addToCart(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        for (JsonElement id : ids(c)) {
            product(id.getAsString());
            cartOf(user).add(id.getAsString());
        }
        return cart(c);
    }

    private JsonObject removeFromCart(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        for (JsonElement id : ids(c)) {
            cartOf(user).remove(id.getAsString());
        }
        return cart(c);
    }

    private static JsonArray ids(StubServer.Call c) {
        JsonElement data = c.in().get("data");
        if (data == null || !data.isJsonArray()) {
            throw new StubServer.Failure(400, "A list of product ids is required");
        }
        return data.getAsJsonArray();
    }

    /**
     * The cart's rows as the catalogue prices them; a product the caller already holds can't be bought again
     * (purchasable false, with the reason). The caller's coins are usable at the seed's per-rupee rate.
     */
    private JsonObject cart(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        JsonArray rows = new JsonArray();
        for (String id : new java.util.ArrayList<>(cartOf(user))) {
            JsonObject p = product(id);
            JsonObject row = new JsonObject();
            row.add("id", p.get("id"));
            row.addProperty("quantity", 1);
            row.add("title", p.get("title"));
            row.add("imageUrl", p.get("imgUrl"));
            row.add("maximumRetailPrice", p.get("maxPrice"));
            row.add("sellingPrice", p.get("price"));
            row.add("shippable", p.get("shippable"));
            boolean bought = server.isPurchased(user, id);
            row.addProperty("purchasable", !bought);
            if (bought) {
                row.addProperty("reason", "Already Purchased");
            }
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("carts", rows);
        data.add("couponDto", store.has("coupons") ? store.getAsJsonArray("coupons").deepCopy() : new JsonArray());
        data.addProperty("perRupeeCoins", 10);
        data.addProperty("totalUsableCoins", user.points);
        return StubServer.ok(data);
    }

    /** The caller's delivery addresses, oldest first. */
    private JsonObject addresses(StubServer.Call c) {
        return StubServer.ok(addressesOf(StubServer.user(c)).deepCopy());
    }

    private JsonArray addressesOf(StubServer.User user) {
        return addresses.computeIfAbsent(user.email, k -> new JsonArray());
    }

    /** Adds a delivery address (id null) or changes the caller's address of that id; answers the address as kept. */
    private JsonObject saveAddress(StubServer.Call c, String id) {
        StubServer.User user = StubServer.user(c);
        JsonArray mine = addressesOf(user);
        synchronized (mine) {
            JsonObject address = c.in().deepCopy();
            if (id == null) {
                address.addProperty("id", mine.size() + 1);
                mine.add(address);
                return StubServer.ok(address);
            }
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).getAsJsonObject().get("id").getAsString().equals(id)) {
                    address.addProperty("id", Integer.parseInt(id));
                    mine.set(i, address);
                    return StubServer.ok(address);
                }
            }
        }
        throw new StubServer.Failure(404, "No such address");
    }

    /**
     * Prices the body's packages with its coupon: the catalogue's selling prices added up, less the coupon's
     * discount (a flat amount or a percentage), never below 0. A coupon the seed does not offer is refused (400).
     */
    private JsonObject applyCoupon(StubServer.Call c) {
        StubServer.user(c);
        String code = c.str("couponCode");
        JsonObject coupon = null;
        if (store.has("coupons") && code != null) {
            for (JsonElement e : store.getAsJsonArray("coupons")) {
                if (e.getAsJsonObject().get("couponCode").getAsString().equalsIgnoreCase(code)) {
                    coupon = e.getAsJsonObject();
                }
            }
        }
        if (coupon == null) {
            throw new StubServer.Failure(400, "This coupon can't be applied");
        }
        JsonElement packages = c.in().get("packages");
        if (packages == null || !packages.isJsonArray()) {
            throw new StubServer.Failure(400, "A list of packages is required");
        }
        double total = 0;
        for (JsonElement id : packages.getAsJsonArray()) {
            total += product(id.getAsString()).get("price").getAsDouble();
        }
        double value = coupon.get("discountValue").getAsDouble();
        double discount = Math.min(total, "percentOff".equals(coupon.get("discountType").getAsString()) ? total * value / 100 : value);
        JsonObject data = new JsonObject();
        data.addProperty("couponValue", coupon.get("couponCode").getAsString());
        data.addProperty("basePrice", total);
        data.addProperty("discount", discount);
        data.addProperty("payablePrice", total - discount);
        data.addProperty("totalUsedCoins", 0);
        data.addProperty("perRupeeCoins", 10);
        return StubServer.ok(data);
    }

    /** v1/pincode/<code>: where a pin code the store delivers to is (the seed's "store.pincodes"); 404 where it does not. */
    private JsonArray pincode(StubServer.Call c) {
        String code = c.endpoint().substring("v1/pincode/".length());
        if (store.has("pincodes")) {
            for (JsonElement e : store.getAsJsonArray("pincodes")) {
                if (e.getAsJsonObject().get("pincode").getAsString().equals(code)) {
                    JsonArray out = new JsonArray();
                    out.add(e.deepCopy());
                    return out;
                }
            }
        }
        throw new StubServer.Failure(404, "No delivery to this pin code");
    }

    /** Whether the caller bought anything at all: true only after a test's own grant. */
    private JsonObject isPaid(StubServer.Call c) {
        return StubServer.ok(!StubServer.user(c).packages.isEmpty());
    }

    /** The caller's purchase of package pkgId: the purchase when granted, else none (data null). */
    private JsonObject packagePurchased(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        String id = c.str("pkgId");
        if (id == null || !server.isPurchased(user, id)) {
            return StubServer.ok(null);
        }
        JsonObject purchase = new JsonObject();
        purchase.addProperty("isPurchased", true);
        purchase.addProperty("isExpired", false);
        return StubServer.ok(purchase);
    }

    /** Opens a help session for the signed-in caller: a new session id, kept with the caller's email. */
    private JsonObject helpSession(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        JsonObject out = new JsonObject();
        synchronized (helpSessions) {
            String id = "HELP-" + (helpSessions.size() + 1);
            helpSessions.put(id, user.email);
            out.addProperty("sessionId", id);
        }
        return out;
    }

    /** The caller's orders (the seed's and those placed here), newest first, paged by page/size from page 0. */
    private JsonObject myOrders(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        JsonArray mine = new JsonArray();
        synchronized (placed) {
            for (int i = placed.size() - 1; i >= 0; i--) {
                mine.add(placed.get(i));
            }
        }
        if (store.has("orders")) {
            mine.addAll(store.getAsJsonArray("orders"));
        }
        int size = Math.max(1, c.num("size", 20));
        int from = Math.max(0, c.num("page", 0)) * size;
        JsonArray page = new JsonArray();
        int seen = 0;
        for (JsonElement e : mine) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("email").getAsString().equals(user.email) && seen++ >= from && page.size() < size) {
                JsonObject row = new JsonObject();
                row.add("orderId", o.get("id"));
                row.add("status", o.get("status"));
                row.addProperty("amount", o.has("amount") ? o.get("amount").getAsDouble() : 0);
                page.add(row);
            }
        }
        return StubServer.ok(page);
    }

    /** v1/orders/<id>/details: the order with its products, as the catalogue describes them. */
    private JsonObject orderDetails(StubServer.Call c, String id) {
        JsonObject o = order(c, id);
        JsonArray products = new JsonArray();
        if (o.has("packages")) {
            for (JsonElement p : o.getAsJsonArray("packages")) {
                JsonObject pkg = catalogued(p.getAsString());
                JsonObject product = new JsonObject();
                product.add("id", pkg.get("id"));
                product.add("title", pkg.get("title"));
                products.add(product);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderId", id);
        data.add("status", o.get("status"));
        data.add("amount", o.get("amount"));
        data.add("packages", products);
        return StubServer.ok(data);
    }

    /**
     * Places an order for the caller: the test series its body names ("packages": [{"id"}], or "packageId"),
     * priced from the catalogue. The order stays unpaid and grants nothing: no payment is ever verified here;
     * only a test's own StubServer.grantPackage gives a package.
     */
    private JsonObject createOrder(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        JsonArray ids = new JsonArray();
        if (c.in().has("packages")) {
            for (JsonElement e : c.in().getAsJsonArray("packages")) {
                ids.add(e.getAsJsonObject().get("id"));
            }
        } else if (c.str("packageId") != null) {
            ids.add(c.str("packageId"));
        }
        if (ids.isEmpty()) {
            throw new StubServer.Failure(400, "No products in the order");
        }
        int amount = 0;
        for (JsonElement id : ids) {
            amount += catalogued(id.getAsString()).get("price").getAsInt();
        }
        JsonObject order = new JsonObject();
        synchronized (placed) {
            order.addProperty("id", "ORD-" + (9000 + placed.size() + 1));
            order.addProperty("email", user.email);
            order.add("packages", ids);
            order.addProperty("amount", amount);
            order.addProperty("status", "Payment pending");
            order.addProperty("description", "Waiting for the payment");
            placed.add(order);
        }
        JsonObject data = new JsonObject();
        if ("PAYTM".equals(c.str("paymentMode"))) {
            // A Paytm order: the gateway's own transaction is never run here, so it stays unpaid.
            JsonObject paytm = new JsonObject();
            paytm.add("order_id", order.get("id"));
            paytm.addProperty("mid", "STUB");
            paytm.addProperty("txnToken", "token-" + order.get("id").getAsString());
            paytm.addProperty("txn_amount", String.valueOf(amount));
            paytm.addProperty("callback_url", "v1/payments/paytm/status");
            data.add("payTmPaymentResponse", paytm);
            return StubServer.ok(data);
        }
        JsonObject razorpay = new JsonObject();
        razorpay.add("orderId", order.get("id"));
        razorpay.addProperty("amount", amount * 100);
        razorpay.addProperty("currency", "INR");
        razorpay.addProperty("status", "created");
        data.add("razorPayCreateOrderResponse", razorpay);
        return StubServer.ok(data);
    }

    /** The caller's order with this id; 404 for an order of another user or none. */
    private JsonObject order(StubServer.Call c, String id) {
        StubServer.User user = StubServer.user(c);
        JsonArray all = new JsonArray();
        if (store.has("orders")) {
            all.addAll(store.getAsJsonArray("orders"));
        }
        synchronized (placed) {
            all.addAll(placed);
        }
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(id) && o.get("email").getAsString().equals(user.email)) {
                return o;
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

    /** v1/orders/<id>: the order's status; v1/orders/<id>/tracking: the shipment's courier steps, newest first. */
    private JsonObject orderTracking(StubServer.Call c) {
        String[] parts = c.endpoint().split("/");
        if (parts.length == 3) {
            return orderStatus(c, parts[2]);
        }
        if (parts.length == 4 && parts[3].equals("details")) {
            return orderDetails(c, parts[2]);
        }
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
            JsonObject test = quizzes.get(i).getAsJsonObject().deepCopy();
            test.remove("questions");
            // A test's file that this server keeps is asked for at its address here.
            if (test.has("v2Json") && test.get("v2Json").getAsString().startsWith("/store/")) {
                test.addProperty("v2Json", server.baseUrl() + test.get("v2Json").getAsString());
            }
            tests.add(test);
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

    /**
     * test-series-file/<mappingId>: a package test's file as the storefront's reader unpacks it, its "data" holding
     * the questions (under the test's language, with its title as the description) and "meta", built from the seed.
     */
    private byte[] testFile(StubServer.Call c) throws java.io.IOException {
        String mappingId = c.endpoint().substring("test-series-file/".length());
        for (JsonElement e : store.getAsJsonArray("testSeries")) {
            for (JsonElement q : e.getAsJsonObject().getAsJsonArray("quizzes")) {
                JsonObject quiz = q.getAsJsonObject();
                if (mappingId.equals(quiz.get("mappingId").getAsString()) && quiz.has("questions")) {
                    Map<String, byte[]> files = StubServer.quizFiles(quiz);
                    JsonObject questions = new JsonObject();
                    questions.add("desc", quiz.get("title"));
                    questions.add("ques", JsonParser.parseString(new String(files.get("ques"), StandardCharsets.UTF_8)));
                    JsonObject data = new JsonObject();
                    data.add(quiz.get("languageid").getAsString().toUpperCase(), questions);
                    data.add("meta", JsonParser.parseString(new String(files.get("meta"), StandardCharsets.UTF_8)));
                    return StubServer.zip(Map.of("data", data.toString().getBytes(StandardCharsets.UTF_8)), false);
                }
            }
        }
        throw new StubServer.Failure(404, "No such test");
    }

    /** v1/test-series/package-quizzes: a bought package's tests (each with its package id), for a deep link to one. */
    private JsonObject packageQuizzes(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        String packageId = c.str("packageId");
        JsonObject pkg = testSeries(packageId);
        if (!server.isPurchased(user, packageId)) {
            throw new StubServer.Failure(403, "Package not purchased");
        }
        JsonArray quizzes = new JsonArray();
        for (JsonElement q : pkg.getAsJsonArray("quizzes")) {
            JsonObject quiz = q.getAsJsonObject().deepCopy();
            quiz.addProperty("packageId", packageId);
            quizzes.add(quiz);
        }
        JsonObject payload = new JsonObject();
        payload.add("quizzes", quizzes);
        JsonObject out = new JsonObject();
        out.add("payload", payload);
        return out;
    }

    /**
     * api/v1/test-series/video-solution: a bought test's video solutions (its seed "videoSolutions": the base
     * address and one path per question number and language).
     */
    private JsonObject videoSolutions(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        String packageId = c.str("packageId");
        String mappingId = c.str("mappingId");
        JsonObject pkg = testSeries(packageId);
        if (!server.isPurchased(user, packageId)) {
            throw new StubServer.Failure(403, "Package not purchased");
        }
        for (JsonElement q : pkg.getAsJsonArray("quizzes")) {
            JsonObject quiz = q.getAsJsonObject();
            if (quiz.get("mappingId").getAsString().equals(mappingId) && quiz.has("videoSolutions")) {
                JsonObject sol = quiz.getAsJsonObject("videoSolutions");
                JsonObject data = new JsonObject();
                data.addProperty("url", server.baseUrl() + sol.get("base").getAsString());
                data.add("solutionList", sol.get("paths").deepCopy());
                data.addProperty("mappingId", mappingId);
                return StubServer.ok(data);
            }
        }
        throw new StubServer.Failure(404, "No video solutions");
    }

    /** v1/products/<id>: the store product of the seed's "store.products", as a one-product list. */
    private JsonObject productDetail(StubServer.Call c) {
        String id = c.endpoint().substring("v1/products/".length());
        if (id.endsWith("/maha-pack")) {
            return mahaPacks(id.substring(0, id.length() - "/maha-pack".length()));
        }
        JsonArray products = new JsonArray();
        products.add(product(id).deepCopy());
        JsonObject data = new JsonObject();
        data.add("packageEsEntity", products);
        data.addProperty("count", 1);
        return StubServer.ok(data);
    }

    /**
     * v1/products/<id>/maha-pack: the Maha Packs (bundles) of the seed's "store.mahaPacks" that include the product
     * (their "includes" list); hasMahaPack says whether there is any.
     */
    private JsonObject mahaPacks(String productId) {
        product(productId);
        JsonArray packs = new JsonArray();
        if (store.has("mahaPacks")) {
            for (JsonElement e : store.getAsJsonArray("mahaPacks")) {
                for (JsonElement included : e.getAsJsonObject().getAsJsonArray("includes")) {
                    if (included.getAsString().equals(productId)) {
                        packs.add(e.deepCopy());
                        break;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("hasMahaPack", packs.size() > 0);
        data.add("mahaPacks", packs);
        return StubServer.ok(data);
    }

    /**
     * v1/products: the catalogue's published products that match the list address (categoryFacets and langFacets:
     * comma lists of codes; searchTerm: words of the title), sorted by sortOrder (RECENCY newest first, ASC/DESC by
     * price, MOST_PURCHASED by the orders placed here), a page of 20 (page, from 1), with the count of all matches
     * and their facets ("label#code" to the number of matches).
     */
    private JsonObject productList(StubServer.Call c) {
        java.util.List<JsonObject> matches = new java.util.ArrayList<>();
        if (store.has("products")) {
            for (JsonElement e : store.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if ((!p.has("published") || p.get("published").getAsBoolean())
                        && matchesAny(c.str("categoryFacets"), categoryCodes(p))
                        && matchesAny(c.str("langFacets"), languageCodes(p))
                        && titleHolds(p, c.str("searchTerm"))) {
                    matches.add(p);
                }
            }
        }
        String sort = c.str("sortOrder") == null ? "RECENCY" : c.str("sortOrder");
        java.util.Comparator<JsonObject> byPrice = java.util.Comparator.comparingInt(p -> p.get("price").getAsInt());
        switch (sort) {
            case "ASC" -> matches.sort(byPrice);
            case "DESC" -> matches.sort(byPrice.reversed());
            case "MOST_PURCHASED" -> matches.sort(java.util.Comparator.comparingInt((JsonObject p) -> timesOrdered(p)).reversed());
            default -> matches.sort(java.util.Comparator.comparingLong((JsonObject p) -> p.get("id").getAsLong()).reversed());
        }
        // The search screen pages from 0 (pageNo, pageSize); the list screens from 1 (page, 20 a page).
        int size = Math.max(c.num("pageSize", 20), 1);
        int page = c.str("pageNo") != null ? c.num("pageNo", 0) + 1 : Math.max(c.num("page", 1), 1);
        JsonArray products = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, matches.size()); i++) {
            products.add(matches.get(i).deepCopy());
        }
        JsonObject categories = new JsonObject();
        JsonObject languages = new JsonObject();
        for (JsonObject p : matches) {
            for (String code : categoryCodes(p)) {
                count(categories, label(code) + "#" + code);
            }
            if (p.has("languages")) {
                for (JsonElement l : p.getAsJsonArray("languages")) {
                    JsonObject language = l.getAsJsonObject();
                    count(languages, language.get("name").getAsString() + "#" + language.get("id").getAsString());
                }
            }
        }
        JsonObject facets = new JsonObject();
        facets.add("categories", categories);
        facets.add("languages", languages);
        JsonObject data = new JsonObject();
        data.add("packageEsEntity", products);
        data.addProperty("count", matches.size());
        data.add("facetsList", facets);
        return StubServer.ok(data);
    }

    /**
     * v1/store/search/trending: the trending searches (the seed's "store.trending", the most tapped first) and the
     * best-selling packages (the catalogue's products, the most ordered first).
     */
    private JsonObject trending(StubServer.Call c) {
        java.util.List<String> trends = new java.util.ArrayList<>();
        if (store.has("trending")) {
            for (JsonElement e : store.getAsJsonArray("trending")) {
                trends.add(e.getAsString());
            }
        }
        trends.sort(java.util.Comparator.comparingInt((String t) -> trendTaps.getOrDefault(t, 0)).reversed());
        JsonArray trendingSearch = new JsonArray();
        for (String t : trends) {
            JsonObject trend = new JsonObject();
            trend.addProperty("key", t);
            trendingSearch.add(trend);
        }
        java.util.List<JsonObject> products = new java.util.ArrayList<>();
        if (store.has("products")) {
            for (JsonElement e : store.getAsJsonArray("products")) {
                products.add(e.getAsJsonObject());
            }
        }
        products.sort(java.util.Comparator.comparingInt((JsonObject p) -> timesOrdered(p)).reversed());
        JsonArray hotSelling = new JsonArray();
        products.forEach(p -> hotSelling.add(p.deepCopy()));
        JsonObject data = new JsonObject();
        if (c.str("contentType") != null) {
            // The old search screen asks for one content type's trends: one group whose inner keys are the trends.
            JsonArray innerKeys = new JsonArray();
            for (String t : trends) {
                JsonObject inner = new JsonObject();
                inner.addProperty("innerKey", t);
                inner.addProperty("innerCount", trendTaps.getOrDefault(t, 0));
                innerKeys.add(inner);
            }
            JsonObject group = new JsonObject();
            group.addProperty("key", c.str("contentType"));
            group.addProperty("keyCount", trends.size());
            group.add("innerKey", innerKeys);
            trendingSearch = new JsonArray();
            trendingSearch.add(group);
        }
        data.add("trendingSearch", trendingSearch);
        data.add("hotSellingPackages", hotSelling);
        return StubServer.ok(data);
    }

    /**
     * v1/store/search/suggestions: the published products whose title holds "searchTerm", grouped by their first
     * product category (the largest group first), each group with its products and their count.
     */
    private JsonObject suggestions(StubServer.Call c) {
        java.util.Map<String, JsonArray> groups = new java.util.LinkedHashMap<>();
        if (store.has("products")) {
            for (JsonElement e : store.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if ((!p.has("published") || p.get("published").getAsBoolean()) && titleHolds(p, c.str("searchTerm"))) {
                    groups.computeIfAbsent(categoryCodes(p).get(0), k -> new JsonArray()).add(p.deepCopy());
                }
            }
        }
        java.util.List<java.util.Map.Entry<String, JsonArray>> ordered = new java.util.ArrayList<>(groups.entrySet());
        ordered.sort(java.util.Comparator.comparingInt((java.util.Map.Entry<String, JsonArray> g) -> g.getValue().size()).reversed());
        JsonArray data = new JsonArray();
        for (java.util.Map.Entry<String, JsonArray> g : ordered) {
            JsonObject group = new JsonObject();
            group.addProperty("category", g.getKey());
            group.addProperty("suggestionCategory", g.getKey());
            group.add("packageEsEntity", g.getValue());
            group.addProperty("count", g.getValue().size());
            data.add(group);
        }
        return StubServer.ok(data);
    }

    /**
     * v1/store/categories: the store home's categories (the catalogue sells the same to every exam): each product
     * category of the published products, in the order first met, with how many products it holds.
     */
    private JsonObject categories(StubServer.Call c) {
        JsonObject counts = new JsonObject();
        if (store.has("products")) {
            for (JsonElement e : store.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.has("published") || p.get("published").getAsBoolean()) {
                    categoryCodes(p).forEach(code -> count(counts, code));
                }
            }
        }
        JsonArray data = new JsonArray();
        for (String code : counts.keySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("id", data.size() + 1);
            category.addProperty("categoryId", data.size() + 1);
            category.addProperty("category", code);
            category.addProperty("count", Integer.parseInt(counts.get(code).getAsString()));
            data.add(category);
        }
        return StubServer.ok(data);
    }

    /** v1/store/exams: the store home's exam tabs, the seed's exams (id and display name). */
    private JsonArray exams() {
        JsonArray data = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("exams")) {
            JsonObject exam = new JsonObject();
            exam.add("id", e.getAsJsonObject().get("id"));
            exam.add("name", e.getAsJsonObject().get("displayName"));
            data.add(exam);
        }
        return data;
    }

    /** A trending search tapped: it ranks higher from now on. */
    private JsonObject trendTapped(StubServer.Call c) {
        String trend = c.str("trend");
        if (trend == null || trend.isBlank()) {
            throw new StubServer.Failure(400, "No trend");
        }
        trendTaps.merge(trend, 1, Integer::sum);
        return StubServer.ok(new JsonObject());
    }

    private static java.util.List<String> categoryCodes(JsonObject p) {
        java.util.List<String> codes = new java.util.ArrayList<>();
        for (String code : p.get("categories").getAsString().split(",")) {
            codes.add(code.trim());
        }
        return codes;
    }

    private static java.util.List<String> languageCodes(JsonObject p) {
        java.util.List<String> codes = new java.util.ArrayList<>();
        if (p.has("languages")) {
            for (JsonElement l : p.getAsJsonArray("languages")) {
                codes.add(l.getAsJsonObject().get("id").getAsString());
            }
        }
        return codes;
    }

    /** True when no filter is given, or the product has one of its comma-separated codes. */
    private static boolean matchesAny(String filter, java.util.List<String> codes) {
        if (filter == null || filter.isBlank()) {
            return true;
        }
        for (String wanted : filter.split(",")) {
            if (codes.contains(wanted.trim())) {
                return true;
            }
        }
        return false;
    }

    private static boolean titleHolds(JsonObject p, String term) {
        if (term == null || term.isBlank()) {
            return true;
        }
        String title = p.get("title").getAsString().toLowerCase(java.util.Locale.ROOT);
        for (String word : term.toLowerCase(java.util.Locale.ROOT).trim().split("\\s+")) {
            if (!title.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** How many orders placed here name the product. */
    private int timesOrdered(JsonObject p) {
        int times = 0;
        synchronized (placed) {
            for (JsonElement e : placed) {
                JsonObject order = e.getAsJsonObject();
                if (order.has("packages")) {
                    for (JsonElement id : order.getAsJsonArray("packages")) {
                        if (id.getAsString().equals(p.get("id").getAsString())) {
                            times++;
                        }
                    }
                }
            }
        }
        return times;
    }

    /** A category code as a filter shows it: "TEST_SERIES" gives "Test Series". */
    private static String label(String code) {
        StringBuilder out = new StringBuilder();
        for (String word : code.toLowerCase(java.util.Locale.ROOT).split("_")) {
            if (!word.isEmpty()) {
                out.append(out.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return out.toString();
    }

    private static void count(JsonObject counts, String key) {
        counts.addProperty(key, String.valueOf(counts.has(key) ? Integer.parseInt(counts.get(key).getAsString()) + 1 : 1));
    }

    private JsonObject product(String id) {
        if (store.has("products")) {
            for (JsonElement e : store.getAsJsonArray("products")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new StubServer.Failure(404, "No such product");
    }

    /** A store product or a test series of the catalogue, by id. */
    private JsonObject catalogued(String id) {
        try {
            return product(id);
        } catch (StubServer.Failure notAProduct) {
            return testSeries(id);
        }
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
