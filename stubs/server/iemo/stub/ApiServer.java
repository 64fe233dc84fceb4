/*
 * Replacement API server for the app's tests and start (not the real service): a small working
 * server over an in-memory store seeded from stubs/server/seed.json, written from what the app's
 * code sends and reads (shared/gaps/api-spec.md).
 *
 * Run it alone (from the project root):
 *   mvn -q -o test-compile && java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar iemo.stub.ApiServer
 *
 * http://127.0.0.1:18765/api/v2 is the API (ApiRoutes), http://127.0.0.1:18765/ the base server
 * (images, pages, recorded mails), http://127.0.0.1:18765/ad the ad-event stand-in (AdRoutes).
 */
package iemo.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    public static final int DEFAULT_PORT = 18765;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final AdRoutes ad;

    private ApiServer(int port) throws IOException {
        store = new Store("http://127.0.0.1:" + port);
        ad = new AdRoutes(store.base);
        ApiRoutes api = new ApiRoutes(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/v2", ex -> serve(ex, "/api/v2", api::handle));
        http.createContext("/ad", ex -> serve(ex, "/ad", ad::handle));
        http.createContext("/", ex -> serve(ex, "", this::base));
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    public List<JsonObject> adEvents() {
        synchronized (store) {
            return ad.events();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("iemo replacement API server on http://127.0.0.1:" + port + "/api/v2");
    }

    // ---- plumbing -------------------------------------------------------------------------

    interface Handler {
        Object handle(Req r) throws HttpError;
    }

    static class HttpError extends Exception {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A multipart part: text parts keep their text, file parts their bytes. */
    static class Part {
        String filename;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** One request: method, path below the mount, query, JSON body or multipart parts. */
    static class Req {
        String method, path, rawBody = "";
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Part> parts = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        Map<String, List<String>> headers;
        String[] groups = new String[0];

        String header(String name) {
            List<String> v = headers.get(name);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        /** A parameter from the JSON body, the query, a multipart text part or a form field. */
        String str(String key) {
            JsonElement e = body.get(key);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            if (query.containsKey(key)) return query.get(key);
            Part p = parts.get(key);
            if (p != null && p.filename == null) return p.text();
            return form.get(key);
        }

        String need(String key) throws HttpError {
            String v = str(key);
            if (v == null || v.trim().isEmpty()) throw new HttpError(400, "missing " + key);
            return v;
        }

        int num(String key) throws HttpError {
            Integer v = optNum(key);
            if (v == null) throw new HttpError(400, "missing " + key);
            return v;
        }

        Integer optNum(String key) throws HttpError {
            String v = str(key);
            if (v == null || v.isEmpty()) return null;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new HttpError(400, key + " is not an integer");
            }
        }

        boolean has(String key) {
            return str(key) != null;
        }

        boolean bool(String key) {
            return Boolean.parseBoolean(str(key));
        }

        int page() throws HttpError {
            Integer p = optNum("page");
            if (p == null) return 1;
            if (p < 1) throw new HttpError(400, "page must be 1 or more");
            return p;
        }
    }

    private void serve(HttpExchange ex, String mount, Handler h) throws IOException {
        Req r = new Req();
        byte[] out;
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().substring(mount.length());
            r.headers = ex.getRequestHeaders();
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            readBody(ex.getRequestBody().readAllBytes(), r);
            Object result;
            synchronized (store) {
                result = h.handle(r);
            }
            if (result instanceof byte[]) {
                out = (byte[]) result;
            } else if (result instanceof JsonElement) {
                out = GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            } else {
                if (r.contentType.startsWith("application/json")) r.contentType = "text/plain; charset=utf-8";
                out = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            r.status = e.status;
            r.contentType = "application/json; charset=utf-8";
            JsonObject err = new JsonObject();
            err.addProperty("error", e.getMessage());
            out = GSON.toJson(err).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.status = 500;
            r.contentType = "text/plain; charset=utf-8";
            out = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(r.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void readBody(byte[] bytes, Req r) throws HttpError {
        List<String> types = r.headers.get("Content-Type");
        String type = "";
        if (types != null)
            for (String t : types)
                if (t.startsWith("multipart/") || type.isEmpty()) type = t;
        if (bytes.length == 0) return;
        r.rawBody = new String(bytes, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) throw new HttpError(400, "multipart without boundary");
            parseMultipart(bytes, m.group(1), r.parts);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(r.rawBody, r.form);
        } else if (!r.rawBody.trim().isEmpty()) {
            try {
                r.body = JsonParser.parseString(r.rawBody).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400, "body is not a JSON object");
            }
        }
    }

    /** Splits a multipart/form-data body; ISO-8859-1 keeps every byte as one char. */
    private static void parseMultipart(byte[] bytes, String boundary, Map<String, Part> into) throws HttpError {
        String s = new String(bytes, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        if (pos < 0) throw new HttpError(400, "multipart boundary not found");
        while (true) {
            pos += delim.length();
            if (s.startsWith("--", pos)) break;
            int headEnd = s.indexOf("\r\n\r\n", pos);
            int next = s.indexOf("\r\n" + delim, headEnd < 0 ? pos : headEnd);
            if (headEnd < 0 || next < 0) throw new HttpError(400, "malformed multipart body");
            String head = s.substring(pos, headEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                Part p = new Part();
                p.filename = file.find() ? file.group(1) : null;
                p.data = s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                into.put(name.group(1), p);
            }
            pos = next + 2;
        }
    }

    // ---- base server: images, pages, recorded mails ----------------------------------------

    private static final Pattern IMAGE = Pattern.compile("(?i).*(\\.(png|jpe?g|gif)|^/images/.*)$");

    private Object base(Req r) throws HttpError {
        String p = r.path;
        Matcher m;
        if (r.method.equals("GET") && IMAGE.matcher(p).matches()) {
            r.contentType = "image/png";
            return png(p);
        }
        r.contentType = "text/html; charset=utf-8";
        if (p.equals("/") || p.isEmpty())
            return page("iemo", "<p>Replacement API server for the app's tests and start.</p>");
        if (p.equals("/agreement"))
            return page("利用規約", "<p>この規約は iemo の利用条件を定めるものです。</p><p>第1条 本サービスを利用するには本規約に同意してください。</p>");
        if (p.equals("/mails")) {
            r.contentType = "application/json; charset=utf-8";
            return store.mailsJson();
        }
        if ((m = Pattern.compile("/(postings|articles|photos)/(\\d+)").matcher(p)).matches()) {
            String[] tp = store.webPage(m.group(1), Integer.parseInt(m.group(2)));
            if (tp == null) throw new HttpError(404, "no such page");
            return page(tp[0], tp[1]);
        }
        if (p.equals("/confirm"))
            return page("メールアドレスの確認", store.confirmEmail(r.need("token")));
        if (p.equals("/password_reset")) {
            String token = r.need("token");
            if (r.method.equals("POST"))
                return page("パスワード再設定", store.resetPassword(token, r.need("password")));
            store.resetUser(token);
            return page("パスワード再設定", "<form method=\"post\" action=\"/password_reset\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + esc(token) + "\">"
                    + "<input type=\"password\" name=\"password\"><button>OK</button></form>");
        }
        throw new HttpError(404, "not found: " + p);
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /**
     * A solid-colour PNG. The colour comes from the path less its size variant ("thumb-160x120.png"),
     * so the sizes of one image agree and different images differ; a WxH in the name sets the ratio.
     */
    static byte[] png(String path) {
        int w = 64, h = 64;
        String last = path.substring(path.lastIndexOf('/') + 1);
        Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(last);
        if (m.find()) {
            double sw = Math.max(1, Integer.parseInt(m.group(1))), sh = Math.max(1, Integer.parseInt(m.group(2)));
            double k = 120 / Math.max(sw, sh);
            w = (int) Math.max(1, Math.round(sw * k));
            h = (int) Math.max(1, Math.round(sh * k));
        }
        String key = path.replaceAll("/[a-z]+-\\d+x\\d+\\.[a-z]+$", "");
        int hash = key.hashCode() * 0x9E3779B9;
        Color c = Color.getHSBColor((hash >>> 16) / 65536f, 0.35f + (hash & 0xff) / 1020f, 0.85f);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
