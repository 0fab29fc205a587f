// Stand-in for the game's server, which is not rebuilt: a JDK HttpServer on 127.0.0.1 at the port
// that zalbezo_url names, answering the SDK's calls from what it is sent, kept in memory.
package com.zalbezo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalbezo.clientinfo.AesCipher;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    /** The port of zalbezo_url. */
    public static final int PORT = 18080;
    public static final String URL = "http://127.0.0.1:" + PORT + "/";
    private static GameServer instance;

    /** Answers one path; the text is sent with HTTP 200, null sends 404. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    /** One request: its path without the leading "/", query and form fields, and the v2 payload. */
    public static class Request {
        public final String path;
        public final Map<String, String> params;
        public final JSONObject payload;

        Request(String path, Map<String, String> params, JSONObject payload) {
            this.path = path;
            this.params = params;
            this.payload = payload;
        }

        /** A field of the v2 payload, else a form or query field. */
        public String get(String name) {
            if (payload != null && payload.has(name)) {
                return payload.optString(name);
            }
            return params.get(name);
        }
    }

    /** Every request, oldest first. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();

    private GameServer() throws IOException, InterruptedException {
        HttpServer http = bind(System.nanoTime() + 300_000_000_000L);
        http.createContext("/", this::handle);
        http.start();
        reset();
    }

    /** Another test run on this machine may hold the port: wait for it, up to the deadline. */
    private static HttpServer bind(long deadline) throws IOException, InterruptedException {
        while (true) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (System.nanoTime() > deadline) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized GameServer start() throws IOException, InterruptedException {
        if (instance == null) {
            instance = new GameServer();
        }
        return instance;
    }

    /** Forgets every request and all state: accounts, orders, flags. */
    public void reset() {
        requests.clear();
        routes.clear();
        // The host root answers checkAvailableUrl's probes; each part of the SDK adds its paths.
        route("", request -> "ok");
        new AccountRoutes(this);
        new PayRoutes(this);
        new PageRoutes(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The last request to this path, null when none came. */
    public Request last(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path.equals(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** A v2 answer: status, code, message and, when given, data. */
    public static String v2(String status, String code, String message, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("status", status).put("code", code).put("message", message);
        if (data != null) {
            answer.put("data", data);
        }
        return answer.toString();
    }

    /** A JSON object from name, value pairs. */
    public static JSONObject json(Object... pairs) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String answer = null;
        int code = 404;
        try {
            JSONObject payload = null;
            if (params.containsKey("payload")) {
                payload = new JSONObject(new AesCipher().decrypt(params.get("payload")));
            }
            Request request = new Request(path, params, payload);
            requests.add(request);
            Route route = routes.get(path);
            answer = route == null ? null : route.answer(request);
            code = answer == null ? 404 : 200;
        } catch (Exception e) {
            answer = e.toString();
            code = 500;
        }
        byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }
}
