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
    /** The seed's pictures and their colours: the placeholder, and one for each baby-time theme. */
    static final Map<String, Integer> SEED_PICTURES = Map.of(PLACEHOLDER, 0x9cc9e8, "seed-theme1.png", 0xf4b6c2,
            "seed-theme2.png", 0xa8d8a0);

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
            for (JsonElement e : seed.getAsJsonArray("posts")) {
                Db.Post p = GSON.fromJson(e, Db.Post.class);
                p.time = now();
                db.posts.add(p);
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

    /** The ids of the clubs that the user with this mobile has joined. */
    public synchronized List<String> clubsOf(String mobile) {
        List<String> ids = new ArrayList<>();
        for (Db.Club c : db.clubs.values()) {
            for (Db.User u : db.users.values()) {
                if (mobile.equals(u.mobile) && c.members.contains(u.uid)) {
                    ids.add(c.id);
                }
            }
        }
        return ids;
    }

    /** The texts of the replies stored for a thread, oldest first. */
    public synchronized List<String> replies(String tid) {
        List<String> texts = new ArrayList<>();
        for (Db.Post p : db.posts) {
            if (p.tid.equals(tid)) {
                texts.add(p.content);
            }
        }
        return texts;
    }

    /** The stored account of this mobile as JSON, or null: for tests to see what was stored. */
    public synchronized JsonObject user(String mobile) {
        for (Db.User u : db.users.values()) {
            if (mobile.equals(u.mobile)) {
                return GSON.toJsonTree(u).getAsJsonObject();
            }
        }
        return null;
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

    /** Nicknames of the users whom the user with this mobile follows. */
    public synchronized List<String> follows(String mobile) {
        List<String> names = new ArrayList<>();
        for (Db.User u : db.users.values()) {
            if (mobile.equals(u.mobile)) {
                u.follows.forEach(uid -> names.add(db.users.get(uid).nickname));
            }
        }
        return names;
    }

    /** The stored files of the pictures, then the video, of the threads with this title. */
    public synchronized List<Path> threadFiles(String title) {
        List<Path> list = new ArrayList<>();
        for (Db.Topic t : db.threads.values()) {
            if (t.title.equals(title)) {
                t.imageIds.forEach(id -> list.add(dir.resolve(db.images.get(id).file.substring(1))));
                if (t.video != null) {
                    list.add(dir.resolve(db.videos.get(t.video).substring(1)));
                }
            }
        }
        return list;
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

    /** The texts of the private messages between two users, oldest first. */
    public synchronized List<String> dialogue(String uid, String peer) {
        List<String> texts = new ArrayList<>();
        for (Db.Msg m : db.msgs) {
            if (Accounts.between(m, uid, peer)) {
                texts.add(m.text);
            }
        }
        return texts;
    }

    /** The diary records of the user with this mobile, each as "date typeId value", in the order stored. */
    public synchronized List<String> diary(String mobile) {
        List<String> list = new ArrayList<>();
        for (Db.Diary d : db.diary) {
            if (mobile.equals(db.users.get(d.uid).mobile)) {
                list.add(d.date + " " + d.typeId + " " + d.value);
            }
        }
        return list;
    }

    /** This mobile's baby times as stored: "text|pictures|likes|comments", with "|deleted" once deleted. */
    public synchronized List<String> babyTimes(String mobile) {
        List<String> out = new ArrayList<>();
        for (Db.BabyTime b : db.babyTimes.values()) {
            if (mobile.equals(db.users.get(b.userId).mobile)) {
                out.add(b.text + "|" + b.imageIds.size() + "|" + b.likes.size() + "|" + b.comments.size() + (b.deleted ? "|deleted" : ""));
            }
        }
        return out;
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
        if (SEED_PICTURES.containsKey(name)) {
            return new Raw(200, "image/png", png(64, 64, SEED_PICTURES.get(name)));
        }
        if (name.equals("seed.wav") || name.equals("seed2.wav")) {
            return new Raw(200, "audio/wav", wav(name.equals("seed.wav") ? 8000 : 11025));
        }
        if (name.equals("seed.mp4")) {
            return new Raw(200, "video/mp4", mp4(64, 64, SEED_PICTURES.get(PLACEHOLDER)));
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

    /** One second of silence at this sample rate, 8-bit mono: the placeholder audio for seed content. */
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

    /**
     * One second of one still picture of a colour, w x h (multiples of 16): an H.264 baseline frame of uncoded (I_PCM)
     * macroblocks in an MP4 file. The placeholder video for seed content.
     */
    static byte[] mp4(int w, int h, int rgb) {
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        int y = 16 + (66 * r + 129 * g + 25 * b) / 256, cb = 128 + (-38 * r - 74 * g + 112 * b) / 256,
                cr = 128 + (112 * r - 94 * g - 18 * b) / 256;
        byte[] sps = new Bits().u(8, 66).u(8, 0xc0).u(8, 30).ue(0).ue(0).ue(0).ue(0).ue(0).u(1, 0)
                .ue(w / 16 - 1).ue(h / 16 - 1).u(4, 0b1100).nal(0x67);
        byte[] pps = new Bits().ue(0).ue(0).u(2, 0).ue(0).ue(0).ue(0).u(3, 0).ue(0).ue(0).ue(0).u(3, 0).nal(0x68);
        // IDR slice header: first macroblock 0, an I slice, frame_num and POC 0, a short-term reference, QP as set.
        Bits slice = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(0).u(4, 0).u(2, 0).ue(0);
        for (int mb = 0; mb < w / 16 * (h / 16); mb++) {
            slice.ue(25).align();
            for (int i = 0; i < 384; i++) {
                slice.u(8, i < 256 ? y : i < 320 ? cb : cr);
            }
        }
        byte[] frame = slice.nal(0x65);
        byte[] sample = cat(ints(frame.length), frame);
        byte[] ftyp = box("ftyp", ascii("isom"), ints(512), ascii("isomiso2avc1mp41"));
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        byte[] avcC = box("avcC", new byte[] {1, 66, (byte) 0xc0, 30, (byte) 0xff, (byte) 0xe1}, shorts(sps.length), sps,
                new byte[] {1}, shorts(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], shorts(1, 0, 0), ints(0, 0, 0), shorts(w, h), ints(0x480000, 0x480000, 0),
                shorts(1), new byte[32], shorts(0x18, 0xffff), avcC);
        byte[] stbl = box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(0, 1, 1, 1000)), box("stsc", ints(0, 1, 1, 1, 1)),
                box("stsz", ints(0, 0, 1, sample.length)), box("stco", ints(0, 1, ftyp.length + 8)));
        byte[] minf = box("minf", box("vmhd", ints(1), shorts(0, 0, 0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000, 1000), shorts(0x55c4, 0)),
                box("hdlr", ints(0, 0), ascii("vide"), ints(0, 0, 0), ascii("video\0")), minf);
        byte[] trak = box("trak", box("tkhd", ints(3, 0, 0, 1, 0, 1000, 0, 0), shorts(0, 0, 0, 0), ints(matrix), ints(w << 16, h << 16)), mdia);
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, 1000, 0x10000), shorts(0x100, 0), ints(0, 0), ints(matrix), ints(0, 0, 0, 0, 0, 0, 2));
        return cat(ftyp, box("mdat", sample), box("moov", mvhd, trak));
    }

    /** H.264 syntax written bit by bit, most significant first. */
    private static class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int bits, count;

        Bits u(int n, int v) {
            for (int i = n - 1; i >= 0; i--) {
                bits = bits << 1 | (v >> i & 1);
                if (++count == 8) {
                    out.write(bits);
                    bits = count = 0;
                }
            }
            return this;
        }

        /** Unsigned Exp-Golomb code. */
        Bits ue(int v) {
            int n = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(n - 1, 0).u(n, v + 1);
        }

        Bits align() {
            while (count != 0) {
                u(1, 0);
            }
            return this;
        }

        /** The NAL unit: header byte, then the payload with its stop bit and emulation prevention bytes. */
        byte[] nal(int header) {
            u(1, 1).align();
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            nal.write(header);
            int zeros = 0;
            for (byte x : out.toByteArray()) {
                if (zeros == 2 && (x & 255) <= 3) {
                    nal.write(3);
                    zeros = 0;
                }
                nal.write(x);
                zeros = x == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }

    /** An MP4 box: size, type, then the parts. */
    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(ints(body.length + 8), ascii(type), body);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.writeBytes(p);
        }
        return out.toByteArray();
    }

    private static byte[] ints(int... v) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * v.length);
        for (int x : v) {
            b.putInt(x);
        }
        return b.array();
    }

    private static byte[] shorts(int... v) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(2 * v.length);
        for (int x : v) {
            b.putShort((short) x);
        }
        return b.array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.ISO_8859_1);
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
