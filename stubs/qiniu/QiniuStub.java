/*
 * Stand-in for Qiniu's upload service, which cannot be had here: the HTTPS endpoints that
 * qiniu-android-sdk 7.3.15 (QinNiuManager's UploadManager, with AutoZone) calls, on 127.0.0.1.
 * The run points the SDK's host names at this machine (jdk.net.hosts.file) and trusts this
 * server's certificate (javax.net.ssl.trustStore).
 *   GET /v2/query?ak=<ak>&bucket=<bucket>   the zone of the bucket: its upload hosts are the host
 *                                           that was asked, this server
 *   POST /                                  a form upload (multipart: token, key, file); the file
 *                                           is kept as <folder>/<bucket>/<key>
 * The token is ak:sign:urlsafeBase64(policy); the bucket is the policy's scope, and an expired
 * deadline is refused. Run as a process of its own (a TLS server inside the Robolectric JVM resets
 * every handshake): java QiniuStub.java <folder> <keystore.p12> <password> [port, 443]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class QiniuStub {
    /**
     * Takes the bucket and drops any :key suffix, so a scope limited to one key still lets any key
     * be written here; Qiniu holds such a token to that key.
     */
    private static final Pattern SCOPE = Pattern.compile("\"scope\"\\s*:\\s*\"([^\":]+)[^\"]*\"");
    private static final Pattern DEADLINE = Pattern.compile("\"deadline\"\\s*:\\s*(\\d+)");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final File folder;

    QiniuStub(File folder) {
        this.folder = folder;
    }

    public static void main(String[] args) throws Exception {
        char[] password = args[2].toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);

        int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", new QiniuStub(new File(args[0]))::handle);
        server.start();
        System.out.println("https://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/v2/query")) {
                query(exchange);
            } else if (path.equals("/") && "POST".equals(exchange.getRequestMethod())) {
                upload(exchange);
            } else {
                send(exchange, 404, "{\"error\":\"no such path: " + path + "\"}");
            }
        } catch (Exception e) {
            send(exchange, 400, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }

    private static void query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        if (query.getOrDefault("ak", "").isEmpty() || query.getOrDefault("bucket", "").isEmpty()) {
            send(exchange, 400, "{\"error\":\"ak and bucket are required\"}");
            return;
        }
        String hosts = "{\"main\":[\"" + exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "") + "\"]}";
        send(exchange, 200, "{\"ttl\":86400,\"up\":{\"acc\":" + hosts + ",\"src\":" + hosts
                + ",\"old_acc\":" + hosts + ",\"old_src\":" + hosts + "}}");
    }

    private void upload(HttpExchange exchange) throws Exception {
        Map<String, byte[]> form = multipart(exchange);
        String token = text(form.get("token"));
        String[] parts = token.split(":");
        // A missing key is refused here, though Qiniu accepts a form upload without one and names
        // the file by its hash.
        if (parts.length != 3 || form.get("file") == null || form.get("key") == null) {
            send(exchange, 400, "{\"error\":\"token, key and file are required\"}");
            return;
        }
        String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
        Matcher scope = SCOPE.matcher(policy);
        Matcher deadline = DEADLINE.matcher(policy);
        // Only the deadline is checked: the sign part of the token is never verified, where Qiniu
        // checks it against the secret key and rejects a bad one.
        if (!scope.find() || !deadline.find() || Long.parseLong(deadline.group(1)) < System.currentTimeMillis() / 1000) {
            send(exchange, 401, "{\"error\":\"expired or bad token\"}");
            return;
        }
        String key = text(form.get("key"));
        byte[] data = form.get("file");
        File file = new File(new File(folder, scope.group(1)), key);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        StringBuilder hash = new StringBuilder();
        // A hex SHA-1 of the body, whereas Qiniu's hash is its etag, a URL-safe Base64 string
        // built from SHA-1 digests.
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
            hash.append(String.format("%02x", b));
        }
        send(exchange, 200, "{\"hash\":\"" + hash + "\",\"key\":\"" + key.replace("\"", "\\\"") + "\"}");
    }

    /**
     * The parts of a multipart/form-data body, by name.
     */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (name.find() && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(byte[] value) {
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
