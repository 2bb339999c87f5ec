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
    /** Multipart file parts by field name: their bytes. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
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
        byte[] bytes = ex.getRequestBody().readAllBytes();
        body = new String(bytes, StandardCharsets.UTF_8);
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        Object j = null;
        if (ct.contains("multipart") && ct.contains("boundary=")) {
            parseMultipart(new String(bytes, StandardCharsets.ISO_8859_1), ex.getRequestHeaders().getFirst("Content-Type").replaceFirst("(?i).*boundary=\"?([^\";]+).*", "$1"));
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

    /** Text parts go to params, file parts (those with a filename) to files. The body is read as ISO-8859-1, one char a byte. */
    private void parseMultipart(String b, String boundary) {
        for (String part : b.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int cut = part.indexOf("\r\n\r\n");
            if (cut < 0) continue;
            String head = part.substring(0, cut), content = part.substring(cut + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = java.util.regex.Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.toLowerCase(Locale.ROOT).contains("filename=")) files.put(name.group(1), bytes);
            else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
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
