// Stand-in for the app's backend, which cannot be had: in-memory state loaded from seed.json.
package stubserver;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

/** Named collections of records (maps), plus sessions and OTPs. Not thread-safe: callers lock it. */
public final class Store {
    final Map<String, List<Map<String, Object>>> cols = new LinkedHashMap<>();
    Map<String, Object> settings = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();   // token -> user id
    final Map<String, String> otps = new HashMap<>();       // phone -> last OTP sent
    private long seq = 1000;
    final long loaded = System.currentTimeMillis();          // when this state began (seeded records date from it)

    @SuppressWarnings("unchecked")
    static Store load() {
        Store s = new Store();
        String text = null;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception ignored) { }
        for (String f : new String[]{System.getProperty("stubserver.seed", ""), "stubs/backend/stubserver/seed.json", "stubserver/seed.json", "seed.json"}) {
            if (text != null || f.isEmpty()) continue;
            try { Path p = Paths.get(f); if (Files.isRegularFile(p)) text = Files.readString(p); } catch (Exception ignored) { }
        }
        Object seed = Json.tryParse(text);
        if (seed instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) seed).entrySet()) {
                if (e.getKey().equals("settings") && e.getValue() instanceof Map) s.settings = (Map<String, Object>) e.getValue();
                else if (e.getValue() instanceof List) {
                    List<Map<String, Object>> l = s.col(e.getKey());
                    for (Object o : (List<Object>) e.getValue()) if (o instanceof Map) l.add((Map<String, Object>) o);
                }
            }
        }
        return s;
    }

    List<Map<String, Object>> col(String name) { return cols.computeIfAbsent(name, k -> new ArrayList<>()); }

    Map<String, Object> find(String col, String key, Object val) {
        if (val == null) return null;
        for (Map<String, Object> r : col(col)) if (String.valueOf(val).equalsIgnoreCase(str(r.get(key)))) return r;
        return null;
    }

    List<Map<String, Object>> where(String col, String key, Object val) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : col(col)) if (String.valueOf(val).equalsIgnoreCase(str(r.get(key)))) out.add(r);
        return out;
    }

    String newId(String prefix) { return prefix + (++seq); }

    Map<String, Object> add(String col, Map<String, Object> rec) {
        rec.putIfAbsent("id", newId(col.length() > 3 ? col.substring(0, 3) : col));
        rec.putIfAbsent("createdOn", System.currentTimeMillis());
        col(col).add(rec);
        return rec;
    }

    Object setting(String key, Object def) { Object v = settings.get(key); return v == null ? def : v; }

    // ---- value helpers ----
    static String str(Object o) { return o == null ? "" : o instanceof Double ? Json.write(o) : String.valueOf(o); }

    static double num(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try { return Double.parseDouble(str(o).trim().replace(",", "")); } catch (NumberFormatException e) { return Double.NaN; }
    }

    static boolean bool(Object o) { return o instanceof Boolean ? (Boolean) o : "true".equalsIgnoreCase(str(o)) || "1".equals(str(o)); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.toRadians(lat2 - lat1), s = Math.toRadians(lon2 - lon1);
        double a = Math.sin(r / 2) * Math.sin(r / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(s / 2) * Math.sin(s / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
