// Backend stand-in for the app's server: a small HTTP server on 127.0.0.1 (com.sun.net.httpserver).
package standin.server;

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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Start: {@code stubs/server/run.sh [port] [dataDir]} (defaults 8080, stubs/server/data), or in process
 * with {@link #start(int, Path)}. The seed (catalog content) is read from the system property
 * standin.seed, default stubs/server/seed.json.
 */
public class StandIn {
    interface H {
        Object run(Req r) throws Exception;
    }

    /** A business error: answered as status 0 with this message. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    /** A reply sent as it is, without the envelope. */
    static class Raw {
        final int code;
        final String type;
        final byte[] body;

        Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static class Part {
        String filename, type;
        byte[] data;
    }

    static class Req {
        StandIn s;
        String verb, path, rest = "", base;
        Map<String, String> p = new HashMap<>();
        Map<String, Part> files = new HashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(get(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        Db.User viewer() {
            return s.db.users.get(get("uid"));
        }

        Db.User me() {
            Db.User u = viewer();
            if (u == null) {
                throw new Fail("请先登录");
            }
            return u;
        }

        String url(String path) {
            return path == null || path.isEmpty() ? "" : path.startsWith("/") ? base + path : path;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String PLACEHOLDER = "seed.png";

    final Map<String, H> routes = new HashMap<>();
    final Path dir, files;
    final JsonObject seed;
    Db db;
    Clubs clubs;
    private String saved;
    private HttpServer http;
    private ExecutorService pool;

    StandIn(Path dataDir, Path seedFile) throws IOException {
        dir = dataDir;
        files = dataDir.resolve("files");
        Files.createDirectories(files);
        seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        Path state = dir.resolve("state.json");
        if (Files.exists(state)) {
            saved = new String(Files.readAllBytes(state), StandardCharsets.UTF_8);
            db = GSON.fromJson(saved, Db.class);
        } else {
            db = new Db();
            for (JsonElement e : seed.getAsJsonArray("users")) {
                Db.User u = GSON.fromJson(e, Db.User.class);
                u.created = now();
                db.users.put(u.uid, u);
            }
            for (JsonElement e : seed.getAsJsonArray("clubs")) {
                Db.Club c = GSON.fromJson(e, Db.Club.class);
                db.clubs.put(c.id, c);
            }
            for (JsonElement e : seed.getAsJsonArray("threads")) {
                Db.Topic t = GSON.fromJson(e, Db.Topic.class);
                t.created = t.lastReply = now();
                db.threads.put(t.tid, t);
            }
        }
        new Accounts(this);
        clubs = new Clubs(this);
        new Content(this);
        on("GET /files/*", this::file);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
    public static StandIn start(int port, Path dataDir) throws IOException {
        StandIn s = new StandIn(dataDir, Paths.get(System.getProperty("standin.seed", "stubs/server/seed.json")));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code made for this mobile, or null. */
    public synchronized String lastCode(String mobile) {
        Db.Sms sms = db.codes.get(mobile);
        return sms == null ? null : sms.code;
    }

    /** The points per development area (A, B...) of this mobile's last stored evaluation, or null. */
    public synchronized List<Integer> lastEvaluation(String mobile) {
        for (Db.User u : db.users.values()) {
            if (mobile.equals(u.mobile) && !u.evals.isEmpty()) {
                return new ArrayList<>(u.evals.get(u.evals.size() - 1).points);
            }
        }
        return null;
    }

    /** Marks an order paid: only a test's own call does this. */
    public synchronized void pay(String sn) {
        Db.Order order = db.orders.get(sn);
        if (order == null) {
            throw new Fail("订单不存在");
        }
        order.status = 1;
        order.payTime = now();
        save();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        StandIn s = start(port, data);
        System.out.println("stand-in on http://127.0.0.1:" + s.port() + " data " + data.toAbsolutePath());
    }

    /** Routes "VERB /path"; one ending in "*" matches a prefix and leaves the remainder in Req.rest. */
    void on(String route, H h) {
        routes.put(route, h);
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = parse(ex);
            String key = r.verb + " " + r.path;
            H h = routes.get(key);
            for (Map.Entry<String, H> e : routes.entrySet()) {
                String prefix = e.getKey().substring(0, e.getKey().length() - 1);
                if (h == null && e.getKey().endsWith("*") && key.startsWith(prefix)) {
                    h = e.getValue();
                    r.rest = key.substring(prefix.length());
                }
            }
            if (h == null) {
                out = o("status", 0, "code", 404, "msg", "接口不存在");
            } else {
                synchronized (this) {
                    try {
                        Object data = h.run(r);
                        out = data instanceof Raw ? data : o("status", 1, "code", 0, "msg", "", "data", data);
                    } catch (Fail f) {
                        out = o("status", 0, "code", 1, "msg", f.getMessage());
                    }
                    save();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = o("status", 0, "code", 500, "msg", "服务器出错了");
        }
        Raw raw = out instanceof Raw ? (Raw) out
                : new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.code, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.s = this;
        r.verb = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                multipart(body, m.group(1), r);
            }
        }
        return r;
    }

    /** Parses a=1&b=2 (UTF-8); an empty name is kept, the last of a repeated name wins. */
    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, gap, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, ";\\s*name=\"([^\"]*)\"");
            String filename = attr(head, "filename=\"([^\"]*)\"");
            if (name != null && filename != null) {
                Part part = new Part();
                part.filename = filename;
                part.type = attr(head, "(?i)content-type:\\s*([^\\r\\n]+)");
                part.data = data;
                r.files.put(name, part);
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private void save() {
        String json = GSON.toJson(db);
        if (json.equals(saved)) {
            return;
        }
        try {
            Path tmp = dir.resolve("state.json.tmp");
            Files.write(tmp, json.getBytes(StandardCharsets.UTF_8));
            Files.move(tmp, dir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING);
            saved = json;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Stores an uploaded file and returns its path under /files/. */
    String store(String name, byte[] data) throws IOException {
        Files.write(files.resolve(name), data);
        return "/files/" + name;
    }

    private Object file(Req r) throws IOException {
        String name = r.rest;
        if (name.equals(PLACEHOLDER)) {
            return new Raw(200, "image/png", png(64, 64, 0x9cc9e8));
        }
        if (name.equals("seed.wav")) {
            return new Raw(200, "audio/wav", wav(8000));
        }
        Path f = files.resolve(name).normalize();
        if (name.contains("/") || !Files.isRegularFile(f)) {
            return new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        return new Raw(200, type, Files.readAllBytes(f));
    }

    /** A solid-colour PNG: the placeholder picture for seed content. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        header[2] = (byte) (w >> 8);
        header[3] = (byte) w;
        header[6] = (byte) (h >> 8);
        header[7] = (byte) h;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** One second of silence, 8 kHz 8-bit mono: the placeholder audio for seed content. */
    static byte[] wav(int rate) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + rate).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + rate).put("WAVEfmt ".getBytes(StandardCharsets.ISO_8859_1));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(rate);
        while (b.hasRemaining()) {
            b.put((byte) 128);
        }
        return b.array();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(new byte[] {(byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** A section of the seed, with its "/..." URLs made absolute for this request. */
    JsonElement cat(Req r, String name) {
        return abs(seed.get(name), r.base);
    }

    static JsonElement abs(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) {
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(abs(x, base));
            }
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), abs(x.getValue(), base));
            }
            return o;
        }
        String s = e.getAsJsonPrimitive().isString() ? e.getAsString() : null;
        return s != null && s.startsWith("/") ? new JsonPrimitive(base + s.replace("|/", "|" + base + "/")) : e;
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Puts one page of all under key, with currentPage and pageCount. */
    static Map<String, Object> page(Map<String, Object> out, String key, List<?> all, int page, int size) {
        page = Math.max(1, page);
        int from = Math.min(all.size(), (page - 1) * size);
        out.put(key, new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        out.put("currentPage", page);
        out.put("pageCount", Math.max(1, (all.size() + size - 1) / size));
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String s) {
        return hex("MD5", s.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(String algorithm, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
