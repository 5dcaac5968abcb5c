/*
 * One in-memory HTTP server answers both the app's API calls and its OSS uploads and downloads:
 * handle passes every PUT to putObject, serves GET and HEAD from generated pictures, the APK,
 * pages or stored objects, and hands everything else, with its query and form fields and a fixed
 * set of headers, to BackendApi. All of this runs under a lock on mApi, the same lock the public
 * test methods take.
 */
package com.jalberen.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the services the app reaches over the network, which are not served to us: its own
 * backend (the API of ApiService, see BackendApi) and Aliyun OSS, where the OSS SDK puts uploaded
 * pictures and from where Glide loads them back. One JDK HTTP server on a loopback port, state in
 * memory, started in-process by AppRun and the tests, which point the settings jalberen.api.url and
 * jalberen.oss.endpoint at url(). It also serves what those answers link to: generated pictures
 * (img/NAME.png) for the catalogue's covers and ads, the APK of the current version, the pages of
 * ads and share links. Nothing here calls another host.
 */
public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer mServer;
    private final String mUrl;
    private final BackendApi mApi;
    /** Uploaded objects by "bucket/key", each {bytes, content type}. */
    private final Map<String, Object[]> mObjects = new LinkedHashMap<>();

    private BackendServer(HttpServer server) throws IOException {
        mServer = server;
        mUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        mApi = new BackendApi(loadData(), mUrl);
        mServer.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port. */
    public static BackendServer start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            BackendServer backend = new BackendServer(server);
            server.start();
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement did not start", e);
        }
    }

    /** "http://127.0.0.1:PORT/", the value for jalberen.api.url and jalberen.oss.endpoint. */
    public String url() {
        return mUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The last code user/generateCode "texted" to this phone, as the phone would show it; null if none is pending. */
    public String smsCode(String phone) {
        synchronized (mApi) {
            return mApi.smsCode(phone);
        }
    }

    /** Signs in (creating the account on first use) the way the app does, and returns the token: for acting as another user. */
    public String login(String phone) {
        synchronized (mApi) {
            return mApi.login(phone);
        }
    }

    /**
     * Runs one endpoint as the user of token (null for none) with the given field names and values,
     * and returns the JSON answer, exactly what the app would receive.
     */
    public String call(String token, String path, String... fields) {
        Map<String, String> headers = new HashMap<>();
        if (token != null) {
            headers.put("token", token);
        }
        synchronized (mApi) {
            return answer(path.replaceFirst("^/+", ""), BackendApi.map(fields), headers);
        }
    }

    /** What the app reported with device/report for this push token (its fields by name), or null if none came. */
    public Map<String, String> deviceReport(String deviceToken) {
        synchronized (mApi) {
            return mApi.deviceReport(deviceToken);
        }
    }

    /** Turns the live module's switch (config/getConfig "jiuxiu") on or off. */
    public void setLiveSwitch(boolean on) {
        synchronized (mApi) {
            mApi.setLiveSwitch(on);
        }
    }

    /** Sets the current app version; with force, older apps must update. */
    public void setCurrentVersion(int versionCode, String versionName, boolean force) {
        synchronized (mApi) {
            mApi.setCurrentVersion(versionCode, versionName, force);
        }
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("data.json");
        if (in == null) {
            File file = new File("stubs/server/com/jalberen/server/data.json");
            if (!file.isFile()) {
                throw new IOException("data.json is neither on the class path nor at " + file.getAbsolutePath());
            }
            in = Files.newInputStream(file.toPath());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            String path = path(ex.getRequestURI());
            synchronized (mApi) {
                if ("PUT".equals(method)) {
                    putObject(ex, path, body);
                } else if (!serveFile(ex, path)) {
                    Map<String, String> params = new LinkedHashMap<>();
                    parseForm(ex.getRequestURI().getRawQuery(), params);
                    String type = ex.getRequestHeaders().getFirst("Content-Type");
                    if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                        parseForm(new String(body, StandardCharsets.UTF_8), params);
                    }
                    Map<String, String> headers = new HashMap<>();
                    for (String name : new String[]{"token", "imei", "platform", "sysVersion", "mobelBrand", "version", "cityId"}) {
                        String value = ex.getRequestHeaders().getFirst(name);
                        if (value != null) {
                            headers.put(name, value);
                        }
                    }
                    String json = answer(path.replaceFirst("^/+", ""), params, headers);
                    if (json == null) {
                        send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                    } else {
                        send(ex, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of an endpoint in BaseResultInfo's shape, or null when there is no such endpoint. */
    private String answer(String path, Map<String, String> params, Map<String, String> headers) {
        if (!mApi.has(path)) {
            return null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        try {
            Object data = mApi.handle(path, params, headers);
            result.put("code", BackendApi.SUCCESS);
            result.put("msg", "成功");
            result.put("success", true);
            result.put("data", data);
        } catch (BackendApi.ApiException e) {
            result.put("code", e.mCode);
            result.put("msg", e.getMessage());
            result.put("success", false);
        }
        result.put("time", System.currentTimeMillis());
        return GSON.toJson(result);
    }

    // ---------------------------------------------------------------- files: OSS objects, pictures, APK, pages

    /**
     * Aliyun OSS PutObject as the OSS SDK sends it: path style (/bucket/key) or a Host header naming
     * the bucket (bucket.host/key, what the SDK sends to an IP endpoint). The credentials must be
     * an STS key id and security token that ali/token handed out; the signature is not checked.
     */
    private void putObject(HttpExchange ex, String path, byte[] body) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String keyId = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 0 ? auth.substring(4, auth.indexOf(':')) : "";
        if (!mApi.stsValid(keyId, ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                    + "<Message>The OSS Access Key Id you provided does not exist in our records.</Message>"
                    + "<RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            send(ex, 403, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = objectName(ex, path);
        if (name == null) {
            send(ex, 400, "text/plain", "no bucket or key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // When the upload carries no Content-Type, only .jpg, .jpeg and .png get an image type
        // here and every other name gets application/octet-stream, whereas OSS derives the type
        // from a much longer list of extensions.
        mObjects.put(name, new Object[]{body, type == null || type.isEmpty() ? guessType(name) : type});
        ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        ex.sendResponseHeaders(200, -1);
    }

    /** "bucket/key" from the Host header or the first path segment ("bucket" or "bucket.whatever", as the app's file URLs have it). */
    private String objectName(HttpExchange ex, String path) {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String rest = path.replaceFirst("^/+", "");
        if (!host.isEmpty() && !host.equals("localhost") && !host.matches("[\\d.]+|\\[.*]") && host.indexOf('.') > 0) {
            String bucket = host.substring(0, host.indexOf('.'));
            String key = rest.startsWith(bucket + "/") ? rest.substring(bucket.length() + 1) : rest;
            return key.isEmpty() ? null : bucket + "/" + key;
        }
        int slash = rest.indexOf('/');
        if (slash <= 0 || slash == rest.length() - 1) {
            return null;
        }
        String segment = rest.substring(0, slash);
        return segment.replaceFirst("\\..*$", "") + "/" + rest.substring(slash + 1);
    }

    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())) {
            return false;
        }
        if (path.matches("/img/[\\w.-]+\\.png")) {
            send(ex, 200, "image/png", picture(path.substring(5)));
            return true;
        }
        if (path.equals("/download/app-" + mApi.versionName() + ".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", apk(mApi.versionName()));
            return true;
        }
        if (path.equals("/share/feed") || path.startsWith("/page/")) {
            Map<String, String> query = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            String html = mApi.page(path.substring(1), query.get("feedId"));
            if (html == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        }
        Object[] object = findObject(objectName(ex, path));
        if (object == null) {
            object = findObject(path.replaceFirst("^/+", ""));
        }
        if (object != null) {
            send(ex, 200, (String) object[1], (byte[]) object[0]);
            return true;
        }
        // A missing object does not get OSS's 404 NoSuchKey XML error here; the request falls
        // through to the API dispatch in handle, which answers 404 with a text/plain body.
        return false;
    }

    /** By "bucket/key"; failing that, by the key alone (an upload that named no bucket). */
    private Object[] findObject(String name) {
        if (name == null) {
            return null;
        }
        Object[] object = mObjects.get(name);
        if (object != null) {
            return object;
        }
        // Unlike OSS, where a key exists only in its own bucket, a miss here also accepts the same
        // key stored under any other bucket, or stored with no bucket at all.
        String key = name.substring(name.indexOf('/') + 1);
        for (Map.Entry<String, Object[]> entry : mObjects.entrySet()) {
            if (entry.getKey().equals(key) || entry.getKey().endsWith("/" + key) || entry.getKey().equals(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** A small solid picture whose colour follows from its name. */
    private static byte[] picture(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 160; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The download behind the update dialog: a zip named as the version's APK; it is not installable. */
    private static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(versionName.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /**
     * The request's path. The OSS SDK, sent to an IP endpoint, asks for "//key" (an empty bucket
     * segment, the bucket being in the Host header), which URI reads as an authority.
     */
    private static String path(URI uri) {
        return uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getAuthority() + uri.getPath() : uri.getPath();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                into.put(name, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String guessType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return lower.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    private static String md5(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
