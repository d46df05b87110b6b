// The backend stand-in: the app's own REST API (BaseUrl, answers wrapped as HttpResult), which cannot be had.
// A small HTTPS server on this machine (on the address the hosts setting gives the API host), started in-process by
// the launcher and the tests. The app's hosts are pointed
// at 127.0.0.1 by the run's settings (surefire argLine: jdk.net.hosts.file = stubs/server/hosts, and a trust store
// holding the self-signed certificate made at build time). It answers only the endpoints the app calls, from a store
// loaded from the seed data (stubs/server/seed) and changed by the app's own writes.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {
    public static final int PORT = 443;
    /** Answer codes, as the app's HttpResult reads them. */
    public static final int OK = 200;
    public static final int LOGIN_LIMIT = 40003;

    private static BackendServer instance;

    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private Store store;

    public interface Handler {
        /** Returns the data of a successful answer, or throws ApiError. */
        Object handle(Request request) throws ApiError;
    }

    /** An answer with another code than OK. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A file answer (a download), sent as it is instead of a wrapped JSON answer. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this(200, type, bytes);
        }

        /** With an HTTP status of its own (a service with its own error answers, as OSS). */
        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    /** Starts the server once (idempotent), with the seed data loaded. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
                instance.listen();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return instance;
    }

    private BackendServer() {
        reset();
        StartApi.register(this);
        UserApi.register(this);
        CoreApi.register(this);
        ClassesApi.register(this);
        CourseDetailApi.register(this);
        HomeApi.register(this);
        MineApi.register(this);
        ExpandApi.register(this);
        GameApi.register(this);
    }

    /** Back to the seed data: each test starts from it. */
    public synchronized void reset() {
        store = Store.load("stubs/server/seed");
    }

    public Store store() {
        return store;
    }

    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void listen() throws Exception {
        char[] password = System.getProperty("backend.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.appserver.example"), PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void serve(HttpExchange exchange) throws IOException {
        // the media files (stubs/server/media) the seed data's urls name
        String file = exchange.getRequestURI().getPath();
        if (file.startsWith("/media/") && !file.contains("..")) {
            java.io.File media = new java.io.File("stubs/server" + file);
            byte[] bytes = media.isFile() ? java.nio.file.Files.readAllBytes(media.toPath()) : new byte[0];
            exchange.sendResponseHeaders(media.isFile() ? 200 : 404, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            Request request = new Request(exchange);
            Object data = dispatch(request);
            if (data instanceof byte[]) { // a file (a download), sent as it is
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, ((byte[]) data).length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write((byte[]) data);
                }
                return;
            }
            if (data instanceof Raw) {
                sendRaw(exchange, (Raw) data);
                return;
            }
            answer.addProperty("code", OK);
            answer.addProperty("message", "success");
            answer.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
            answer.add("data", JsonNull.INSTANCE);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void sendRaw(HttpExchange exchange, Raw raw) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(raw.status, head || raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(raw.bytes);
            }
        }
    }

    private Object dispatch(Request request) throws ApiError {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            boolean head = "HEAD".equals(request.method) && "GET".equals(route.method);
            if ((route.method.equals(request.method) || head) && m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    request.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                }
                synchronized (this) {
                    return route.handler.handle(request);
                }
            }
        }
        throw new ApiError(404, "no such endpoint: " + request.method + " " + request.path);
    }

    /** A request: path relative to the API root ("dev/" of the test environment taken off), params, token. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String token;
        /** Path, query and form parameters. */
        public final Map<String, String> params = new HashMap<>();
        public final JsonElement json;
        /** The raw body (as ISO-8859-1, byte for byte) and its content type, for multipart uploads. */
        public final String body;
        public final String contentType;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String p = exchange.getRequestURI().getRawPath().substring(1);
            path = p.startsWith("dev/") ? p.substring(4) : p;
            token = exchange.getRequestHeaders().getFirst("Authorization");
            parseForm(exchange.getRequestURI().getRawQuery());
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            this.body = new String(raw, StandardCharsets.ISO_8859_1);
            this.contentType = type;
            if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
                json = com.google.gson.JsonParser.parseString(body);
            } else {
                json = JsonNull.INSTANCE;
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(body);
                }
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }
    }
}
