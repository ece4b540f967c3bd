// Replacement server for the app's parking backend (LorveRio) and the HERE services (HereApi): entry point and routing.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the backend endpoints by their last path segment (so the app's {@code base_url} may be
 * {@code http://localhost:PORT/} or carry any path prefix), the HERE endpoints under
 * {@code /6.2/...} and {@code /v8/routes}, and the Mapbox parking list at {@code /parkings.json}.
 *
 * Run: {@code mvn -B -q test-compile exec:java} (port 8080), or add {@code -Dexec.args="--port 9090"}.
 */
public final class ParkingServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Who may call a backend endpoint: everyone with the basic-auth pair, or only with a live session too. */
    enum Access { BASIC, SESSION }

    interface Handler { Object handle(Call call) throws Exception; }

    static final class Route {
        final String method; final Access access; final Handler handler;
        Route(String method, Access access, Handler handler) { this.method = method; this.access = access; this.handler = handler; }
    }

    /** A business error, answered as HTTP 200 with {@code ErrorCode}/{@code ErrorMessage} as the app's BaseResponse reads them. */
    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String message) { super(message); this.code = code; }
    }

    /** One request: its body, query, headers and (for SESSION routes) the signed-in account. */
    static final class Call {
        final HttpExchange exchange;
        final JsonObject body;
        final Map<String, String> query;
        Store.Account account;
        String token;

        Call(HttpExchange exchange, JsonObject body, Map<String, String> query) {
            this.exchange = exchange; this.body = body; this.query = query;
        }

        String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        Long lng(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : (long) e.getAsDouble();
        }

        Double dbl(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? null : e.getAsDouble();
        }

        boolean bool(String key) {
            JsonElement e = body.get(key);
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        }

        String requireStr(String key) {
            String v = str(key);
            if (v == null) throw new ApiError(-22, "Campo obrigatório em falta: " + key);
            return v;
        }
    }

    final Store store;
    final String basicUser;
    final String basicPassword;
    private final Map<String, Route> routes = new HashMap<>();
    private final HereService here;
    private HttpServer http;
    private volatile boolean maintenance;

    ParkingServer(Store store, String basicUser, String basicPassword) {
        this.store = store;
        this.basicUser = basicUser;
        this.basicPassword = basicPassword;
        new AccountApi(store).register(this);
        new VehicleApi(store).register(this);
        new ZoneApi(store).register(this);
        new ParkingApi(store).register(this);
        new NotificationApi(store).register(this);
        this.here = new HereService(store);
    }

    void route(String method, String name, Access access, Handler handler) {
        routes.put(name.toLowerCase(), new Route(method, access, handler));
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. Basic auth pair from system properties or "vvm"/"vvm". */
    public static ParkingServer start(int port) throws IOException {
        ParkingServer server = new ParkingServer(Store.load(),
                System.getProperty("server.basicUser", "vvm"), System.getProperty("server.basicPassword", "vvm"));
        server.listen(port);
        return server;
    }

    void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    /** The value to give the app's {@code base_url}. */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public Store store() { return store; }

    /** While on, every backend endpoint answers HTTP 503, which the app's start turns into its maintenance screen. */
    public void setMaintenance(boolean on) { maintenance = on; }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("server.port", 8080);
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port") && i + 1 < args.length) port = Integer.parseInt(args[++i]);
            else if (args[i].matches("\\d+")) port = Integer.parseInt(args[i]);
        }
        ParkingServer server = start(port);
        server.setMaintenance(Boolean.getBoolean("server.maintenance"));
        System.out.println("Replacement parking/HERE server on " + server.baseUrl()
                + " (basic auth " + server.basicUser + ":" + server.basicPassword + "); Ctrl-C stops it.");
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/6.2/") || path.startsWith("/v8/") || path.equals("/parkings.json")) {
                HereService.Answer a = here.handle(ex.getRequestMethod(), path, query);
                send(ex, a.status, a.body);
                return;
            }
            String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
            Route route = routes.get(name);
            if (route == null) { send(ex, 404, error(-20, "Endpoint desconhecido: " + path)); return; }
            if (!route.method.equals(ex.getRequestMethod())) { send(ex, 405, error(-20, "Método não permitido")); return; }
            if (!basicAuthOk(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"estacionar\"");
                send(ex, 401, error(-1, "Autenticação básica inválida"));
                return;
            }
            if (maintenance) { send(ex, 503, error(-7, "Serviço em manutenção")); return; }
            Call call = new Call(ex, readBody(ex), query);
            Object answer;
            try {
                synchronized (store) {
                    if (route.access == Access.SESSION) {
                        call.token = call.header("SessionToken");
                        call.account = store.accountForToken(call.token);
                    }
                    answer = route.handler.handle(call);
                }
            } catch (ApiError e) {
                answer = error(e.code, e.getMessage());
            }
            send(ex, 200, answer);
        } catch (Exception e) {
            send(ex, 500, error(-999, "Erro interno: " + e));
        } finally {
            ex.close();
        }
    }

    private boolean basicAuthOk(String header) {
        if (header == null || !header.startsWith("Basic ")) return false;
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return pair.equals(basicUser + ":" + basicPassword);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ErrorCode", code);
        m.put("ErrorMessage", message);
        return m;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body == null ? new LinkedHashMap<String, Object>() : body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
