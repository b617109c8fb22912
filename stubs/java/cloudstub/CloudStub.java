/*
 * Stand-in for the product's cloud, which cannot be had here: a plain HTTP server on the JDK's
 * com.sun.net.httpserver, on 127.0.0.1, serving the paths CloudHttpService calls. It keeps what is
 * uploaded to it and serves what is put in its folder:
 *   map/<vendor_key>                  the vendor's learnt map file
 *   versions/<app_type>/<version>     library files; the newest of each app_type is the latest
 *   icon_match.json                   the icon-match table (IconMatchBean as JSON)
 *   qiniu/image_token, qiniu/icon_token   Qiniu upload tokens (the icon token is sent encrypted)
 *   uploads/<kind>.jsonl              written by it: one request body a line
 * Its push channel is a WebSocket (Java-WebSocket) at wsUrl(): it takes a device that sends the sn,
 * time and sign headers, keeps what devices send in uploads/socket.jsonl, and sends them what a
 * test pushes.
 * As the licence server it always refuses: no device is activated and no code activates one.
 * Answers are the envelope {code, msg, data}; a refusal is HTTP 400 with the envelope.
 */
package cloudstub;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CloudStub {
    private static final Map<String, String> UPLOADS = Map.of(
            "/dapi/v1/skus.batchupload", "skus",
            "/api/v2/data/matching/logs", "matching_logs",
            "/api/v2/device/log", "device_logs",
            "/api/v2/device/version", "device_versions",
            "/api/v2/device/learn/notify", "learn_notify");

    private final File folder;
    private HttpServer server;
    private PushSocket socket;

    public CloudStub(File folder) {
        this.folder = folder;
    }

    /**
     * Starts on 127.0.0.1 at port (0: a free one) and returns the base URL.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        socket = new PushSocket();
        socket.start();
        try {
            socket.started.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return url();
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + socket.getPort() + "/";
    }

    /**
     * Sends a frame to each device on the push channel; returns how many it reached.
     */
    public int push(String frame) {
        List<WebSocket> devices = new ArrayList<>(socket.getConnections());
        socket.broadcast(frame, devices);
        return devices.size();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        try {
            socket.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/files/")) {
                File file = inFolder(path.substring("/files/".length()));
                if (file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    answer(exchange, 404, 404, "no such file", null);
                }
            } else if (UPLOADS.containsKey(path)) {
                keep(UPLOADS.get(path), body);
                answer(exchange, 200, 200, "success", null);
            } else {
                route(exchange, path, body);
            }
        } catch (Exception e) {
            answer(exchange, 400, 400, "bad request: " + e, null);
        }
    }

    private void route(HttpExchange exchange, String path, byte[] body) throws Exception {
        JsonObject data = new JsonObject();
        switch (path) {
            case "/api/v2/device/info":
                data.addProperty("sn", device(exchange, body));
                data.addProperty("active_status", 0);
                answer(exchange, 200, 200, "success", data);
                break;
            case "/api/v2/device/createActive":
                String code = json(body).has("cd_key") ? json(body).get("cd_key").getAsString() : "";
                answer(exchange, 400, 400, "激活码无效：" + code, null);
                break;
            case "/api/v2/shop/create":
                answer(exchange, 400, 403, "设备未激活：" + device(exchange, body), null);
                break;
            case "/api/v2/vendor/map/file":
                String key = query(exchange, "vendor_key");
                File map = inFolder("map/" + key);
                data.addProperty("map_file_url", key.isEmpty() || !map.isFile() ? null : url() + "files/map/" + key);
                answer(exchange, 200, 200, "success", data);
                break;
            case "/api/v2/app/version/latest":
                answer(exchange, 200, 200, "success", versions());
                break;
            case "/api/v2/keyword/match/table":
                File table = new File(folder, "icon_match.json");
                if (!table.isFile()) {
                    answer(exchange, 400, 404, "没有图标识别表", null);
                } else {
                    answer(exchange, 200, 200, "success", JsonParser.parseString(read(table)));
                }
                break;
            case "/api/v2/device/identifyImageUpToken":
            case "/dapi/v1/devices/device_conf/icon":
                File token = new File(folder, path.endsWith("/icon") ? "qiniu/icon_token" : "qiniu/image_token");
                if (!token.isFile()) {
                    answer(exchange, 400, 404, "没有七牛配置", null);
                } else {
                    String text = read(token).trim();
                    data.addProperty("token", path.endsWith("/icon") ? encrypt(text) : text);
                    answer(exchange, 200, 200, "success", data);
                }
                break;
            default:
                answer(exchange, 404, 404, "no such path: " + path, null);
        }
    }

    private synchronized void keep(String kind, byte[] body) throws IOException {
        File file = new File(folder, "uploads/" + kind + ".jsonl");
        file.getParentFile().mkdirs();
        JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        Files.write(file.toPath(), (json + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private class PushSocket extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);

        PushSocket() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
                ClientHandshake request) throws InvalidDataException {
            for (String header : new String[]{"sn", "time", "sign"}) {
                if (request.getFieldValue(header).isEmpty()) {
                    throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "no " + header);
                }
            }
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                keep("socket", message.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each versions/<app_type> folder, its newest file.
     */
    private JsonArray versions() throws Exception {
        JsonArray list = new JsonArray();
        File[] types = new File(folder, "versions").listFiles(File::isDirectory);
        for (File type : types == null ? new File[0] : types) {
            File latest = null;
            File[] files = type.listFiles(File::isFile);
            for (File file : files == null ? new File[0] : files) {
                if (latest == null || file.lastModified() > latest.lastModified()) {
                    latest = file;
                }
            }
            if (latest != null) {
                JsonObject version = new JsonObject();
                version.addProperty("app_type", Integer.parseInt(type.getName()));
                version.addProperty("version_code", latest.getName());
                version.addProperty("cloud_url", url() + "files/versions/" + type.getName() + "/" + latest.getName());
                version.addProperty("md5", md5(Files.readAllBytes(latest.toPath())));
                list.add(version);
            }
        }
        return list;
    }

    /**
     * The client's decoding (EncryptionUtils.getDecode): a fresh 16-character key, then
     * Base64(AES/CBC/PKCS5, the key also the IV).
     */
    private static String encrypt(String text) throws Exception {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        byte[] k = key.toString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return key + Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String device(HttpExchange exchange, byte[] body) {
        JsonObject json = json(body);
        return json.has("sn") ? json.get("sn").getAsString() : String.valueOf(exchange.getRequestHeaders().getFirst("sn"));
    }

    private static JsonObject json(byte[] body) {
        JsonElement json = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private File inFolder(String relative) {
        return new File(folder, relative);
    }

    private void answer(HttpExchange exchange, int status, int code, String msg, JsonElement data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(exchange, status, new GsonBuilder().serializeNulls().create().toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
