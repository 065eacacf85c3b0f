// Stand-in for the app's API server: the HTTP front (JDK HttpServer) that serves the API, the log
// host, the media files, the WeChat OAuth host, the sign-in passport host and the speech gateway.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves every path the app's Retrofit services and report code call. Parameters are read from the
 * query string, a form body and multipart parts alike, because the app sends most POST fields as
 * query parameters. The app's hosts (apiBaseUrl, mediaBaseUrl, logHost, wxApiHost, passportHost,
 * ALI_GATEWAY_URL) may all point here; a path prefix in those URLs is skipped when routing.
 * Use {@code java stubs.server.ApiServer [port]}, or {@link #start(int)} / {@link #stop()} in-process.
 */
public class ApiServer {

    /** One request, already parsed. */
    static final class Req {
        String method;
        String path;
        /** "http://host:port" as the client addressed this server, to build absolute URLs. */
        String base;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String remote;

        String get(String key) {
            String v = params.get(key);
            return v == null ? null : v.trim();
        }

        int getInt(String key, int def) {
            try {
                String v = get(key);
                return v == null || v.isEmpty() ? def : Integer.parseInt(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The session token: the "token" parameter, else a "token" header. */
        String token() {
            String t = get("token");
            return t == null || t.isEmpty() ? header("token") : t;
        }
    }

    /** A multipart part. */
    static final class Part {
        String fileName;
        String contentType;
        byte[] data;
    }

    interface Route {
        JsonElement handle(Req req) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final ServerState state;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    /** Run on its own (the start command's server): each request's path goes to its log. */
    private boolean logRequests;

    public ApiServer() {
        state = new ServerState(new Catalog());
        state.registerRoutes(routes);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        ApiServer apiServer = new ApiServer();
        apiServer.logRequests = true;
        apiServer.start(port);
        System.out.println("API server listening on 127.0.0.1:" + apiServer.getPort());
    }

    /** Starts on the loopback address; port 0 takes a free port (see {@link #getPort()}). */
    public synchronized void start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The in-memory state, for tests (reports, SMS codes, accounts). */
    public ServerState getState() {
        return state;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = parse(ex);
            if (logRequests) {
                System.out.println("[req] " + req.path);
            }
            if (req.path.contains("/media/") || req.path.startsWith("/h5/") || req.path.startsWith("/novel_reader/")) {
                state.recordRequest(req.path);
                serveFile(ex, req);
                return;
            }
            Route route = findRoute(req.path);
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8",
                        GSON.toJson(ServerState.fail(404, "no such path: " + req.path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            state.recordRequest(req.path);
            JsonElement body = route.handle(req);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(ServerState.fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Exact path first, then the same path with leading segments dropped (host URLs with a prefix). */
    private Route findRoute(String path) {
        String p = path;
        while (true) {
            Route r = routes.get(p);
            if (r != null) {
                return r;
            }
            int next = p.indexOf('/', 1);
            if (next < 0) {
                return null;
            }
            p = p.substring(next);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        Headers h = ex.getRequestHeaders();
        for (Map.Entry<String, List<String>> e : h.entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                req.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        String host = req.header("host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        req.base = "http://" + host;
        req.remote = ex.getRemoteAddress().getAddress().getHostAddress();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), req.params);
        req.body = readAll(ex.getRequestBody());
        String type = req.header("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(req, type);
        }
        // an encrypted request carries its parameters as one Base64 "qdata" value holding a JSON object
        // (the app's security library stand-in applies no cipher)
        String qdata = req.params.remove("qdata");
        if (qdata != null && !qdata.isEmpty()) {
            JsonObject decoded = new JsonParser().parse(new String(Base64.getDecoder().decode(qdata), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : decoded.entrySet()) {
                req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        return req;
    }

    private static void parseUrlEncoded(String raw, Map<String, String> out) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Splits a multipart body; file parts go to {@code parts}, plain fields to {@code params}. */
    private static void parseMultipart(Req req, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    Part part = new Part();
                    part.fileName = fileName;
                    part.data = data;
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            part.contentType = line.substring(13).trim();
                        }
                    }
                    req.parts.put(name, part);
                } else {
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int s = i + marker.length();
        int e = headers.indexOf('"', s);
        return e < 0 ? null : headers.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- media and H5 pages

    private void serveFile(HttpExchange ex, Req req) throws IOException {
        String path = req.path.substring(req.path.indexOf("/media/") >= 0 ? req.path.indexOf("/media/") : 0);
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] data;
        String type;
        if (path.startsWith("/media/avatar/")) {
            data = state.getUpload(name);
            type = name.endsWith(".png") ? "image/png" : "image/jpeg";
        } else if (path.startsWith("/media/cover/captcha_") && name.endsWith(".png")) {
            String code = state.getImgCaptchaCode(name.substring(8, name.length() - 4));
            data = code == null ? null : captchaPng(code);
            type = "image/png";
        } else if (path.startsWith("/media/cover/") && name.endsWith(".png")) {
            data = coverPng(name);
            type = "image/png";
        } else if (path.startsWith("/media/") && name.endsWith(".mp4")) {
            JsonElement v = state.catalog.video(name.substring(0, name.length() - 4));
            data = v == null ? null : mp4(v.getAsJsonObject().get("duration").getAsInt());
            type = "video/mp4";
        } else if (path.startsWith("/media/app/") && name.endsWith(".apk")) {
            data = state.updatePackage();
            type = "application/vnd.android.package-archive";
        } else if (path.startsWith("/h5/") || path.startsWith("/novel_reader/")) {
            data = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                    + "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            data = null;
            type = null;
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = req.header("range");
        if (range != null && range.startsWith("bytes=") && data.length > 0) {
            String[] se = range.substring(6).split("-", -1);
            int s = se[0].isEmpty() ? Math.max(0, data.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
            int e = se[0].isEmpty() || se[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(se[1]), data.length - 1);
            if (s >= data.length || s > e) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + s + "-" + e + "/" + data.length);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            send(ex, 206, type, Arrays.copyOfRange(data, s, e + 1));
            return;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(ex, 200, type, data);
    }

    /** A plain one-colour PNG; the colour follows from the file name. */
    private static byte[] coverPng(String name) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Seven-segment bits per digit: top, upper right, lower right, bottom, lower left, upper left, middle. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    /** The image captcha's digits drawn as seven-segment figures (no fonts needed). */
    private static byte[] captchaPng(String code) throws IOException {
        BufferedImage img = new BufferedImage(30 * code.length() + 10, 44, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x33, 0x55, 0x99));
        for (int i = 0; i < code.length(); i++) {
            int bits = SEGMENTS[code.charAt(i) - '0'];
            int x = 8 + i * 30;
            int y = 6;
            int[][] rects = {{x, y, 18, 3}, {x + 15, y, 3, 16}, {x + 15, y + 16, 3, 16}, {x, y + 29, 18, 3},
                    {x, y + 16, 3, 16}, {x, y, 3, 16}, {x, y + 15, 18, 3}};
            for (int s = 0; s < 7; s++) {
                if ((bits & (1 << s)) != 0) {
                    g.fillRect(rects[s][0], rects[s][1], rects[s][2], rects[s][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A tiny ISO media file: an "ftyp" box and a "moov" box whose movie header holds the duration. */
    static byte[] mp4(int durationSeconds) {
        ByteBuffer buf = ByteBuffer.allocate(24 + 8 + 108);
        buf.putInt(24).put("ftyp".getBytes(StandardCharsets.ISO_8859_1)).put("isom".getBytes(StandardCharsets.ISO_8859_1))
                .putInt(0x200).put("isom".getBytes(StandardCharsets.ISO_8859_1)).put("mp41".getBytes(StandardCharsets.ISO_8859_1));
        buf.putInt(8 + 108).put("moov".getBytes(StandardCharsets.ISO_8859_1));
        buf.putInt(108).put("mvhd".getBytes(StandardCharsets.ISO_8859_1));
        buf.putInt(0);                      // version 0, flags
        buf.putInt(0).putInt(0);            // creation, modification time
        buf.putInt(1000);                   // timescale: milliseconds
        buf.putInt(durationSeconds * 1000); // duration
        buf.putInt(0x00010000);             // rate 1.0
        buf.putShort((short) 0x0100);       // volume 1.0
        buf.put(new byte[10]);              // reserved
        int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int m : matrix) {
            buf.putInt(m);
        }
        buf.put(new byte[24]);              // pre-defined
        buf.putInt(1);                      // next track id
        return buf.array();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
