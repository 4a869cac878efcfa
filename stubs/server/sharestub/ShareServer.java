/*
 * Stand-in for the share server, which can't be had here. Plain JDK, serving what its data
 * folder holds:
 *   GET /ShareInfo3?...&share_flag=N  the folder's share_N.json, as Base64 of AES/ECB/PKCS5
 *                                     with the given key (what UEncrypt.decryptAES reads)
 *   GET /blacklist?...                the folder's blacklist.json as is
 *   GET /any/other/path               that file of the folder (e.g. a share source's APK)
 * A missing file is a 404.
 * Run: java stubs/server/sharestub/ShareServer.java PORT DATA_FOLDER AES_KEY
 */
package sharestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ShareServer {

    public static HttpServer start(int port, final File data, final String key) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = null;
            try {
                if (path.equals("/ShareInfo3")) {
                    File file = new File(data, "share_" + param(exchange, "share_flag") + ".json");
                    if (file.isFile()) {
                        body = encrypt(Files.readAllBytes(file.toPath()), key);
                    }
                } else {
                    File file = new File(data, path.equals("/blacklist") ? "blacklist.json" : path.substring(1));
                    if (!path.contains("..") && file.isFile()) {
                        body = Files.readAllBytes(file.toPath());
                    }
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static byte[] encrypt(byte[] plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encode(cipher.doFinal(plain));
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("share server on http://127.0.0.1:" + args[0]);
    }
}
