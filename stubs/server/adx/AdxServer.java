// Stands in for the ad backend (reports, tracking, adx bids) on loopback: a small HTTP server that keeps
// every request it receives, by path, and answers each known endpoint. Point the ad SDK at url().
package server.adx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public final class AdxServer {
    private final HttpServer server;
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    private AdxServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free loopback port. */
    public static AdxServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final AdxServer adx = new AdxServer(http);
        http.createContext("/", adx::handle);
        http.start();
        return adx;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Bodies received on a path (with the query for GETs), in order. */
    public List<String> received(String path) {
        List<String> list = received.get(path);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    /** Waits up to timeoutMs until a path has received at least n requests. */
    public List<String> await(String path, int n, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        while (received(path).size() < n && System.nanoTime() < end) {
            Thread.sleep(20);
        }
        return received(path);
    }

    /** The event ("ev") of each report received on /union/report, in order, waiting up to 5 s for n of them. */
    public List<String> reportedEvents(int n) throws Exception {
        List<String> events = new ArrayList<>();
        for (String body : await("/union/report", n, 5000)) {
            events.add(new org.json.JSONObject(body).getString("ev"));
        }
        return events;
    }

    public void stop() {
        server.stop(0);
    }

    /** The endpoints: the answer for a path, or null for 404. */
    String answer(String path, String body) {
        switch (path) {
            case "/union/report":
            case "/adx/track":
                return "{\"code\":0}";
            case "/adx/bid":
                return bid(body);
            default:
                return null;
        }
    }

    /** One bid built from the request ({"slotId":..}); a slot id of 0 or less has no fill. */
    private String bid(String body) {
        try {
            long slotId = new org.json.JSONObject(body).optLong("slotId");
            org.json.JSONObject answer = new org.json.JSONObject().put("bids", new org.json.JSONArray());
            if (slotId <= 0) {
                return answer.toString();
            }
            org.json.JSONObject tracking = new org.json.JSONObject();
            for (String event : new String[]{"show", "impress", "exposure", "complete", "click"}) {
                tracking.put(event, new org.json.JSONArray().put(url() + "/adx/track?e=" + event + "&slot=" + slotId));
            }
            org.json.JSONObject asset = new org.json.JSONObject().put("title", "adx " + slotId)
                    .put("data", "adx ad of slot " + slotId).put("logoUrl", "").put("videoUrl", url() + "/video/" + slotId + ".mp4")
                    .put("duration", 15);
            answer.getJSONArray("bids").put(new org.json.JSONObject().put("uuid", java.util.UUID.randomUUID().toString())
                    .put("adSystem", "adx").put("action", 1).put("price", 50.0).put("landingUrl", url() + "/landing/" + slotId)
                    .put("tracking", tracking)
                    .put("admnative", new org.json.JSONObject().put("adId", "adx_" + slotId)
                            .put("assets", new org.json.JSONArray().put(asset))));
            return answer.toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        if (body.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
            body = exchange.getRequestURI().getRawQuery();
        }
        received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
        String answer = answer(path, body);
        byte[] out = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
