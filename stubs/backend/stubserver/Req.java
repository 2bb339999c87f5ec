// Stand-in for the app's backend, which cannot be had: one parsed HTTP request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;

public final class Req {
    public final String method;
    /** Path without leading slash, doubled slashes collapsed, e.g. "api/v3/property/p1". */
    public final String path;
    public final Map<String, String> query = new LinkedHashMap<>();
    /** Query parameters, then form or top-level JSON body fields (body wins). */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> cookies = new LinkedHashMap<>();
    public final String body;
    /** Parsed JSON body (Map or List) or null. */
    public final Object json;
    public final HttpExchange ex;
    Matcher m;
    /** User resolved for this request (may be null). */
    public Map<String, Object> user;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String raw = ex.getRequestURI().getRawPath();
        String p = raw.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) p = p.substring(1);
        this.path = decode(p);
        parseForm(ex.getRequestURI().getRawQuery(), query, false);
        params.putAll(query);
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        Object j = null;
        if (ct.contains("multipart")) {
            // files are not kept; only the fact of an upload matters here
        } else if (ct.contains("json") || body.trim().startsWith("{") || body.trim().startsWith("[")) {
            j = Json.tryParse(body);
            if (j instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) j).entrySet())
                params.put(String.valueOf(e.getKey()), e.getValue() instanceof String || e.getValue() == null
                        ? (String) e.getValue() : Json.write(e.getValue()));
        } else if (!body.isEmpty()) {
            parseForm(body, params, true);
        }
        json = j;
        for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String part : h.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2) cookies.put(kv[0].trim(), kv[1].trim());
            }
    }

    /** Query strings here are often built by concatenation, so '+' stays literal there. */
    static void parseForm(String s, Map<String, String> into, boolean plusIsSpace) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(decode(kv[0], plusIsSpace), kv.length > 1 ? decode(kv[1], plusIsSpace) : "");
        }
    }

    static String decode(String s) { return decode(s, false); }

    static String decode(String s, boolean plusIsSpace) {
        try { return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8); } catch (RuntimeException e) { return s; }
    }

    /** Regex group of the matched route. */
    public String g(int n) { return m.group(n); }

    public String p(String name) { return p(name, ""); }

    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.equals("null") ? def : v;
    }

    /** First non-empty of several parameter names. */
    public String any(String... names) {
        for (String n : names) { String v = p(n); if (!v.isEmpty()) return v; }
        return "";
    }

    public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

    /** Body fields as an object map (JSON object body, else the flat params). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> fields() {
        Map<String, Object> out = new LinkedHashMap<>();
        if (json instanceof Map) out.putAll((Map<String, Object>) json);
        else { out.putAll(params); if (json instanceof List) out.put("items", json); }
        return out;
    }
}
