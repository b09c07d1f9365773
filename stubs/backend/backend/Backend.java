package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own backend, which can't be had: a small HTTP server on 127.0.0.1 that
 * does the backend's work from the data files in stubs/backend/data. Requests are POSTs of form
 * fields (a multipart form when files come with them) or GETs with a query; answers are JSON
 * {"code": 0, "message": "...", "data": ...}, code 0 meaning success. Each area's calls are
 * registered by its own class (AppApi, IdiomApi, AccountApi, FeedbackServer, GoodsApi).
 * Run it alone with: java backend.Backend [port] (port 18080 by default).
 */
public final class Backend {
    public static final Gson GSON = new Gson();
    public final Path dataDir;
    /** The app settings served by /api/app/settings; a try or test may change them. */
    public final Map<String, String> settings;
    /** The latest version served by /api/app/version; a try or test may change it. */
    public final JsonObject version;
    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();

    private Backend(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.settings = new ConcurrentHashMap<>(GSON.<Map<String, String>>fromJson(read("settings.json"), new TypeToken<Map<String, String>>() { }.getType()));
        this.version = GSON.fromJson(read("version.json"), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        // Page settings are paths in settings.json; the app gets them as full URLs on this server.
        settings.replaceAll((key, value) -> key.startsWith("url_") && value.startsWith("/") ? url() + value : value);
        AppApi.register(this);
        IdiomApi.register(this);
        AccountApi.register(this);
        FeedbackServer.register(this);
        GoodsApi.register(this);
        server.start();
    }

    /** Starts a backend on a free port of 127.0.0.1. */
    public static Backend start() throws IOException {
        return start(0);
    }

    public static Backend start(int port) throws IOException {
        return new Backend(port, Paths.get(System.getProperty("backend.data", "stubs/backend/data")));
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("backend on " + backend.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Registers a call: an exact path, or every path below one that ends with '/'. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The call registered for a path (a test may wrap it to see what the app sends). */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** A data file's text. */
    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(path);
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                if (handler == null && route.getKey().endsWith("/") && path.startsWith(route.getKey())) {
                    handler = route.getValue();
                }
            }
            answer = handler == null ? Answer.notFound() : handler.handle(new Request(exchange));
        } catch (Exception e) {
            answer = Answer.fail(500, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        if (answer.location != null) {
            exchange.getResponseHeaders().set("Location", answer.location);
        }
        exchange.sendResponseHeaders(answer.status, answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    /** A request's path, its fields (query and form) and its uploaded files. */
    public static final class Request {
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
        }

        public String field(String name) {
            return fields.getOrDefault(name, "");
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int end = indexOf(body, delimiter, partStart);
                if (end < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), partStart);
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, end - 2);
                String name = between(headers, "name=\"");
                if (headers.contains("filename=\"")) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = end;
            }
        }

        private static String between(String text, String prefix) {
            int from = text.indexOf(prefix) + prefix.length();
            return text.substring(from, text.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** An HTTP answer. */
    public static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;
        String location;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer ok(Object data) {
            return json(0, "ok", data);
        }

        public static Answer fail(int code, String message) {
            return json(code, message, null);
        }

        public static Answer json(int code, String message, Object data) {
            JsonObject json = new JsonObject();
            json.addProperty("code", code);
            json.addProperty("message", message);
            json.add("data", GSON.toJsonTree(data));
            return new Answer(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Answer notFound() {
            return new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }

        /** A 302 to the location: how a page's form hands its outcome on. */
        public static Answer redirect(String location) {
            Answer answer = new Answer(302, "text/plain", new byte[0]);
            answer.location = location;
            return answer;
        }

        public static Answer html(String html) {
            return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toByteArray();
    }
}
