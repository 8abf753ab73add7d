/*
 * Stand-in for the app's own backend server (the shop API under api/..., kaptcha.jsp and the /upload/
 * file store), which is not to be had. Plain JDK HttpServer bound to 127.0.0.1; state in memory, loaded
 * at start from seed.json on the class path; every answer is computed from the request and that state
 * (the calls themselves are in Api). Logs each call and each "SMS" it would send to stdout.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One call: its answer's result, or a Refused whose message the app shows. */
    interface Handler {
        JsonElement handle(Req r) throws IOException;
    }

    /** A refusal: success false, the message (Chinese) as msg. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String msg) {
            super(msg);
        }
    }

    /** A sent file of a multipart body. */
    static final class Part {
        final String filename;
        final byte[] bytes;

        Part(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** A parsed request: form fields, files, and the msg of a successful answer. */
    static final class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        String msg = "成功";

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        /** The field, or a refusal with msg when it is empty. */
        String need(String name, String msg) {
            String v = p(name);
            if (v.isEmpty() || "null".equals(v)) throw new Refused(msg);
            return v;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();
    final Path uploadDir;
    final JsonObject db;
    final Random random = new Random();
    final Map<String, String> smsCodes = new HashMap<>();
    private volatile LocalDate today;
    private int fileSeq = 1;

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not on the class path");
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        today = LocalDate.now();
        uploadDir = Files.createTempDirectory("stubserver-upload");
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("images").entrySet()) {
            writePng(e.getKey(), Color.decode(e.getValue().getAsString()), 96, 96);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        new Api(this).register();
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        System.out.println("[backend] listening on " + server.baseUrl() + "/ (uploads in " + server.uploadDir + ")");
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try (java.util.stream.Stream<Path> files = Files.walk(uploadDir)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (IOException ignored) {
            // a left temp folder does no harm
        }
    }

    public synchronized void setToday(LocalDate day) {
        today = day;
    }

    /** The newest app version and the lowest one still allowed, which checkVersion compares with. */
    public synchronized void setVersion(int newest, int minimum) {
        db.getAsJsonObject("version").addProperty("newest", newest);
        db.getAsJsonObject("version").addProperty("minimum", minimum);
    }

    /** Whether the service is stopped, which checkVersion then answers to every version. */
    public synchronized void setStopped(boolean stopped) {
        db.getAsJsonObject("version").addProperty("stopped", stopped);
    }

    synchronized LocalDate today() {
        return today;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18731);
        Thread.currentThread().join();
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            // The raw target, since "//api/..." would otherwise parse as a host name.
            String path = ex.getRequestURI().toString().replaceFirst("[?#].*", "").replaceAll("/{2,}", "/")
                    .replaceFirst("^/", "");
            if (path.startsWith("upload/")) {
                serveFile(ex, path.substring("upload/".length()));
                return;
            }
            if (path.equals("kaptcha.jsp")) {
                kaptcha(ex);
                return;
            }
            Req r = parse(ex);
            Handler handler = routes.get(path);
            JsonObject answer = new JsonObject();
            JsonElement result = null;
            if (handler == null) {
                answer.addProperty("success", false);
                answer.addProperty("msg", "接口不存在");
            } else {
                try {
                    synchronized (this) {
                        result = handler.handle(r);
                    }
                    answer.addProperty("success", true);
                    answer.addProperty("msg", r.msg);
                } catch (Refused refused) {
                    answer.addProperty("success", false);
                    answer.addProperty("msg", refused.getMessage());
                }
            }
            answer.addProperty("error_code", 0);
            if (result != null) answer.add("result", result);
            System.out.println("[backend] " + ex.getRequestMethod() + " /" + path + " " + describe(r)
                    + " -> " + answer.get("success") + " " + answer.get("msg").getAsString());
            send(ex, handler == null ? 404 : 200, "application/json;charset=UTF-8",
                    GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String describe(Req r) {
        Map<String, String> shown = new LinkedHashMap<>(r.params);
        r.files.forEach((k, v) -> shown.put(k, "<file " + v.filename + ", " + v.bytes.length + " bytes>"));
        return shown.toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        Path file = uploadDir.resolve(URLDecoder.decode(rel, StandardCharsets.UTF_8)).normalize();
        if (!file.startsWith(uploadDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    /** A small captcha image; it also opens a session (JSESSIONID), which the app keeps as a cookie. */
    private void kaptcha(HttpExchange ex) throws IOException {
        String session = Long.toHexString(random.nextLong() & Long.MAX_VALUE).toUpperCase();
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
        System.out.println("[backend] " + ex.getRequestMethod() + " /kaptcha.jsp -> session " + session);
        send(ex, 200, "image/png", png(new Color(0x90A4AE), 100, 36));
    }

    // ---- requests ----

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && boundary.find()) {
            parseMultipart(body, boundary.group(1), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8).trim(), r.params);
        }
        return r;
    }

    private static void parseForm(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Parts of a multipart/form-data body: named fields, and files (parts with a filename). */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + blank.length, Math.max(headerEnd + blank.length, next - 2));
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (name.find()) {
                if (filename.find()) r.files.put(name.group(1), new Part(filename.group(1), data));
                else r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- files ----

    /** Keeps an uploaded file under dir and gives its path relative to /upload/. */
    String saveUpload(String dir, Part part) throws IOException {
        String name = part.filename.toLowerCase();
        String ext = name.endsWith(".png") ? ".png" : name.endsWith(".gif") ? ".gif" : ".jpg";
        String rel = dir + "/" + System.currentTimeMillis() + "-" + (fileSeq++) + ext;
        Path file = uploadDir.resolve(rel);
        Files.createDirectories(file.getParent());
        Files.write(file, part.bytes);
        return rel;
    }

    /** Path relative to /upload/ of a QR code holding text, made once. */
    String qrCode(String rel, String text) throws IOException {
        Path file = uploadDir.resolve(rel);
        if (Files.exists(file)) return rel;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
        return rel;
    }

    private void writePng(String rel, Color color, int w, int h) throws IOException {
        Path file = uploadDir.resolve(rel);
        Files.createDirectories(file.getParent());
        Files.write(file, png(color, w, h));
    }

    private static byte[] png(Color color, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
