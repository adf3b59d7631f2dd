// Replacement for the backend's log-service credentials endpoint (POST /ali_t), served on loopback:
// decrypts the request's "data", answers {"code":1,"data":<encrypted fresh credentials and times>}.
// Point the code at it with UrlConfig.Domain.host = server.url().
package server.sls;

import com.g.is.AesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.json.JSONObject;

public class SlsServer {
    /** Lifetime of the credentials handed out, in seconds from current_time. */
    public static final long TOKEN_LIFETIME = 3600;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();

    public SlsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ali_t", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = new JSONObject(AesUtils.decrypt(new JSONObject(body).getString("data")));
            if (request.optString("sls_type").isEmpty()) {
                throw new IllegalArgumentException("sls_type missing");
            }
            JSONObject data = new JSONObject();
            data.put("access_key_id", "AK" + hex(8));
            data.put("access_key_secret", hex(16));
            data.put("token", hex(32));
            data.put("current_time", System.currentTimeMillis() / 1000);
            data.put("token_expire_time", TOKEN_LIFETIME);
            reply.put("code", 1);
            reply.put("data", AesUtils.encrypt(data.toString()));
        } catch (Exception e) {
            try {
                reply.put("code", 0);
                reply.put("msg", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
