// Stand-in for the app's backend (the real servers can't be had here): a small HTTP server on
// 127.0.0.1 that serves the endpoints of the global program with its own data (seed files in
// stubs/server/seed), answering in the app's envelope. Run on its own: see the README.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: returns the payload of a success envelope, or throws {@link ApiError}. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A business error: HTTP 200 with {state:"0", errorCode, msg}. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A body written as it is, not wrapped in the envelope. */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** One request: its parameters from the query, a form and a JSON body, merged into one bag. */
    public class Call {
        public final String method;
        public final String path;
        public final JSONObject params = new JSONObject();
        public final HttpExchange exchange;
        /** The raw request body (multipart uploads are read from it). */
        public final byte[] body;

        Call(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.body = body;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (text.startsWith("{")) {
                params.putAll(JSON.parseObject(text));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** This server as the request named it, for the absolute URLs of pages and pictures. */
        public String host() {
            return "http://" + exchange.getRequestHeaders().getFirst("Host");
        }

        public String param(String key) {
            return params.getString(key);
        }

        /** The signed-in user's id from "Authorization: Bearer token", or null for a guest. */
        public String userId() {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ")) {
                return null;
            }
            return store.sessions.get(auth.substring("Bearer ".length()).trim());
        }

        /** The signed-in user's id; an expired or missing session answers 30012. */
        public String requireUser() throws ApiError {
            String userId = userId();
            if (userId == null) {
                throw new ApiError("30012", "Please log in again.");
            }
            return userId;
        }
    }

    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        AccountApi.register(this);
        HomeApi.register(this);
        ProductApi.register(this);
        ProfileApi.register(this);
        EnApi.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        http.start();
        log("listening on " + base());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's setting points at, e.g. http://127.0.0.1:8089 */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try (InputStream in = exchange.getRequestBody()) {
            Call call = new Call(exchange, in.readAllBytes());
            Route route = routes.get(call.path);
            JSONObject envelope = new JSONObject(true);
            if (route == null) {
                log(call.method + " " + call.path + " -> 404");
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            try {
                Object result = route.handle(call);
                if (result instanceof Raw) {
                    type = ((Raw) result).contentType;
                    out = ((Raw) result).body;
                    log(call.method + " " + call.path + " " + call.params + " -> " + out.length + " bytes");
                    send(exchange, type, out);
                    return;
                }
                envelope.put("state", "1");
                envelope.put("errorCode", null);
                envelope.put("msg", "");
                envelope.put("result", result);
                envelope.put("data", result);
            } catch (ApiError e) {
                envelope.put("state", "0");
                envelope.put("errorCode", e.code);
                envelope.put("msg", e.getMessage());
                envelope.put("result", null);
                if ("30012".equals(e.code)) {
                    envelope.put("action", JSON.parseObject("{\"type\":\"logout\"}"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                envelope.put("state", "0");
                envelope.put("errorCode", "500");
                envelope.put("msg", String.valueOf(e.getMessage()));
            }
            out = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            log(call.method + " " + call.path + " " + call.params + " -> state " + envelope.getString("state")
                    + (envelope.getString("errorCode") == null ? "" : " errorCode " + envelope.getString("errorCode")));
        }
        send(exchange, type, out);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    public static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** Serves until stopped, on the port given as argument or system property stub.port (8089). */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8089"));
        new StubServer(Store.load()).start(port);
    }
}
