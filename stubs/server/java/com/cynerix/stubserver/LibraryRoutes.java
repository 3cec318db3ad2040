/*
 * LibraryRoutes: the stub server's bookmark endpoints (BookMarkSyncHelper). A signed-in user saves
 * and removes bookmarks by content id and type (CA current affairs, JA job alerts, AR articles,
 * QT quiz questions, NYT videos); the list of one type gives back the bookmarked items. Current
 * affairs, job alerts and articles must be items of seed.json and come back as the list endpoints
 * give them. The seed has no question or video items by id, so QT and NYT bookmarks are kept and
 * listed by id alone.
 * E-books (PDFViewActivity): the seed's library.ebooks are PDF files named packageId_ebookId_version; a
 * file is served to a user who bought its package or course (StubServer.grantPackage), or to anyone
 * when the e-book is free. The page a buyer reached in an e-book is kept per user.
 */
package com.cynerix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;

final class LibraryRoutes {

    private static final Map<String, String> KINDS = Map.of("CA", "currentAffairs", "JA", "jobAlerts", "AR", "articles");

    private final JsonObject seed;
    private final BiFunction<String, JsonObject, JsonObject> toSyncItem;
    /** Per user id: content id -> the bookmark (id, contentId, contentType, bookmarkUpdatedAt), in saving order. */
    private final Map<Long, Map<String, JsonObject>> bookmarks = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);
    /** Per user id: e-book id -> the page kept. */
    private final Map<Long, Map<Integer, Integer>> ebookPages = new ConcurrentHashMap<>();

    LibraryRoutes(JsonObject seed, BiFunction<String, JsonObject, JsonObject> toSyncItem) {
        this.seed = seed;
        this.toSyncItem = toSyncItem;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("api/v1/bookmarks/save", this::save);
        routes.put("api/v1/bookmarks/remove", this::remove);
        routes.put("api/v1/bookmarks", this::list);
        routes.put("api/v1/my-content/ebook-file", this::ebookFile);
        routes.put("api/v1/my-content/ebook-state", this::ebookState);
        routes.put("api/v1/ebooks/", this::ebookList);
        routes.put("api/v1/ebook-packages", this::ebookPackages);
        // the e-book list downloads each file from the e-book base address by its name
        JsonObject library = seed.getAsJsonObject("library");
        for (JsonElement e : library == null ? new JsonArray() : library.getAsJsonArray("ebooks")) {
            JsonObject ebook = e.getAsJsonObject();
            routes.put(ebook.get("packageId").getAsString() + "_" + ebook.get("id").getAsString() + "_" + ebook.get("version").getAsString(),
                    c -> ebookDownload(c, ebook));
        }
    }

    /** The page the user's e-book was saved at, or null. */
    Integer ebookPage(long userId, int ebookId) {
        Map<Integer, Integer> pages = ebookPages.get(userId);
        return pages == null ? null : pages.get(ebookId);
    }

    private JsonObject ebook(String key, int value) {
        JsonObject library = seed.getAsJsonObject("library");
        for (JsonElement e : library == null ? new JsonArray() : library.getAsJsonArray("ebooks")) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean bought(StubServer.Call c, JsonObject ebook) {
        StubServer.User user = StubServer.user(c);
        return user.packages.contains(ebook.get("packageId").getAsString())
                || user.packages.contains(ebook.get("parentPackageId").getAsString());
    }

    /**
     * An e-book package's list (StorefrontEbookListFragment): the package (a child package of the
     * seed's myContent packages) with its purchase state, and its e-books (library.ebooks of that
     * package; each file id is the package id, as the PDF's name needs). Bought means the user holds
     * the package or its parent; the access then runs validityDays from now, else there is no expiry.
     */
    private Object ebookList(StubServer.Call c) {
        String packageId = c.endpoint().substring("api/v1/ebooks/".length());
        JsonObject child = null;
        JsonObject parent = null;
        JsonObject myContent = seed.getAsJsonObject("myContent");
        for (JsonElement p : myContent == null ? new JsonArray() : myContent.getAsJsonArray("packages")) {
            for (JsonElement k : p.getAsJsonObject().getAsJsonArray("childPackages")) {
                if (k.getAsJsonObject().get("id").getAsString().equals(packageId)) {
                    child = k.getAsJsonObject();
                    parent = p.getAsJsonObject();
                }
            }
        }
        if (child == null) {
            throw new StubServer.Failure(404, "No such e-book package");
        }
        JsonObject pkg = ebookPackage(StubServer.user(c), parent, child);
        JsonArray ebooks = new JsonArray();
        for (JsonElement e : seed.getAsJsonObject("library").getAsJsonArray("ebooks")) {
            JsonObject ebook = e.getAsJsonObject();
            if (ebook.get("packageId").getAsString().equals(packageId)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", ebook.get("id").getAsString());
                row.addProperty("title", ebook.get("title").getAsString());
                row.addProperty("fileId", packageId);
                row.addProperty("version", ebook.get("version").getAsInt());
                ebooks.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("package", pkg);
        data.add("ebooks", ebooks);
        return StubServer.ok(data);
    }

    /** The e-book package (a child of the parent package) as the user holds it, as ebookList describes it. */
    private static JsonObject ebookPackage(StubServer.User user, JsonObject parent, JsonObject child) {
        String packageId = child.get("id").getAsString();
        boolean bought = user.packages.contains(packageId) || user.packages.contains(parent.get("packageId").getAsString());
        JsonObject pkg = new JsonObject();
        pkg.addProperty("id", packageId);
        pkg.addProperty("title", child.get("title").getAsString());
        pkg.addProperty("imageUrl", child.get("thumbnail").getAsString());
        pkg.addProperty("purchased", bought);
        pkg.addProperty("expired", false);
        pkg.addProperty("published", true);
        pkg.addProperty("expiryDate", bought ? System.currentTimeMillis() + parent.get("validityDays").getAsLong() * 86_400_000L : 0L);
        return pkg;
    }

    /**
     * The user's bought e-book packages (api/v1/ebook-packages, StorefrontEbooksPackageListFragment): the child
     * packages in EBOOKS of the seed's myContent packages that the user holds, or whose parent the user holds, each
     * with that parent.
     */
    private Object ebookPackages(StubServer.Call c) {
        StubServer.User user = StubServer.user(c);
        JsonArray list = new JsonArray();
        JsonObject myContent = seed.getAsJsonObject("myContent");
        for (JsonElement p : myContent == null ? new JsonArray() : myContent.getAsJsonArray("packages")) {
            JsonObject parent = p.getAsJsonObject();
            for (JsonElement k : parent.getAsJsonArray("childPackages")) {
                JsonObject pkg = ebookPackage(user, parent, k.getAsJsonObject());
                if (k.getAsJsonObject().getAsJsonArray("categories").contains(new JsonPrimitive("EBOOKS"))
                        && pkg.get("purchased").getAsBoolean()) {
                    JsonObject parentInfo = new JsonObject();
                    parentInfo.add("id", parent.get("packageId"));
                    parentInfo.add("title", parent.get("title"));
                    pkg.add("recentParentInfo", parentInfo);
                    list.add(pkg);
                }
            }
        }
        return StubServer.ok(list);
    }

    /** A downloaded e-book's file: its PDF, to a user who bought its package or course unless it is free. */
    private Object ebookDownload(StubServer.Call c, JsonObject ebook) {
        if (!ebook.get("free").getAsBoolean() && !bought(c, ebook)) {
            throw new StubServer.Failure(403, "E-book not purchased");
        }
        return pdf(ebook.get("title").getAsString(), ebook.get("pages").getAsInt());
    }

    /** The e-book's PDF (fileName packageId_ebookId_version): one page per seed page, showing its title. */
    private Object ebookFile(StubServer.Call c) {
        String[] parts = String.valueOf(c.str("fileName")).replace(".pdf", "").split("_");
        JsonObject ebook = parts.length == 3 && parts[1].matches("\\d+") ? ebook("id", Integer.parseInt(parts[1])) : null;
        if (ebook == null || !parts[0].equals(ebook.get("packageId").getAsString()) || !parts[2].equals(ebook.get("version").getAsString())) {
            throw new StubServer.Failure(404, "No such e-book file");
        }
        return ebookDownload(c, ebook);
    }

    private Object ebookState(StubServer.Call c) {
        JsonObject ebook = ebook("id", c.num("ebookId", 0));
        int page = c.num("pageNo", -1);
        if (ebook == null || ebook.get("packageId").getAsInt() != c.num("packageId", 0)) {
            throw new StubServer.Failure(404, "No such e-book in that package");
        }
        if (page < 0 || page >= ebook.get("pages").getAsInt()) {
            throw new StubServer.Failure(400, "pageNo out of range");
        }
        if (!bought(c, ebook)) {
            throw new StubServer.Failure(403, "E-book not purchased");
        }
        ebookPages.computeIfAbsent(StubServer.user(c).id, k -> new ConcurrentHashMap<>()).put(ebook.get("id").getAsInt(), page);
        JsonObject out = new JsonObject();
        out.addProperty("ebookId", ebook.get("id").getAsInt());
        out.addProperty("pageNo", page);
        return StubServer.ok(out);
    }

    /** A minimal PDF 1.4 file of that many A4 pages, each showing the title and its page number. */
    static byte[] pdf(String title, int pages) {
        String escaped = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        java.util.List<String> objects = new java.util.ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 24 Tf 72 760 Td (" + escaped + ") Tj 0 -40 Td (Page " + (i + 1) + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents " + (5 + 2 * i)
                    + " 0 R /Resources << /Font << /F1 3 0 R >> >> >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private Map<String, JsonObject> mine(StubServer.Call c) {
        return bookmarks.computeIfAbsent(StubServer.user(c).id, k -> new LinkedHashMap<>());
    }

    private Object save(StubServer.Call c) {
        String type = requireType(c);
        String contentId = c.str("contentId");
        if (contentId == null || contentId.isEmpty() || KINDS.containsKey(type) && item(type, contentId) == null) {
            throw new StubServer.Failure(404, "No such content");
        }
        Map<String, JsonObject> mine = mine(c);
        synchronized (mine) {
            JsonObject row = new JsonObject();
            row.addProperty("id", nextId.getAndIncrement());
            row.addProperty("contentId", contentId);
            row.addProperty("contentType", type);
            row.addProperty("bookmarkUpdatedAt", System.currentTimeMillis());
            mine.remove(contentId);
            mine.put(contentId, row);
            return StubServer.ok(row);
        }
    }

    private Object remove(StubServer.Call c) {
        requireType(c);
        Map<String, JsonObject> mine = mine(c);
        synchronized (mine) {
            JsonObject row = mine.remove(c.str("contentId"));
            if (row == null) {
                throw new StubServer.Failure(404, "Not bookmarked");
            }
            return StubServer.ok(row);
        }
    }

    /** The user's bookmarks of one type, newest first. */
    private Object list(StubServer.Call c) {
        String type = requireType(c);
        JsonArray out = new JsonArray();
        Map<String, JsonObject> mine = mine(c);
        synchronized (mine) {
            for (JsonObject row : mine.values()) {
                if (!type.equals(row.get("contentType").getAsString())) {
                    continue;
                }
                String contentId = row.get("contentId").getAsString();
                if (KINDS.containsKey(type)) {
                    out.add(toSyncItem.apply(KINDS.get(type), item(type, contentId)));
                } else {
                    out.add(row.deepCopy());
                }
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) {
            newestFirst.add(out.get(i));
        }
        return StubServer.ok(newestFirst);
    }

    private static String requireType(StubServer.Call c) {
        String type = c.str("contentType");
        if (type == null || !(KINDS.containsKey(type) || "QT".equals(type) || "NYT".equals(type))) {
            throw new StubServer.Failure(400, "Unknown content type");
        }
        return type;
    }

    private JsonObject item(String type, String contentId) {
        for (JsonElement e : seed.getAsJsonArray(KINDS.get(type))) {
            if (contentId.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
