/*
 * Stand-in for the café server that FreePointsActivity calls (not part of this project).
 * Serves https://cafe-server.example/api/ on 127.0.0.1:443 from a data folder:
 *   vouchers.tsv  one voucher a line: id, nama_voucher, image_url (tab-separated)
 *   uploads/      the voucher images
 * GET  get_voucher.php   the newest voucher (highest id), or success false when there is none
 * GET  uploads/<file>    an image from uploads/
 * POST insert_share.php  records a share of {"id_voucher", "id_customer"} and answers share_ke,
 *                        how often this customer has now shared this voucher
 * Shares are kept in memory. Start: java stubs/CafeServer.java stubs/data
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CafeServer {

    private final Path dataDir;
    private final Map<String, Integer> shares = new HashMap<>();

    private CafeServer(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws Exception {
        start(Path.of(args[0]));
        System.out.println("Café server stand-in on https://cafe-server.example/api/ (127.0.0.1:443)");
    }

    public static HttpsServer start(Path dataDir) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream("stubs/cafe-server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        CafeServer cafe = new CafeServer(dataDir);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/get_voucher.php", cafe::getVoucher);
        server.createContext("/api/uploads/", cafe::upload);
        server.createContext("/api/insert_share.php", cafe::insertShare);
        server.start();
        return server;
    }

    private String[] findVoucher(String id) throws IOException {
        String[] newest = null;
        Path file = dataDir.resolve("vouchers.tsv");
        for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
            String[] voucher = line.split("\t");
            if (voucher.length < 3) continue;
            if (voucher[0].equals(id)) return voucher;
            if (id == null && (newest == null || Integer.parseInt(voucher[0]) > Integer.parseInt(newest[0]))) {
                newest = voucher;
            }
        }
        return newest;
    }

    private void getVoucher(HttpExchange exchange) throws IOException {
        String[] voucher = findVoucher(null);
        if (voucher == null) {
            send(exchange, 200, "{\"success\":false,\"message\":\"Voucher tidak ditemukan\"}");
            return;
        }
        send(exchange, 200, "{\"success\":true,\"data\":{\"id\":" + voucher[0] + ",\"nama_voucher\":" + quote(voucher[1])
                + ",\"image_url\":" + quote(voucher[2]) + "}}");
    }

    private void upload(HttpExchange exchange) throws IOException {
        String name = Path.of(exchange.getRequestURI().getPath()).getFileName().toString();
        Path image = dataDir.resolve("uploads").resolve(name);
        if (!Files.isRegularFile(image)) {
            send(exchange, 404, "{\"success\":false}");
            return;
        }
        send(exchange, 200, "image/" + name.substring(name.lastIndexOf('.') + 1), Files.readAllBytes(image));
    }

    private void insertShare(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String voucherId = number(body, "id_voucher");
        String customerId = number(body, "id_customer");
        if (voucherId == null || customerId == null || findVoucher(voucherId) == null) {
            send(exchange, 200, "{\"success\":false,\"message\":\"Voucher atau customer tidak valid\"}");
            return;
        }
        int shareKe;
        synchronized (shares) {
            shareKe = shares.merge(voucherId + "|" + customerId, 1, Integer::sum);
        }
        send(exchange, 200, "{\"success\":true,\"share_ke\":" + shareKe + "}");
    }

    private static String number(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\\d+)").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
