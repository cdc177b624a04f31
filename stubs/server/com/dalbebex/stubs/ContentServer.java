package com.dalbebex.stubs;

import com.renvivel.thirdparty.com.google.gson.Gson;
import com.renvivel.thirdparty.com.google.gson.GsonBuilder;
import com.renvivel.thirdparty.com.google.gson.JsonArray;
import com.renvivel.thirdparty.com.google.gson.JsonElement;
import com.renvivel.thirdparty.com.google.gson.JsonObject;
import com.renvivel.thirdparty.com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the maker's content server: the catalogue endpoints that the SKU, look, template
 * and skin-care code calls, answered from the files under stubs/data (see its README.md). It
 * filters by the request's parameters (type, guids, product ids, ...), computes each list's
 * message digest from the listed entries' ids and lastModified and answers 304 without a body
 * when the request's messagedigest equals it, builds look and template zips from data folders on
 * the fly, and serves images and plain files. "${SERVER}" in data files becomes this server's base
 * URL; "${DOMAIN}" is left for the SDK, which replaces it itself (NetworkManager.getHeDomain*).
 *
 * Run: {@code java com.dalbebex.stubs.ContentServer [port [dataDir]]}.
 */
public final class ContentServer extends StubServer {

    /** Placeholder in data files for this server's base URL. */
    static final String SELF = "${SERVER}";

    private interface Route {
        Reply answer(Map<String, String> q) throws IOException;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File data;
    private final Map<String, Route> routes = new HashMap<>();

    public ContentServer(int port) {
        this(port, defaultDataDir());
    }

    public ContentServer(int port, File dataDir) {
        super(port);
        this.data = dataDir;
        // Looks (makeup and nail) and their metadata; zips under /download/look/.
        routes.put("/service/sdk/getLookList", q -> list(looks("Look"), "lookList", q, "guid"));
        routes.put("/service/V3/getMakeupItemList", q -> list(newestFirst(looks(q.get("type"))), "items", q, "guid"));
        routes.put("/service/V2/getMakeupItemByGuids", this::makeupItems);
        routes.put("/service/sdk/getMakeupItemByGuids", this::makeupItems);
        // SKUs, the products they belong to, product masks.
        routes.put("/service/sdk/getSkuGUIDsByType", q -> list(docs("sku", "type", q.get("type")), "skus", q, "skuGUID"));
        routes.put("/service/sdk/getSkuByGuids", q -> byIds(docs("sku"), "skuGUID", q.get("guids"), "skus", true));
        routes.put("/service/V2/getProductGUIDBySkuGUID", this::productGuids);
        routes.put("/service/V2/getProductMaskList", q -> list(docs("productmask", "producttype", q.get("producttype")), "products", q, "productGUID"));
        routes.put("/service/V2/getProductMaskByProductGUIDs", q -> byIds(docs("productmask"), "productGUID", q.get("productguids"), "products", false));
        routes.put("/service/V2/get-conditional-info", q -> byIds(docs("conditionalinfo"), "guid", q.get("guids"), "results", false));
        // Generic store items (type=background, SkuSet), templates (zips under /download/template/), ID system.
        routes.put("/service/V2/getGenericStoreItemList", q -> list(docs("store/" + q.get("type")), "result", q, "guid", "type"));
        routes.put("/service/V2/getGenericStoreItemByGuid", q -> byIds(docs("store/" + q.get("type")), "guid", q.get("guids"), "result", false));
        routes.put("/service/V2/getTemplateByGuid", this::templates);
        routes.put("/service/V2/getIDSystemData", this::idSystemData);
        // Skin care: app settings by type (features, recommendation status), products.
        routes.put("/service/V2/get-app-setting", q -> file(dataFile("appsetting/" + q.get("type") + ".json"), true));
        routes.put("/service/V2/getSkincareProduct", q -> byIds(docs("skincare/products"), "productId", q.get("productIds"), "productIds", false));
    }

    @Override
    Reply handle(String path, Map<String, String> params) throws IOException {
        final Route route = routes.get(path);
        if (route != null) {
            return route.answer(params);
        }
        if (path.startsWith("/images/")) {
            return file(dataFile(path.substring(1)), false);
        }
        if (path.startsWith("/static/")) {
            // Plain files (survey, setting, script), found with or without their extension.
            for (String suffix : new String[]{"", ".json", ".js"}) {
                final File file = dataFile(path.substring(1) + suffix);
                if (file != null && file.isFile()) {
                    return file(file, true);
                }
            }
            return notFound(path);
        }
        if (path.startsWith("/download/look/") && path.endsWith(".zip")) {
            return zipReply(dataFile("looks/" + path.substring(15, path.length() - 4)), "look.json");
        }
        if (path.startsWith("/download/template/") && path.endsWith(".zip")) {
            return zipReply(dataFile("templates/" + path.substring(19, path.length() - 4)), "template.json");
        }
        return notFound(path);
    }

    // ---- endpoint families ----

    /**
     * A list of {id, lastModified, extra keys} entries with its message digest; 304 and no body
     * when the request already holds that digest.
     */
    private Reply list(List<JsonObject> docs, String listKey, Map<String, String> q, String idKey, String... extraKeys) {
        final JsonArray entries = new JsonArray();
        for (JsonObject doc : docs) {
            final JsonObject entry = new JsonObject();
            entry.add(idKey, doc.get(idKey));
            for (String key : extraKeys) {
                entry.add(key, doc.get(key));
            }
            entry.add("lastModified", doc.get("lastModified"));
            entries.add(entry);
        }
        final String digest = digest("SHA-1", GSON.toJson(entries).getBytes(StandardCharsets.UTF_8));
        if (digest.equals(q.get("messagedigest"))) {
            return new Reply(304, null, null);
        }
        final JsonObject body = new JsonObject();
        body.addProperty("messagedigest", digest);
        body.add(listKey, entries);
        return json(body);
    }

    /**
     * The documents whose idKey is one of the requested ids, in request order; with markMissing an
     * unknown id gets {idKey, statusCode: 1} (not found).
     */
    private Reply byIds(List<JsonObject> docs, String idKey, String ids, String listKey, boolean markMissing) {
        final Map<String, JsonObject> byId = index(docs, idKey);
        final JsonArray found = new JsonArray();
        for (String id : list(ids)) {
            final JsonObject doc = byId.get(id);
            if (doc != null) {
                found.add(doc);
            } else if (markMissing) {
                final JsonObject missing = new JsonObject();
                missing.addProperty(idKey, id);
                missing.addProperty("statusCode", 1);
                found.add(missing);
            }
        }
        final JsonObject body = new JsonObject();
        body.add(listKey, found);
        return json(body);
    }

    /** Look metadata (looks/<guid>/look.json) with the download URL and size of its zip. */
    private Reply makeupItems(Map<String, String> q) throws IOException {
        final Map<String, JsonObject> looks = index(looks(null), "guid");
        final JsonArray items = new JsonArray();
        for (String guid : list(q.get("guids"))) {
            final JsonObject item;
            if (looks.containsKey(guid)) {
                item = looks.get(guid).deepCopy();
                item.addProperty("downloadURL", SELF + "/download/look/" + guid + ".zip");
                item.addProperty("downloadFileSize", zip(dataFile("looks/" + guid), "look.json").length);
                item.addProperty("statusCode", 0);
            } else {
                item = new JsonObject();
                item.addProperty("guid", guid);
                item.addProperty("statusCode", 1);
            }
            items.add(item);
        }
        final JsonObject body = new JsonObject();
        body.add("itemList", items);
        return json(body);
    }

    /** Template metadata (templates/<guid>/template.json) with its zip's URL, MD5 and size. */
    private Reply templates(Map<String, String> q) throws IOException {
        final JsonArray templates = new JsonArray();
        for (String guid : list(q.get("guids"))) {
            final File folder = dataFile("templates/" + guid);
            final File meta = new File(folder == null ? new File("-") : folder, "template.json");
            if (!meta.isFile()) {
                continue;
            }
            final JsonObject template = read(meta);
            final byte[] zip = zip(folder, "template.json");
            final JsonObject hd = new JsonObject();
            hd.addProperty("downloadURL", SELF + "/download/template/" + guid + ".zip");
            hd.addProperty("downloadCheckSum", digest("MD5", zip));
            hd.addProperty("downloadFileSize", zip.length);
            final JsonObject info = new JsonObject();
            info.add("HD", hd);
            template.add("info", info);
            template.add("downloadurl", hd.get("downloadURL"));
            template.add("downloadchecksum", hd.get("downloadCheckSum"));
            template.add("downloadFileSize", hd.get("downloadFileSize"));
            templates.add(template);
        }
        final JsonObject body = new JsonObject();
        body.add("templates", templates);
        return json(body);
    }

    /** ID system components (idsystem/<id>.json), grouped by their "component": patterns, palettes, effects. */
    private Reply idSystemData(Map<String, String> q) throws IOException {
        final JsonObject body = new JsonObject();
        for (String type : new String[]{"pattern", "palette", "effect"}) {
            body.add(type + "s", new JsonArray());
        }
        for (String id : list(q.get("ids"))) {
            final File file = dataFile("idsystem/" + id + ".json");
            if (file != null && file.isFile()) {
                final JsonObject component = read(file);
                final JsonElement group = body.get(component.get("component").getAsString() + "s");
                if (group != null) {
                    group.getAsJsonArray().add(component);
                }
            }
        }
        return json(body);
    }

    /** The product (SKU record) each requested SKU item belongs to. */
    private Reply productGuids(Map<String, String> q) throws IOException {
        final Set<String> itemGuids = new HashSet<>(list(q.get("skuguids")));
        final JsonArray products = new JsonArray();
        for (JsonObject sku : docs("sku")) {
            for (JsonElement item : sku.getAsJsonArray("items")) {
                final String itemGuid = item.getAsJsonObject().get("itemGUID").getAsString();
                if (itemGuids.contains(itemGuid)) {
                    final JsonObject product = new JsonObject();
                    product.add("productGUID", sku.get("skuGUID"));
                    product.addProperty("skuGUID", itemGuid);
                    product.add("productLastModified", sku.get("lastModified"));
                    products.add(product);
                }
            }
        }
        final JsonObject body = new JsonObject();
        body.add("products", products);
        return json(body);
    }

    // ---- data ----

    /** The file under the data folder, or null for a path that would leave it. */
    private File dataFile(String relative) {
        if (relative == null || Arrays.asList(relative.split("/")).contains("..")) {
            return null;
        }
        return new File(data, relative);
    }

    /** The JSON documents of a data folder, by file name. */
    private List<JsonObject> docs(String folder) throws IOException {
        final File dir = dataFile(folder);
        final List<JsonObject> docs = new ArrayList<>();
        final File[] files = dir == null ? null : dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                docs.add(read(file));
            }
        }
        return docs;
    }

    /** The documents of a folder whose field equals the value (none when the value is missing). */
    private List<JsonObject> docs(String folder, String field, String value) throws IOException {
        final List<JsonObject> matching = new ArrayList<>();
        for (JsonObject doc : docs(folder)) {
            if (value != null && doc.has(field) && value.equals(doc.get(field).getAsString())) {
                matching.add(doc);
            }
        }
        return matching;
    }

    /** The metadata of every look folder, of one type (null: all). */
    private List<JsonObject> looks(String type) throws IOException {
        final List<JsonObject> looks = new ArrayList<>();
        final File[] folders = new File(data, "looks").listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                final JsonObject look = read(new File(folder, "look.json"));
                if (type == null || type.equals(look.get("type").getAsString())) {
                    looks.add(look);
                }
            }
        }
        return looks;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> docs) {
        docs.sort(Comparator.comparingLong((JsonObject doc) -> doc.get("lastModified").getAsLong()).reversed());
        return docs;
    }

    private static Map<String, JsonObject> index(Collection<JsonObject> docs, String idKey) {
        final Map<String, JsonObject> byId = new HashMap<>();
        for (JsonObject doc : docs) {
            byId.put(doc.get(idKey).getAsString(), doc);
        }
        return byId;
    }

    private static JsonObject read(File file) throws IOException {
        return JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
    }

    /** A zip of the folder's files (paths relative to it, sorted, fixed times), skipping one name. */
    private static byte[] zip(File folder, String skip) throws IOException {
        final List<File> files = new ArrayList<>();
        collect(folder, files);
        files.sort(Comparator.comparing(File::getPath));
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                final String name = folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
                if (name.equals(skip)) {
                    continue;
                }
                final ZipEntry entry = new ZipEntry(name);
                entry.setTime(0L);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void collect(File dir, List<File> into) {
        final File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    collect(child, into);
                } else {
                    into.add(child);
                }
            }
        }
    }

    // ---- replies ----

    private Reply json(JsonElement body) {
        return Reply.json(200, GSON.toJson(body).replace(SELF, getUrl()));
    }

    private Reply file(File file, boolean text) throws IOException {
        if (file == null || !file.isFile()) {
            return notFound(String.valueOf(file));
        }
        final String name = file.getName();
        final String type = name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".js") ? "application/javascript; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : text ? "text/plain; charset=utf-8" : "application/octet-stream";
        final byte[] bytes = Files.readAllBytes(file.toPath());
        return new Reply(200, type, text
                ? new String(bytes, StandardCharsets.UTF_8).replace(SELF, getUrl()).getBytes(StandardCharsets.UTF_8)
                : bytes);
    }

    private Reply zipReply(File folder, String skip) throws IOException {
        if (folder == null || !new File(folder, skip).isFile()) {
            return notFound(String.valueOf(folder));
        }
        return new Reply(200, "application/zip", zip(folder, skip));
    }

    private static Reply notFound(String what) {
        return Reply.json(404, "{\"status\":\"error\",\"message\":" + quote("not found: " + what) + "}");
    }

    private static String digest(String algorithm, byte[] bytes) {
        try {
            final StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The system property stubs.data, else the first stubs/data found from the working directory up. */
    public static File defaultDataDir() {
        final String property = System.getProperty("stubs.data");
        if (property != null) {
            return new File(property);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            final File candidate = new File(dir, "stubs/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/data not found; set -Dstubs.data=<folder>");
    }

    public static void main(String[] args) throws Exception {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final ContentServer server = args.length > 1 ? new ContentServer(port, new File(args[1])) : new ContentServer(port);
        server.start();
        System.out.println("content server at " + server.getUrl() + " serving " + server.data.getAbsolutePath());
    }
}
