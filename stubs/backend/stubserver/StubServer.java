// Stand-in for the app's backend, which cannot be had. Serves the JSON endpoints the app calls,
// from seed.json plus whatever clients post, kept in memory. JDK only (com.sun.net.httpserver).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String methods, Pattern pattern, Handler h) { }

    /** A reply other than 200 JSON: status code, body (Map/List → JSON, String → text or HTML), extra headers. */
    static final class Reply {
        final int code; final Object body; final Map<String, String> headers = new LinkedHashMap<>();
        Reply(int code, Object body) { this.code = code; this.body = body; }
        Reply header(String k, String v) { headers.put(k, v); return this; }
    }

    final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port) throws IOException {
        store = Store.load();
        Api.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(int port) {
        try { return new StubServer(port); } catch (IOException e) { throw new RuntimeException("stub server failed to start on port " + port, e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub backend listening on " + s.baseUrl());
    }

    /**
     * Registers a route. The regex must match the end of the path; any leading prefix
     * (another base path such as "nb/" or "falcon/") is tolerated. methods: "GET", "POST|PUT", "*".
     */
    void on(String methods, String regex, Handler h) {
        routes.add(new Route(methods, Pattern.compile("^(?:.*?/)?(?:" + regex + ")/?$"), h));
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        Map<String, String> headers = new LinkedHashMap<>();
        try {
            Req r = new Req(ex);
            synchronized (store) {
                r.user = Api.resolveUser(this, r);
                out = dispatch(r);
                headers.put("_ud_login", String.valueOf(r.user != null));
            }
        } catch (Exception e) {
            code = 500;
            out = Api.env(500, "stub error: " + e, null, null);
        }
        if (out instanceof Reply) { code = ((Reply) out).code; headers.putAll(((Reply) out).headers); out = ((Reply) out).body; }
        String type = "application/json; charset=utf-8";
        String text;
        if (out instanceof String) {
            text = (String) out;
            type = text.startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        } else text = Json.write(out);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private Object dispatch(Req r) throws Exception {
        String method = r.method.equals("HEAD") ? "GET" : r.method;
        for (Route rt : routes) {
            if (!rt.methods.equals("*") && !Arrays.asList(rt.methods.split("\\|")).contains(method)) continue;
            Matcher m = rt.pattern.matcher(r.path);
            if (m.matches()) { r.m = m; return rt.h.handle(r); }
        }
        return Api.generic(this, r);
    }
}
