// Stand-in for the app's backend, which cannot be had: the endpoint handlers.
// Every answer is built from what the Store holds (seed.json plus what clients posted).
package stubserver;

import static stubserver.Store.*;

import java.text.SimpleDateFormat;
import java.util.*;

final class Api {
    private Api() { }

    // ------------------------------------------------------------------ envelope
    /** The envelope the app reads: status, statusCode, message, data, otherParams. */
    static Map<String, Object> env(int code, String msg, Object data, Map<String, Object> other) {
        return obj("status", code, "statusCode", code, "message", msg, "data", data,
                "otherParams", other == null ? new LinkedHashMap<>() : other);
    }

    static Map<String, Object> ok(Object data) { return env(200, "success", data, null); }

    static Map<String, Object> fail(int code, String msg) { return env(code, msg, null, null); }

    // ------------------------------------------------------------------ users and sessions
    static final String COOKIE = "SPRING_SECURITY_REMEMBER_ME_COOKIE";

    /** The caller is known by the session cookie alone: without it a call is signed out. */
    static Map<String, Object> resolveUser(StubServer s, Req r) {
        String tok = r.cookies.get(COOKIE);
        return tok != null && s.store.sessions.containsKey(tok) ? s.store.find("users", "id", s.store.sessions.get(tok)) : null;
    }

    static Map<String, Object> userView(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.remove("password");
        v.remove("plans");
        v.remove("loggedIn");
        v.put("isLoggedIn", true);
        v.put("user_name", u.get("name"));
        v.put("user_email", u.get("email"));
        v.put("user_phone", u.get("phone"));
        v.putIfAbsent("user_type", "TENANT");
        v.putIfAbsent("phoneVerified", true);
        v.putIfAbsent("emailVerified", false);
        v.putIfAbsent("isBroker", false);
        v.putIfAbsent("imageUrl", "");
        v.put("rmAvailable", String.valueOf(bool(u.get("rmAvailable"))));
        v.put("ormAvailable", String.valueOf(bool(u.get("ormAvailable"))));
        v.put("loggedInUserStatus", "LOGGED_IN");
        return v;
    }

    /** Starts a session: Set-Cookie with a fresh token. */
    static StubServer.Reply login(Store st, Map<String, Object> u, Map<String, Object> body) {
        String tok = UUID.randomUUID().toString().replace("-", "");
        st.sessions.put(tok, str(u.get("id")));
        u.put("loggedIn", true);
        return new StubServer.Reply(200, body).header("Set-Cookie", COOKIE + "=" + tok + "; Path=/; HttpOnly");
    }

    static Map<String, Object> userByPhoneOrEmail(Store st, String phone, String email) {
        String ph = phone.replaceAll("[^0-9]", "");
        if (ph.length() > 10) ph = ph.substring(ph.length() - 10);
        if (!ph.isEmpty()) for (Map<String, Object> u : st.col("users")) if (str(u.get("phone")).endsWith(ph)) return u;
        return email.isEmpty() ? null : st.find("users", "email", email);
    }

    static Map<String, Object> newUser(Store st, String name, String email, String phone) {
        return st.add("users", obj("id", st.newId("u"), "name", name, "email", email, "phone", phone,
                "user_type", "TENANT", "phoneVerified", false, "emailVerified", false));   // verified once its OTP is checked
    }

    // ------------------------------------------------------------------ properties
    static final String[] KINDS = {"COMMERCIAL_RENT", "COMMERCIAL_BUY", "FLATMATE", "RENT", "BUY", "PG", "PLOT"};
    static final Set<String> NUMERIC = Set.of("rent", "deposit", "price", "propertySize", "latitude", "longitude", "plotArea",
            "bathroom", "balconies", "floor", "totalFloor", "maintenanceAmount", "carpetArea", "propertyAge");

    static String canon(String t) {
        String u = t.toUpperCase(Locale.ROOT).replace('-', '_').replace('/', '_');
        switch (u) {
            case "SALE": case "RESALE": case "BUY": return "BUY";
            case "COMMERCIAL_SALE": case "COMMERCIAL_BUY": return "COMMERCIAL_BUY";
            default: return Arrays.asList(KINDS).contains(u) ? u : "";
        }
    }

    /** Listing kind named in the path (RENT unless a segment says otherwise); sharedAccomodation=1 means FLATMATE. */
    static String kindOf(Req r) {
        String p = r.path.toLowerCase(Locale.ROOT), t = "";
        if (p.contains("commercial_rent") || p.contains("commercial/rent")) t = "COMMERCIAL_RENT";
        else if (p.contains("commercial_buy") || p.contains("commercial_sale") || p.contains("commercial/buy")) t = "COMMERCIAL_BUY";
        else for (String seg : r.path.split("/")) if (t.isEmpty() && !seg.equals("buy") && !seg.equals("rent")) t = canon(seg);
        if (t.isEmpty()) t = canon(r.p("propertyType"));
        if (t.isEmpty()) t = "RENT";
        String sh = r.any("sharedAccomodation", "sharedAccommodation");
        if (t.equals("RENT") && (sh.equals("1") || sh.equalsIgnoreCase("true"))) t = "FLATMATE";
        return t;
    }

    static String kind(Map<String, Object> p) { return canon(str(p.get("productType"))); }

    static String title(Map<String, Object> p) {
        if (!str(p.get("title")).isEmpty()) return str(p.get("title"));
        String bhk = str(p.get("type")).toUpperCase(Locale.ROOT);
        bhk = bhk.startsWith("BHK") ? bhk.substring(3).replace("PLUS", "+") + " BHK" : bhk.startsWith("RK") ? bhk.substring(2) + " RK" : bhk;
        String in = " in " + str(p.get("locality"));
        switch (kind(p)) {
            case "BUY": return bhk + " Flat for Sale" + in;
            case "FLATMATE": return "Flatmate wanted for " + bhk + " Flat" + in;
            case "PG": return "PG" + in;
            case "PLOT": return "Plot for Sale" + in;
            case "COMMERCIAL_RENT": return "Commercial Space for Rent" + in;
            case "COMMERCIAL_BUY": return "Commercial Space for Sale" + in;
            default: return bhk + " Flat for Rent" + in;
        }
    }

    /** A code as words: OFFICE_SPACE is "Office Space". */
    static String words(Object code) {
        StringBuilder b = new StringBuilder();
        for (String w : str(code).toLowerCase(Locale.ROOT).split("_")) if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return b.toString();
    }

    static boolean has(Store st, String col, Map<String, Object> u, String pid) {
        if (u == null) return false;
        for (Map<String, Object> x : st.where(col, "propertyId", pid)) if (str(x.get("userId")).equals(str(u.get("id")))) return true;
        return false;
    }

    /** A stored property as the app reads it: the flat fields plus the nested listing (v5 "props") view. */
    static Map<String, Object> view(Store st, Map<String, Object> p, Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        String id = str(p.get("id")), k = kind(p);
        boolean sale = k.equals("BUY") || k.equals("PLOT") || k.equals("COMMERCIAL_BUY");
        String area = k.equals("PLOT") ? "plotArea" : "propertySize";
        List<Object> photos = list(p.get("photos"));
        v.put("propertyId", id);
        v.put("title", title(p));
        v.put("propertyTitle", title(p));
        v.put("propertyType", k);
        v.put("productType", k);
        v.put("active", bool(p.getOrDefault("active", true)));
        boolean sl = has(st, "shortlists", u, id), ct = has(st, "contacts", u, id);
        v.put("shortlisted", sl); v.put("isShortlisted", sl); v.put("shortlistedByLoggedInUser", sl);
        v.put("contacted", ct);
        String thumb = photos.isEmpty() ? "" : str(map(map(photos.get(0)).get("imagesMap")).get("thumbnail"));
        v.put("thumbnailImage", thumb);
        v.put("detailUrl", "/property/" + k.toLowerCase(Locale.ROOT) + "/" + id + "/detail");
        v.put("shortUrl", "https://www.homeportal.example/s/" + id);
        v.put("address", obj("city", p.get("city"), "locality", p.get("locality"), "localityId", p.get("localityId"),
                "latitude", p.get("latitude"), "longitude", p.get("longitude")));
        v.put("attributes", obj("bathroomCount", str(p.get("bathroom")), "facing", p.get("facing"), "furnishing", p.get("furnishing"),
                "leaseTypes", p.get("leaseType"), "parking", p.get("parking"), "propertySize", str(p.get("propertySize")),
                "buildingType", p.get("buildingType"), "commercialPropertyTypeDesc", p.get("commercialPropertyType") == null ? null : words(p.get("commercialPropertyType")),
                "sharedAccommodation", k.equals("FLATMATE"), "boundaryWall", p.get("boundaryWall"), "plotArea", str(p.get("plotArea")),
                "typeDesc", p.get("type"), "occupancy", p.get("occupancy"), "gender", p.get("gender"), "carpetArea", str(p.getOrDefault("carpetArea", p.get("propertySize")))));
        if (p.get("commercialPropertyType") != null) v.put("commercialPropertyTypeDesc", words(p.get("commercialPropertyType")));   // the details page reads the kind of space here
        StringJoiner meals = new StringJoiner(",");   // a PG's meals, as the listing cards read them (BREAKFAST,LUNCH,DINNER)
        for (String m : List.of("BREAKFAST", "LUNCH", "DINNER")) if (bool(p.get(m.toLowerCase(Locale.ROOT)))) meals.add(m);
        map(v.get("attributes")).put("mealTypes", meals.length() == 0 ? null : meals.toString());
        v.put("pricing", obj("price", str(sale ? p.get("price") : p.get("rent")), "deposit", str(p.get("deposit")),
                "negotiable", bool(p.get("negotiable")), "maintenance", p.get("maintenanceAmount") == null ? null : str(p.get("maintenanceAmount")), "forLease", bool(p.get("forLease")),
                "pricePerUnit", sale && num(p.get(area)) > 0 ? str(Math.round(num(p.get("price")) / num(p.get(area)))) : null));
        v.put("media", obj("photos", photos, "showRequestPhoto", photos.isEmpty(), "videos", list(p.get("videos"))));
        v.put("ownerInfo", obj("ownerId", p.get("ownerId")));
        v.put("insights", obj("contactedCount", st.where("contacts", "propertyId", id).size(),
                "shortlistCount", st.where("shortlists", "propertyId", id).size(), "viewCount", (long) num(p.getOrDefault("views", 0))));
        v.put("shareInfo", obj("shortUrl", "https://www.homeportal.example/s/" + id));
        v.put("chronology", obj("availableFrom", str(p.get("availableFrom"))));
        v.put("activationDate", p.getOrDefault("activationDate", p.getOrDefault("createdOn", p.get("lastUpdateDate"))));   // when it was first live: "Posted on"
        v.putIfAbsent("sponsored", false);
        v.putIfAbsent("promoted_b", false);
        Map<String, Object> owner = st.find("users", "id", p.get("ownerId"));   // premium: its owner holds an unexpired owner plan
        Map<String, Object> op = owner == null ? Map.of() : map(map(owner.get("plans")).get("OWNER"));
        v.put("premium", !op.isEmpty() && num(op.get("expiryDate")) > System.currentTimeMillis());
        return v;
    }

    static Map<String, Object> property(Store st, String id) { return st.find("properties", "id", id); }

    /** Copies posted fields onto a property, typing numbers and mapping the app's alternative names. */
    static void merge(Map<String, Object> p, Map<String, Object> fields) {
        Set<String> skip = Set.of("id", "userId", "name", "email", "phone", "mobile", "deviceId", "ownerId", "productType", "_nbfr", "nbFr");
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            String k = e.getKey();
            Object val = e.getValue();
            if (skip.contains(k) || k.startsWith("whatsApp")) continue;
            if (k.equals("advance")) k = "deposit";
            if (k.equals("houseNo")) k = "street";
            if (NUMERIC.contains(k) && !Double.isNaN(num(val))) {
                double d = num(val);
                val = d == Math.rint(d) && !k.equals("latitude") && !k.equals("longitude") ? (Object) (long) d : (Object) d;
            }
            p.put(k, val);
        }
        p.put("lastUpdateDate", System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ search
    static final class Loc {
        final Set<String> ids = new HashSet<>(), names = new HashSet<>();
        final List<double[]> centers = new ArrayList<>();
        double radius;

        boolean any() { return !ids.isEmpty() || !names.isEmpty() || !centers.isEmpty(); }

        boolean matches(Map<String, Object> p) {
            if (!any()) return true;
            if (ids.contains(str(p.get("localityId")).toLowerCase(Locale.ROOT))) return true;
            String loc = str(p.get("locality")).toLowerCase(Locale.ROOT);
            for (String n : names) if (!loc.isEmpty() && !n.isEmpty() && (loc.contains(n) || n.contains(loc))) return true;
            return dist(p) <= radius;
        }

        double dist(Map<String, Object> p) {
            double best = Double.MAX_VALUE, la = num(p.get("latitude")), lo = num(p.get("longitude"));
            if (Double.isNaN(la) || Double.isNaN(lo)) return best;
            for (double[] c : centers) best = Math.min(best, km(c[0], c[1], la, lo));
            return best;
        }
    }

    static void addPlace(Store st, Loc l, String id, String name, Object lat, Object lon) {
        Map<String, Object> known = id.isEmpty() ? null : st.find("localities", "placeId", id);
        if (!id.isEmpty()) l.ids.add(id.toLowerCase(Locale.ROOT));
        if (known != null) { name = str(known.get("name")); lat = known.get("latitude"); lon = known.get("longitude"); }
        if (!name.isEmpty()) l.names.add(name.split(",")[0].trim().toLowerCase(Locale.ROOT));
        if (!Double.isNaN(num(lat)) && !Double.isNaN(num(lon)) && num(lat) != 0) l.centers.add(new double[]{num(lat), num(lon)});
    }

    /** Location from searchParam (JSON or base64 JSON list of places, or names), placeId, locality, else lat_lng. */
    static Loc location(Store st, Req r) {
        Loc l = new Loc();
        l.radius = num(st.setting("searchRadiusKm", 2));
        String sp = r.p("searchParam");
        if (!sp.isEmpty()) {
            Object j = Json.tryParse(sp);
            if (j == null) try { j = Json.tryParse(new String(Base64.getMimeDecoder().decode(sp.replace('-', '+').replace('_', '/')))); } catch (RuntimeException ignored) { }
            if (j instanceof Map) j = List.of(j);
            if (j instanceof List) for (Object o : (List<?>) j) {
                Map<String, Object> m = map(o);
                addPlace(st, l, str(m.getOrDefault("placeId", m.getOrDefault("localityId", ""))),
                        str(m.getOrDefault("placeName", m.getOrDefault("name", m.getOrDefault("locality", "")))),
                        m.getOrDefault("lat", m.get("latitude")), m.getOrDefault("lon", m.getOrDefault("lng", m.get("longitude"))));
            }
            else for (String n : sp.split(",")) addPlace(st, l, "", n.trim(), null, null);
        }
        if (!r.p("placeId").isEmpty()) addPlace(st, l, r.p("placeId"), "", null, null);
        for (String n : r.p("locality").split(",")) if (!n.isBlank()) addPlace(st, l, "", n.trim(), null, null);
        String[] ll = r.p("lat_lng").split(",");
        if (!l.any() && ll.length == 2 && num(ll[0]) != 0 && !Double.isNaN(num(ll[0]))) l.centers.add(new double[]{num(ll[0]), num(ll[1])});
        return l;
    }

    static boolean cityOk(Store st, Map<String, Object> p, String city) {
        if (city.isEmpty() || city.equalsIgnoreCase(str(p.get("city")))) return true;
        for (Map<String, Object> c : st.col("cities")) {
            Set<String> names = new HashSet<>();
            names.add(str(c.get("key")).toLowerCase(Locale.ROOT));
            names.add(str(c.get("name")).toLowerCase(Locale.ROOT));
            for (Object a : list(c.get("aliases"))) names.add(str(a).toLowerCase(Locale.ROOT));
            if (names.contains(city.toLowerCase(Locale.ROOT)) && names.contains(str(p.get("city")).toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    static final String[][] SET_FILTERS = {{"type", "type"}, {"furnishing", "furnishing"}, {"parking", "parking"},
            {"buildingType", "buildingType"}, {"propType", "buildingType"}, {"leaseType", "leaseType"}, {"tenantType", "tenantType"},
            {"gender", "gender"}, {"occupancy", "occupancy"}, {"availableFor", "availableFor"}, {"ownershipType", "ownershipType"},
            {"facing", "facing"}, {"commercialPropertyType", "commercialPropertyType"}};
    // bathroom is a least count: the filter screen's "2+" sends bathroom=2
    static final String[][] RANGE_FILTERS = {{"rent", "rent"}, {"price", "price"}, {"plotArea", "plotArea"}, {"size", "propertySize"}, {"bathroom", "bathroom"}};

    static boolean filtersOk(Map<String, Object> p, Req r) {
        for (String[] f : SET_FILTERS) {
            Set<String> want = new HashSet<>();
            for (String w : r.p(f[0]).split(",")) if (!w.isBlank()) want.add(w.trim().toUpperCase(Locale.ROOT));
            if (want.isEmpty()) continue;
            Object pv = p.get(f[1]);
            List<Object> vals = pv instanceof List ? list(pv) : new ArrayList<>(Arrays.asList(str(pv).split(",")));
            boolean hit = false;
            for (Object o : vals) {
                String s = str(o).trim().toUpperCase(Locale.ROOT);
                if (want.contains(s) || s.equals("ANYONE") || s.equals("BOTH")) hit = true;
            }
            if (!hit) return false;
        }
        for (String[] f : RANGE_FILTERS) {
            String[] rg = r.p(f[0]).split(",");
            if (r.p(f[0]).isEmpty()) continue;
            double v = num(p.get(f[1])), lo = num(rg[0]), hi = rg.length > 1 ? num(rg[1]) : Double.NaN;
            if (Double.isNaN(v)) return false;
            if (!Double.isNaN(lo) && v < lo || !Double.isNaN(hi) && v > hi) return false;
        }
        String pics = r.p("withPics");
        return !(pics.equals("1") || pics.equalsIgnoreCase("true")) || !list(p.get("photos")).isEmpty();
    }

    static int intp(Req r, int def, String... names) {
        double d = num(r.any(names));
        return Double.isNaN(d) ? def : (int) d;
    }

    /** Sort by orderBy ("field,asc|desc"; default lastUpdateDate,desc), topPropertyId first, then one page. */
    static Map<String, Object> page(Store st, Req r, List<Map<String, Object>> hits, Map<String, Object> other) {
        String[] ob = (r.p("orderBy").isEmpty() ? "lastUpdateDate,desc" : r.p("orderBy")).split(",");
        String field = ob[0];
        boolean desc = ob.length > 1 && ob[1].equalsIgnoreCase("desc");
        Comparator<Map<String, Object>> cmp = Comparator.comparingDouble(p -> {
            double v = num(p.get(field.equals("price") && p.get("price") == null ? "rent" : field));
            return Double.isNaN(v) ? 0 : v;
        });
        hits.sort(desc ? cmp.reversed() : cmp);
        String top = r.p("topPropertyId");
        hits.sort(Comparator.comparing(p -> !top.isEmpty() && top.equals(str(p.get("id")))));
        int size = Math.max(1, intp(r, (int) num(st.setting("pageSize", 25)), "pageSize", "size"));
        int pageNo = Math.max(1, intp(r, 1, "pageNo", "page"));
        List<Object> views = new ArrayList<>();
        for (int i = (pageNo - 1) * size; i < Math.min(hits.size(), pageNo * size); i++) views.add(view(st, hits.get(i), r.user));
        other.put("total_count", hits.size());
        other.put("count", views.size());
        other.put("pageNo", pageNo);
        other.put("placeId", r.p("placeId"));
        other.put("topPropertyId", top);
        Map<String, Object> res = env(200, "success", views, other);
        res.put("props", views);
        res.put("msg", "");
        res.put("meta", obj("total_count", hits.size(), "pageNo", pageNo));
        return res;
    }

    /** Listing search on the stored properties; nearby=true lists the ones just outside the searched place, nearest first. */
    static Object search(Store st, Req r) {
        String k = kindOf(r);
        boolean nearby = r.path.contains("nearby") || bool(r.p("nearby"));
        Loc loc = location(st, r);
        double wide = num(st.setting("nearbyRadiusKm", 15));
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> p : st.col("properties")) {
            if (!bool(p.getOrDefault("active", true)) || !k.equals(kind(p)) || !cityOk(st, p, r.p("city")) || !filtersOk(p, r)) continue;
            boolean in = loc.matches(p);
            if (nearby ? !in && (loc.centers.isEmpty() || loc.dist(p) <= wide) : in) hits.add(p);
        }
        if (nearby && !loc.centers.isEmpty() && r.p("orderBy").isEmpty()) {
            hits.sort(Comparator.comparingDouble(loc::dist));
            return page(st, withOrder(r, "__keep"), hits, obj("nearby", true));
        }
        return page(st, r, hits, obj("nearby", nearby));
    }

    private static Req withOrder(Req r, String order) { r.params.put("orderBy", order); return r; }

    /** Same kind and city as the given property, nearest first, without the property itself nor spaces with no location yet (no distance). */
    static Object similar(Store st, Req r, String id) {
        Map<String, Object> p = property(st, id);
        if (p == null) return fail(404, "Property not found");
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> q : st.col("properties"))
            if (q != p && bool(q.getOrDefault("active", true)) && kind(q).equals(kind(p)) && cityOk(st, q, str(p.get("city")))
                    && !Double.isNaN(km(num(p.get("latitude")), num(p.get("longitude")), num(q.get("latitude")), num(q.get("longitude"))))) hits.add(q);
        hits.sort(Comparator.comparingDouble(q -> km(num(p.get("latitude")), num(p.get("longitude")), num(q.get("latitude")), num(q.get("longitude")))));
        Map<String, Object> res = page(st, withOrder(r, "__keep"), hits, obj("propertyId", id));
        List<Object> distances = new ArrayList<>();
        for (Object v : list(res.get("data"))) distances.add(km(num(p.get("latitude")), num(p.get("longitude")), num(map(v).get("latitude")), num(map(v).get("longitude"))));
        map(res.get("otherParams")).put("distances", distances);
        return res;
    }

    /** The places around a property (the seed's places and metro stations within placesRadiusKm), by category, nearest first, as the neighbourhood tabs read them. */
    static Object places(Store st, String id) {
        Map<String, Object> p = property(st, id);
        if (p == null) return fail(404, "Property not found");
        List<Map<String, Object>> all = new ArrayList<>(st.col("places"));
        for (Map<String, Object> m : st.col("metroStations"))
            all.add(obj("category", "subway_station", "name", m.get("name") + " Metro Station", "vicinity", m.get("name"),
                    "latitude", map(m.get("location")).get("lat"), "longitude", map(m.get("location")).get("lon")));
        Map<String, Object> data = new LinkedHashMap<>();
        all.sort(Comparator.comparingDouble(q -> km(num(p.get("latitude")), num(p.get("longitude")), num(q.get("latitude")), num(q.get("longitude")))));
        for (Map<String, Object> q : all) {
            double d = km(num(p.get("latitude")), num(p.get("longitude")), num(q.get("latitude")), num(q.get("longitude")));
            if (d > num(st.setting("placesRadiusKm", 5))) continue;
            ((List<Object>) data.computeIfAbsent(str(q.get("category")), c -> new ArrayList<>())).add(obj("name", q.get("name"), "vicinity", q.get("vicinity"),
                    "distance", String.format(Locale.ENGLISH, "%.1f km", d), "duration", Math.max(1, Math.round(d * 3)) + " mins",   // by road at 20 km/h
                    "latitude", str(q.get("latitude")), "longitude", str(q.get("longitude"))));
        }
        return ok(data);
    }

    static Object detail(Store st, Req r, String id) {
        Map<String, Object> p = property(st, id);
        if (p == null) return fail(404, "Property not found");
        p.put("views", (long) num(p.getOrDefault("views", 0)) + 1);
        Map<String, Object> v = view(st, p, r.user);
        Map<String, Object> owner = st.find("users", "id", p.get("ownerId"));
        v.put("ownerName", owner == null ? "" : owner.get("name"));
        Map<String, Object> res = ok(v);
        // the owner of a rent or sale listing may clone it into the other (the post confirmation reads allowCloning)
        if (r.user != null && str(r.user.get("id")).equals(str(p.get("ownerId"))) && List.of("RENT", "BUY").contains(str(p.get("productType"))))
            map(res.get("otherParams")).put("allowCloning", true);
        return res;
    }

    // ------------------------------------------------------------------ posting and managing
    static Object create(Store st, Req r, String kind) {
        Map<String, Object> u = r.user;
        String state = "signin";
        if (u == null) {
            u = userByPhoneOrEmail(st, r.any("phone", "mobile"), r.p("email"));
            // a typed number's account signs in first (the post-property screen then opens the login)
            if (u != null) return env(401, "Unknown account, please log in", obj(), obj("user_state", "signin"));
            if (!r.any("phone", "mobile", "email").isEmpty()) {
                u = newUser(st, r.p("name"), r.p("email"), r.any("phone", "mobile"));
                state = "created";
            }
        }
        if (u == null) return fail(400, "name, email or phone required");
        String sh = r.p("sharedAccomodation");
        if (kind.equals("RENT") && (sh.equals("true") || sh.equals("1"))) kind = "FLATMATE";
        Map<String, Object> p = obj("id", st.newId("p"), "productType", kind, "ownerId", u.get("id"), "active", true,
                "createdOn", System.currentTimeMillis(), "photos", new ArrayList<>());
        merge(p, r.fields());
        st.col("properties").add(p);
        u.putIfAbsent("user_type", "OWNER");
        Map<String, Object> data = new LinkedHashMap<>(view(st, p, u));
        data.put("userId", u.get("id"));
        Map<String, Object> res = env(200, "Property created", data, obj("user_state", state, "verified", bool(u.get("phoneVerified"))));
        return state.equals("created") ? login(st, u, res) : res;
    }

    static Object manage(Store st, Req r, String id) {
        Map<String, Object> p = property(st, id);
        if (p == null) return fail(404, "Property not found");
        if (r.user != null && !str(r.user.get("id")).equals(str(p.get("ownerId")))) return fail(403, "Not the owner of this property");
        merge(p, r.fields());
        return env(200, "Property updated", view(st, p, r.user), null);
    }

    /** A copy of an owner's listing as the other kind (sale from rent or rent from sale) with the posted terms; answers the new id. */
    static Object cloneAs(Store st, Req r, String id, String kind) {
        Map<String, Object> src = property(st, id);
        if (src == null) return fail(404, "Property not found");
        if (r.user != null && !str(r.user.get("id")).equals(str(src.get("ownerId")))) return fail(403, "Not the owner of this property");
        Map<String, Object> p = new LinkedHashMap<>(src);
        for (String k : new String[]{"rent", "deposit", "price", "forLease", "negotiable", "maintenanceAmount", "views", "inactiveReason"}) p.remove(k);
        p.put("id", st.newId("p"));
        p.put("productType", kind);
        p.put("active", true);
        p.put("createdOn", System.currentTimeMillis());
        p.put("photos", bool(r.p("cloneImages")) ? new ArrayList<>(list(src.get("photos"))) : new ArrayList<>());
        merge(p, r.fields());
        // the clone's own date, held as a new listing's (dd/MM/yyyy); the form sends dd-MM-yyyy
        if (p.containsKey("availableFromString")) p.put("availableFrom", str(p.remove("availableFromString")).replace('-', '/'));
        st.col("properties").add(p);
        return ok(p.get("id"));
    }

    static Object upload(Store st, Req r, String id) {
        Map<String, Object> p = property(st, id);
        if (p == null) return fail(404, "Property not found");
        List<Object> photos = list(p.get("photos"));
        String name = id + "_" + st.newId("img") + ".jpg";
        photos.add(obj("name", name, "title", r.p("title"), "displayPic", photos.isEmpty(), "state", "ACTIVE",
                "imagesMap", obj("thumbnail", name, "medium", name, "large", name, "original", name)));
        p.put("photos", photos);
        return ok(photos);
    }

    // ------------------------------------------------------------------ contacts and plans
    static String planCategory(String kind) {
        switch (kind) {
            case "BUY": case "PLOT": return "BUYER";
            case "COMMERCIAL_RENT": return "COMMERCIAL_TENANT";
            case "COMMERCIAL_BUY": return "COMMERCIAL_BUYER";
            default: return "TENANT";
        }
    }

    /** The user's unexpired plan of a category, as {planId, orderId, purchasedDate, expiryDate}, or null. */
    static Map<String, Object> activePlan(Map<String, Object> u, String cat) {
        Map<String, Object> p = map(map(u.get("plans")).get(cat));
        return p.isEmpty() || num(p.get("expiryDate")) < System.currentTimeMillis() ? null : p;
    }

    static int contactLimit(Store st, Map<String, Object> u, String cat) {
        Map<String, Object> ap = activePlan(u, cat);
        Map<String, Object> plan = ap == null ? null : st.find("plans", "plan_id", ap.get("planId"));
        return plan != null ? (int) num(plan.get("contacts")) : (int) num(st.setting("freeContactLimit", 0));
    }

    static int contactsUsed(Store st, Map<String, Object> u, String cat) {
        Map<String, Object> ap = activePlan(u, cat);
        double since = ap == null ? 0 : num(ap.get("purchasedDate"));
        int n = 0;
        for (Map<String, Object> c : st.where("contacts", "userId", u.get("id")))
            if (cat.equals(c.get("category")) && num(c.get("createdOn")) >= since) n++;
        return n;
    }

    static Map<String, Object> ownerFields(Store st, Map<String, Object> p, Map<String, Object> data, boolean reveal) {
        Map<String, Object> o = st.find("users", "id", p.get("ownerId"));
        data.put("owner_id", p.get("ownerId"));
        data.put("owner_name", o == null ? "" : o.get("name"));
        data.put("owner_phone", reveal && o != null ? o.get("phone") : "");
        data.put("owner_email", reveal && o != null ? o.get("email") : "");
        return data;
    }

    /** Contact owner: SENT while the plan (or free) contact allowance lasts, then LIMIT_EXCEEDED (in data.message); PHONE_NOTVERIFIED, with nothing recorded, while the caller's phone has had no OTP checked. */
    static Object contact(Store st, Req r, String id) {
        Map<String, Object> u = r.user, p = property(st, id);
        if (u == null) return env(401, "Unknown account, please log in", obj(), null);   // data an object, as the contact screens read it
        if (p == null) return fail(404, "Property not found");
        String cat = planCategory(kind(p));
        String msg;
        if (!bool(u.getOrDefault("phoneVerified", true))) msg = "PHONE_NOTVERIFIED";   // the app opens its number check (ChangeMobileNumberActivity)
        else if (has(st, "contacts", u, id) || str(p.get("ownerId")).equals(str(u.get("id")))) msg = "SENT";
        else {
            int limit = contactLimit(st, u, cat);
            if (limit <= 0) msg = "NO_PLAN_SELECTED";
            else if (contactsUsed(st, u, cat) >= limit) msg = "LIMIT_EXCEEDED";
            else {
                st.add("contacts", obj("userId", u.get("id"), "propertyId", id, "ownerId", p.get("ownerId"), "category", cat));
                msg = "SENT";
            }
        }
        Map<String, Object> ap = activePlan(u, cat);
        Map<String, Object> data = obj("message", msg, "sent", msg, "propertyId", id, "userPlan", ap == null ? "FREE" : ap.get("planId"),
                "premium", ap != null, "askDetails", false, "enrollBasic", false, "new_user", false, "contacted", msg.equals("SENT"),
                "remaining", Math.max(0, contactLimit(st, u, cat) - contactsUsed(st, u, cat)));
        ownerFields(st, p, data, msg.equals("SENT"));
        return env(200, "success", data, obj("LIMIT_EXCEED", msg.equals("LIMIT_EXCEEDED")));
    }

    static Object contactStatus(Store st, Req r, String id) {
        Map<String, Object> p = property(st, id);
        if (p == null) return fail(404, "Property not found");
        Map<String, Object> u = r.user, c = null;
        if (u != null) for (Map<String, Object> x : st.where("contacts", "propertyId", id)) if (str(x.get("userId")).equals(str(u.get("id")))) c = x;
        Map<String, Object> d = obj("propertyId", id, "contacted", c != null, "contacted_time", c == null ? "" : str(c.get("createdOn")),
                "contacted_on", c == null ? "" : str(c.get("createdOn")), "slotBooked", false);
        ownerFields(st, p, d, c != null);
        if (u != null) for (Map<String, Object> v : st.where("visits", "propertyId", id))
            if (str(v.get("tenantId")).equals(str(u.get("id"))) && !"false".equals(v.get("tenantVisitState"))) {
                d.put("slotBooked", true);
                d.put("visitId", v.get("id"));
                Date at = new Date(visitMillis(v));   // as the details page's box reads them: "Till <date>", the time, the day
                d.put("tenantVisitDate", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(at));
                d.put("tenantVisitTime", new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(at));
                d.put("tenantVisitDay", new SimpleDateFormat("EEEE", Locale.ENGLISH).format(at));
                d.put("tenantVisitState", v.get("tenantVisitState"));
            }
        return ok(d);
    }

    /** Properties the user shortlisted or contacted (col = shortlists | contacts), newest first. */
    static Object userProps(Store st, Req r, String col, boolean owner) {
        List<Object> out = new ArrayList<>();
        if (r.user == null) return fail(401, "Unknown account, please log in");
        List<Map<String, Object>> recs = st.where(col, "userId", r.user.get("id"));
        for (int i = recs.size() - 1; i >= 0; i--) {
            Map<String, Object> p = property(st, str(recs.get(i).get("propertyId")));
            if (p == null) continue;
            Map<String, Object> v = view(st, p, r.user);
            // the v2 profile lists (the app's ContactShortlistApi) carry the address as one line of text
            if (r.path.startsWith("api/v2/user/profile/")) v.put("address", str(p.get("locality")) + ", " + str(p.get("city")));
            if (owner) ownerFields(st, p, v, true).put("contacted_on", recs.get(i).get("createdOn"));
            v.put("formattedPrice", String.format(Locale.ENGLISH, "%,d", (long) num(map(v.get("pricing")).get("price"))));
            // the chat inbox (ProfileContact) reads the owner and the property under these names
            if (owner && r.path.startsWith("api/v3/")) v.putAll(obj("name", v.get("owner_name"), "ownerId", p.get("ownerId"), "phone", v.get("owner_phone"),
                    "email", v.get("owner_email"), "sentTime", recs.get(i).get("createdOn"), "propertyRent", map(v.get("pricing")).get("price"),
                    "propertyImage", v.get("thumbnailImage"), "propertyLink", v.get("detailUrl")));
            // the contact-interest sync (ContactInterestSyncServiceWorker) reads the property under these names
            if (r.path.startsWith("api/v1/contact/")) { v.put("property_id", p.get("id")); v.put("property_title", title(p)); v.put("property_cost", map(v.get("pricing")).get("price")); }
            out.add(v);
        }
        Map<String, Object> res = ok(out);
        res.put("otherParams", obj("total_count", out.size()));
        return res;
    }

    static Map<String, Object> currentPlan(Store st, Map<String, Object> u, String cat) {
        if (u == null) return obj("free_rent_plan", true, "inactive", false, "used_count", 0, "remaining_count", 0);
        Map<String, Object> ap = map(map(u.get("plans")).get(cat));
        Map<String, Object> plan = ap.isEmpty() ? null : st.find("plans", "plan_id", ap.get("planId"));
        boolean expired = plan != null && num(ap.get("expiryDate")) < System.currentTimeMillis();
        // no plan: null, which the plan screens' JSON readers and the plan page's model both take (a "NO_PLAN" text breaks the model)
        Object cur = plan == null ? null : obj("id", ap.get("orderId"), "active", !expired, "expiredPlan", expired,
                "purchasedDate", ap.get("purchasedDate"), "expiryDate", ap.get("expiryDate"), "contactSince", ap.get("purchasedDate"),
                "plan", obj("id", plan.get("plan_id"), "displayName", plan.get("plan_name"), "contacts", plan.get("contacts"),
                        "amount", plan.get("amount"), "validity", plan.get("validity"), "planType", cat, "active", true,
                        "freePlan", bool(plan.get("free_plan"))));
        String key = cat.contains("OWNER") ? "current_owner_plan" : cat.contains("SELLER") ? "current_seller_plan"
                : cat.contains("BUYER") ? "current_buy_plan" : "current_rent_plan";
        int limit = contactLimit(st, u, cat), used = contactsUsed(st, u, cat);
        Map<String, Object> res = obj(key, cur, "free_rent_plan", plan == null, "inactive", expired, "inactive_reason", expired ? "EXPIRED" : "",
                "inactive_reason_display", expired ? "Your plan has expired" : "", "used_count", used,
                "remaining_count", Math.max(0, limit - used), "user_allowed_int", String.valueOf(limit), "user_id", u.get("id"));
        // the user's relationship manager (the seed's entry that the user's rmId names), as the plan pages store it
        Map<String, Object> rm = st.find("relationshipManagers", "id", u.get("rmId"));
        if (rm != null) res.put("rm", obj("id", rm.get("id"), "rm_name", rm.get("name"), "rm_email", rm.get("email"), "rm_phone", rm.get("phone"), "rmUserId", rm.get("id")));
        return res;
    }

    static String catOf(String who, String seeker) {
        String w = (who.isEmpty() ? seeker : who).toUpperCase(Locale.ROOT);
        if (w.isEmpty() || w.equals("RENTAL-AGREEMENT")) w = "TENANT";
        return (seeker.isEmpty() || !who.isEmpty() ? "" : "COMMERCIAL_") + w;
    }

    static Object plans(Store st, Req r, String cat) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : st.where("plans", "category", cat)) out.add(p);
        out.sort(Comparator.comparingDouble(p -> num(map(p).get("sort_order"))));
        return env(200, "success", out, obj("current_plan", currentPlan(st, r.user, cat), "allowedBasic", r.user == null || activePlan(r.user, cat) == null,
                "user_id", r.user == null ? "" : r.user.get("id")));
    }

    /** Creates an order; payment is never completed here, so a paid order stays PENDING. Zero-amount plans start at once. */
    static Object initiate(Store st, Req r, String cat) {
        if (r.user == null) return fail(401, "Unknown account, please log in");
        String key = r.any("plan", "planId", "plan_id", "planKey", "planName", "plan_name");
        Map<String, Object> plan = st.find("plans", "plan_id", key);
        if (plan == null) return fail(400, "Unknown plan " + key);
        // a zero-amount plan is not granted again over an unexpired plan of the category (it would restart the contact count)
        if (num(plan.get("amount")) == 0 && activePlan(r.user, cat == null ? str(plan.get("category")) : cat) != null)
            return new StubServer.Reply(409, fail(409, "You already hold an active plan of this kind"));
        Map<String, Object> d = newOrder(st, r, plan, cat);
        return env(200, "success", d, obj("planId", plan.get("plan_id"), "purchase_type", "NEW", "userId", r.user.get("id")));
    }

    /** A new order of the plan for the signed-in user, and the fields of the answer that name it (its payment page on this server). */
    static Map<String, Object> newOrder(Store st, Req r, Map<String, Object> plan, String cat) {
        if (cat == null) cat = str(plan.get("category"));
        long now = System.currentTimeMillis(), amount = (long) num(plan.get("amount"));
        Map<String, Object> order = st.add("orders", obj("id", st.newId("ord"), "userId", r.user.get("id"), "planId", plan.get("plan_id"),
                "category", cat, "amount", amount, "status", amount == 0 ? "NOT_REQUIRED" : "PENDING", "returnURL", r.p("returnURL")));
        if (amount == 0 && activePlan(r.user, cat) == null) grant(st, r.user, order, plan, now);   // not over a held plan (a payment link of it)
        String host = r.header("Host") == null ? "127.0.0.1" : r.header("Host");
        String redirect = "http://" + host + "/payment/order/" + order.get("id");
        Map<String, Object> d = obj("orderId", order.get("id"), "redirect_uri", redirect, "input_url", redirect, "planKey", plan.get("plan_id"),
                "plan_id", plan.get("plan_id"), "plan_name", plan.get("plan_name"), "plan_amount", String.valueOf(amount), "amount", String.valueOf(amount),
                "payable_amount", String.valueOf(amount), "post_payment_plan", plan.get("plan_id"), "payment_mode", amount == 0 ? "" : "NBPAY",
                "gateway", "NBPAY", "sdk_json", "", "paymentParams", "", "nbPaySdkEnabled", str(st.setting("nbPaySdkEnabled", false)), "redirectRequired", "true", "status", order.get("status"));
        return d;
    }

    /** Starts the order's plan for the user (zero-amount plans, or an order whose payment completed). */
    static void grant(Store st, Map<String, Object> u, Map<String, Object> order, Map<String, Object> plan, long now) {
        if (u == null || plan == null) return;
        Map<String, Object> plans = map(u.get("plans"));
        plans.put(str(order.get("category")), obj("planId", plan.get("plan_id"), "orderId", order.get("id"), "purchasedDate", now,
                "expiryDate", now + (long) num(plan.getOrDefault("validity", 30)) * 86_400_000L));
        u.put("plans", plans);
    }

    static Object orderStatus(Store st, String id) {
        Map<String, Object> o = st.find("orders", "id", id);
        if (o == null) return fail(404, "Unknown order");
        Map<String, Object> res = env(200, str(o.get("status")), o, null);
        res.put("status", o.get("status"));   // the checkout screens compare this field with "success"
        return res;
    }

    /** A tenant's pay-rent record: verified while it is the signed-in user's own verified phone, paid once one of its orders succeeded; AutoPay offered where it has a subscription. */
    static Map<String, Object> rentData(Store st, Req r, Map<String, Object> rel) {
        Map<String, Object> tenant = map(rel.get("tenant")), paid = null;
        boolean verified = r.user != null && bool(r.user.get("phoneVerified")) && Routes.phoneKey(str(r.user.get("phone"))).equals(Routes.phoneKey(str(tenant.get("phone"))));
        for (Map<String, Object> o : st.where("orders", "rentHash", rel.get("hash"))) if (str(o.get("status")).equals("SUCCESS")) paid = o;
        Map<String, Object> d = obj("hash", rel.get("hash"), "verified", verified, "payment_success", paid != null, "tenant", tenant,
                "relationship", obj("tenant", tenant, "owner", rel.get("owner"), "rent", rel.get("rent"), "ifsc", rel.get("ifsc"),
                        "bankAccNumber", rel.get("bankAccNumber"), "rentPaymentDate", rel.get("paymentDate"), "autoPayEnabled", bool(rel.get("autoPayEnabled"))),
                "isAutoPayFeatureOn", bool(st.setting("rentAutoPayEnabled", false)) || rel.get("subscriptionId") != null,
                "subscriptionId", rel.get("subscriptionId"), "expiry_date", rel.get("autoPayExpiry"));
        if (paid != null) d.putAll(obj("order_id", paid.get("id"), "payment_amount", str(paid.get("amount")), "payment_date", paid.get("createdOn"), "transaction_id", paid.get("id"),
                "transaction_seq_id", paid.get("id")));
        return ok(d);
    }

    // ------------------------------------------------------------------ checkout (nbpay)
    static String host(Req r) { return "http://" + (r.header("Host") == null ? "127.0.0.1" : r.header("Host")) + "/"; }

    /** Order by its checkout token, its id, or the id of one of its payments. */
    static Map<String, Object> nbOrder(Store st, String id) {
        Map<String, Object> o = st.find("orders", "nbpayToken", id);
        if (o == null) o = st.find("orders", "id", id);
        Map<String, Object> p = o == null ? st.find("nbpay_payments", "id", id) : null;
        return p != null ? st.find("orders", "id", p.get("orderId")) : o;
    }

    /** The payment named by id, else the latest payment of the order named by id. */
    static Map<String, Object> nbPayment(Store st, String id) {
        Map<String, Object> p = st.find("nbpay_payments", "id", id);
        if (p != null) return p;
        List<Map<String, Object>> all = st.where("nbpay_payments", "orderId", id);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static String money(double v) {
        double c = Math.round(v * 100) / 100.0;
        return c == Math.rint(c) ? String.valueOf((long) c) : String.format(Locale.ROOT, "%.2f", c);
    }

    /** Charges of an order for a payment mode (null = none): the mode's service charge plus GST on it, less a discount. */
    static Map<String, Object> charge(Store st, Map<String, Object> order, Map<String, Object> mode, Map<String, Object> offer) {
        double amount = num(order.get("amount")), pct = mode == null ? 0 : num(mode.getOrDefault("serviceChargePercent", 0));
        double gstPct = num(st.setting("gstPercent", 0)), sc = amount * (Double.isNaN(pct) ? 0 : pct) / 100, gst = sc * gstPct / 100;
        double disc = 0;
        if (offer != null) {
            disc = amount * num(offer.getOrDefault("discountPercent", 0)) / 100;
            if (!Double.isNaN(num(offer.get("maxDiscount")))) disc = Math.min(disc, num(offer.get("maxDiscount")));
        }
        Map<String, Object> owner = st.find("users", "id", order.get("userId"));
        return obj("orderAmount", money(amount), "serviceCharge", money(sc + gst), "serviceChargeWithoutGst", money(sc), "gstAmount", money(gst),
                "gstPercentValue", money(gstPct), "discountId", offer == null ? null : offer.get("id"), "discountAmount", offer == null ? null : money(disc),
                "totalAmount", money(amount + sc + gst - disc), "nbCash", owner == null ? "0" : money(num(owner.getOrDefault("walletBalance", 0))));
    }

    static List<Map<String, Object>> modes(Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(st.setting("paymentModes", List.of()))) out.add(map(o));
        return out;
    }

    static Map<String, Object> mode(Store st, String methodId) {
        for (Map<String, Object> m : modes(st)) if (str(m.get("methodId")).equalsIgnoreCase(methodId)) return m;
        return null;
    }

    /** GetPaymentModesResponse for the order the checkout token names. */
    static Object paymentModes(Store st, Req r, String token) {
        Map<String, Object> o = nbOrder(st, token);
        if (o == null) return obj("error", obj("errorCode", "ORDER_NOT_FOUND", "message", "Unknown payment token"));
        Map<String, Object> u = st.find("users", "id", o.get("userId"));
        Map<String, Object> charges = new LinkedHashMap<>();
        for (Map<String, Object> m : modes(st)) charges.put(str(m.get("methodId")), charge(st, o, m, null));
        List<Object> cards = new ArrayList<>(st.where("nbpay_cards", "userId", o.get("userId")));
        Map<String, Object> last = nbPayment(st, str(o.get("id")));
        Map<String, Object> terms = map(st.setting("offerTerms", obj()));
        return obj("merchantDetails", obj("mid", st.setting("merchantId", ""), "nbpayOrderId", o.get("id"), "logoUrl", ""),
                "orderDetails", charge(st, o, null, null),
                "merchantPayOption", obj("paymentModes", modes(st), "savedInstruments", cards, "oneClickPaymentAllowed", false,
                        "oneClickSavedCardAllowed", false, "oneClickUpiAllowed", false),
                "customerInfo", obj("customerId", o.get("userId"), "phone", u == null ? "" : str(u.get("phone")), "email", u == null ? "" : str(u.get("email")),
                        "name", u == null ? "" : str(u.get("name")), "tokenAvailable", false),
                "paytmClientId", null, "enabledPsps", List.of(),
                "lastPaymentDetails", last == null ? null : obj("state", last.get("status"), "paymentId", last.get("id"),
                        "errorDescription", last.get("error"), "errorCode", last.get("errorCode")),
                "serviceChargeDetails", charges, "eligibleDiscounts", null,
                "offers", obj("offer", st.setting("offers", List.of()), "terms", terms),
                "collectIntermilesNumber", false, "savedCardsAllowed", false, "error", null,
                "redirectUrl", host(r) + "api/v1/plan_payment/order/" + o.get("id"));
    }

    /** The first tagged, unexpired offer for the mode whose bins (if any) match the card. */
    static Map<String, Object> offerFor(Store st, String methodId, String bin) {
        for (Object x : list(st.setting("offers", List.of()))) {
            Map<String, Object> of = map(x);
            if (!bool(of.get("offerTag")) || num(of.get("validUpto")) < System.currentTimeMillis() || !list(of.get("paymentMode")).contains(methodId)) continue;
            List<Object> bins = list(of.get("bins"));
            if (bins.isEmpty()) return of;
            for (Object b : bins) if (!bin.isEmpty() && bin.startsWith(str(b))) return of;
        }
        return null;
    }

    /** Records a payment attempt; nothing can be paid here, so it stays PAYMENT_PENDING until the bank page or a test says otherwise. */
    static Object processPayment(Store st, Req r) {
        Map<String, Object> o = nbOrder(st, r.p("nbpayOrderId"));
        if (o == null) return obj("errors", List.of(obj("errorCode", "ORDER_NOT_FOUND", "message", "Unknown order")));
        if (str(o.get("status")).equals("SUCCESS")) return obj("errors", List.of(obj("errorCode", "ALREADY_PAID", "message", "This order is already paid")));
        Map<String, Object> m = mode(st, r.p("paymentMethodName"));
        if (m == null) return obj("errors", List.of(obj("errorCode", "INVALID_MODE", "message", "Unknown payment method " + r.p("paymentMethodName"))));
        Map<String, Object> sc = map(map(r.json).get("serviceCharge"));
        Map<String, Object> pay = st.add("nbpay_payments", obj("id", st.newId("pay"), "orderId", o.get("id"), "method", m.get("methodId"),
                "channelId", r.p("channelId"), "payerAccount", r.p("payerAccount"), "status", "PAYMENT_PENDING",
                "amount", sc.isEmpty() ? charge(st, o, m, null).get("totalAmount") : sc.get("totalAmount")));
        String form = str(m.get("addFormType")).toLowerCase(Locale.ROOT), id = str(pay.get("id")), action, url = null, txn = null;
        if (form.equals("upi") && !r.p("payerAccount").isEmpty()) action = "SHOW_UPI_WAITING_PAGE";
        else if (form.equals("upi")) {
            action = "UPI_INTENT";
            txn = "upi://pay?pa=" + st.setting("merchantVpa", "") + "&tr=" + id + "&am=" + pay.get("amount") + "&cu=INR";
        } else {
            action = "REDIRECT";
            url = host(r) + "nbpay/pay/" + id;
        }
        return obj("txnToken", txn, "psp", "NBPAY", "pspMid", st.setting("merchantId", ""), "nbpayOrderId", o.get("id"), "paymentId", id,
                "status", pay.get("status"), "methodType", m.get("methodId"), "errors", null, "pspBaseUrl", null,
                "callbackUrl", host(r) + "nbpay/api/v1/order/" + o.get("id") + "/redirection", "actionEvent", action, "bankRedirectUrl", url,
                "paymentStatus", pay.get("status"), "retryAllowed", true, "clientRedirectUrl", host(r) + "api/v1/plan_payment/order/" + o.get("id"));
    }

    static Object paymentStatus(Store st, Req r, String id) {
        Map<String, Object> o = nbOrder(st, id), p = nbPayment(st, id);
        if (o == null) return new StubServer.Reply(404, obj("error", "Unknown order"));
        String status = p == null ? "PAYMENT_PENDING" : str(p.get("status")), pid = p == null ? "" : str(p.get("id"));
        return obj("clientCallbackUrl", host(r) + "nbpay/api/v1/order/" + o.get("id") + "/redirection",
                "params", obj("client_orderid", o.get("id"), "payment_id", pid, "MID", str(st.setting("merchantId", "")), "nbpay_orderid", o.get("id"), "status", status),
                "paymentStatus", status, "nbpayOrderId", o.get("id"), "paymentId", pid, "error", p == null ? null : p.get("error"),
                "retryAllowed", !status.equals("PAYMENT_SUCCESS"));
    }

    /** Where the app goes after checkout: the order's own status page and the payment's outcome. */
    static Object redirection(Store st, Req r, String id) {
        if (!r.p("payment_id").isEmpty()) id = r.p("payment_id");
        Map<String, Object> o = nbOrder(st, id), p = nbPayment(st, id);
        if (o == null) return new StubServer.Reply(404, obj("status", "ORDER_NOT_FOUND"));
        String status = p == null ? "PAYMENT_PENDING" : str(p.get("status"));
        return obj("pg", "NBPAY", "redirectUrl", host(r) + "api/v1/plan_payment/order/" + o.get("id"), "status", status, "token", o.get("nbpayToken"),
                "action", "REDIRECT", "nbpayOrderId", o.get("id"), "nbPaymentId", p == null ? null : p.get("id"), "mid", str(st.setting("merchantId", "")),
                "clientOrderId", o.get("id"), "isTestPayment", false, "displayStatus", status.replace("PAYMENT_", ""),
                "shouldShowNativeLoader", false, "paymentStatusDesc", p == null ? "" : str(p.get("error")), "amount", str(o.get("amount")));
    }

    /** A test's own call: sets a payment's outcome; a success completes its order and starts the plan. */
    static Object settle(Store st, String id, String status) {
        Map<String, Object> p = nbPayment(st, id), o = nbOrder(st, id);
        if (p == null || o == null) return fail(404, "Unknown payment");
        p.put("status", status);
        if (status.equals("PAYMENT_SUCCESS") && !str(o.get("status")).equals("SUCCESS")) {
            o.put("status", "SUCCESS");
            grant(st, st.find("users", "id", o.get("userId")), o, st.find("plans", "plan_id", o.get("planId")), System.currentTimeMillis());
        }
        return ok(p);
    }

    // ------------------------------------------------------------------ visits
    static Object slotsForTenant(Store st, Req r, String pid) {
        String date = r.any("selected_date", "visit_date", "date");
        Map<String, Object> times = ownerTimes(st, pid, date);
        Map<String, Object> out = new LinkedHashMap<>();
        SimpleDateFormat hour = new SimpleDateFormat("yyyyMMddHH", Locale.ENGLISH);
        String now = hour.format(new Date());
        for (Map.Entry<String, Object> e : times.entrySet()) {
            List<Object> free = new ArrayList<>();
            for (Object t : list(e.getValue())) {
                long millis = visitMillis(obj("visitDate", date, "visitTime", t));
                String at = hour.format(new Date(millis));
                boolean taken = at.startsWith(now.substring(0, 8)) && at.compareTo(now) <= 0;   // today's hours already reached, left out as ScheduleSlotMapper does
                for (Map<String, Object> v : st.where("visits", "propertyId", pid))
                    taken |= visitMillis(v) == millis && !"false".equals(v.get("tenantVisitState"));
                if (!taken) free.add(t);
            }
            out.put(e.getKey(), free);
        }
        return ok(out);
    }

    /** The owner's saved slots as the owner's slot screens read them: by their slotType, each with its times as saved (startTimePersisted, endTimePersisted). */
    static Object slotsForOwner(Store st, String pid) {
        Map<String, Object> out = obj("EVERYDAY", new ArrayList<>(), "WEEKDAY", new ArrayList<>(), "WEEKEND", new ArrayList<>());
        for (Map<String, Object> s : st.where("slots", "propertyId", pid)) {
            Map<String, Object> x = new LinkedHashMap<>(s);
            x.put("startTimePersisted", s.get("startTime"));
            x.put("endTimePersisted", s.get("endTime"));
            if (out.containsKey(str(s.get("slotType")))) list(out.get(str(s.get("slotType")))).add(x);
        }
        return ok(out);
    }

    /** The times the owner's saved slots hold on a day (dd/MM/yyyy), by the tenant screens' parts of the day: each hour from a slot's start
     *  before its end ("hh:mm a"); an EVERYDAY slot holds every day, WEEKDAY Monday to Friday, WEEKEND Saturday and Sunday; a full-day slot is 07:00-22:00.
     *  The seed's visitTimes while the owner saved none. */
    static Map<String, Object> ownerTimes(Store st, String pid, String date) {
        if (st.where("slots", "propertyId", pid).isEmpty()) return map(st.setting("visitTimes", obj()));
        Calendar day = Calendar.getInstance();
        try { day.setTime(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date)); } catch (Exception e) { }
        boolean weekend = day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        TreeSet<Integer> at = new TreeSet<>();
        for (Map<String, Object> s : st.where("slots", "propertyId", pid)) {
            String type = str(s.get("slotType"));
            if (type.equals("WEEKDAY") && weekend || type.equals("WEEKEND") && !weekend) continue;
            boolean full = bool(s.get("full_day"));
            for (int m = full ? 7 * 60 : minutes(s.get("startTime")), end = full ? 22 * 60 : minutes(s.get("endTime")); m >= 0 && m < end; m += 60) at.add(m);
        }
        Map<String, Object> out = obj("Morning", new ArrayList<>(), "AfterNoon", new ArrayList<>(), "Evening", new ArrayList<>());
        for (int m : at) list(out.get(m < 12 * 60 ? "Morning" : m < 17 * 60 ? "AfterNoon" : "Evening"))
                .add(String.format(Locale.ENGLISH, "%02d:%02d %s", (m / 60 + 11) % 12 + 1, m % 60, m < 12 * 60 ? "AM" : "PM"));
        return out;
    }

    /** A saved "H:M" time in minutes from midnight; -1 when there is none. */
    static int minutes(Object t) {
        String[] hm = str(t).split(":");
        try { return Integer.parseInt(hm[0].trim()) * 60 + Integer.parseInt(hm[1].trim()); } catch (Exception e) { return -1; }
    }

    /** A visit's time in millis: sent as millis (visit_time) or as a day and an "hh:mm a" or 24-hour "HH:mm" time; 0 when none of these. */
    static long visitMillis(Map<String, Object> v) {
        String t = str(v.get("visitTime"));
        if (t.matches("\\d+")) return Long.parseLong(t);
        for (String f : new String[]{"dd/MM/yyyy hh:mm a", "dd/MM/yyyy HH:mm"})   // "hh:mm a" first: "HH:mm" would take "03:00 PM" as 3 AM
            try { return new SimpleDateFormat(f, Locale.ENGLISH).parse(v.get("visitDate") + " " + t).getTime(); } catch (Exception e) { }
        return 0;
    }

    /** A property's visit times for a day (date=dd/MM/yyyy): the offered times (ownerTimes), those taken that day (disabledSlots),
     *  the suggested visit (booked_time: the earliest time still free that day, as the tenant's slots route leaves them; none when none is),
     *  and the user's own coming visits. */
    static Object bookedTime(Store st, Req r, String pid) {
        if (property(st, pid) == null) return fail(404, "Property not found");
        List<Object> taken = new ArrayList<>(), mine = new ArrayList<>();
        for (Map<String, Object> v : st.where("visits", "propertyId", pid)) {
            long at = visitMillis(v);
            if (at == 0 || "false".equals(v.get("tenantVisitState"))) continue;
            if (new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date(at)).equals(r.p("date"))) taken.add(at);
            if (r.user != null && str(r.user.get("id")).equals(str(v.get("tenantId"))) && at > System.currentTimeMillis()) mine.add(at);
        }
        long next = Long.MAX_VALUE;
        for (Object free : map(map(slotsForTenant(st, r, pid)).get("data")).values())
            for (Object t : list(free)) next = Math.min(next, visitMillis(obj("visitDate", r.p("date"), "visitTime", t)));
        Map<String, Object> data = new LinkedHashMap<>(ownerTimes(st, pid, r.p("date")));
        data.putAll(obj("leadId", "", "booked_time", next == Long.MAX_VALUE ? List.of() : List.of(next), "disabledSlots", taken, "your_booked_time", mine));
        return ok(data);
    }

    static Object book(Store st, Req r, String pid) {
        if (r.user == null) return fail(401, "Unknown account, please log in");
        Map<String, Object> p = property(st, pid);
        if (p == null) return fail(404, "Property not found");
        String date = r.any("visit_date", "visitDate", "date"), time = r.any("visit_time", "visitTime", "time");
        for (Map<String, Object> v : st.where("visits", "propertyId", pid))   // the same day and time of day, in whichever form each was sent
            if (visitMillis(v) == visitMillis(obj("visitDate", date, "visitTime", time)) && !"false".equals(v.get("tenantVisitState")))
                return fail(409, "This slot is already booked");
        Map<String, Object> v = st.add("visits", obj("id", st.newId("v"), "propertyId", pid, "ownerId", p.get("ownerId"),
                "tenantId", r.user.get("id"), "name", r.user.get("name"), "email", r.user.get("email"), "phone", r.user.get("phone"),
                "visitDate", date, "visitTime", time, "tenantVisitState", "", "message", r.p("message")));
        v.put("visitId", v.get("id"));
        v.put("visit_time", visitMillis(v));
        return env(200, "Visit scheduled", v, null);
    }

    static Object visits(Store st, Req r) {
        if (r.user == null) return fail(401, "Unknown account, please log in");
        List<Object> mine = new ArrayList<>(), theirs = new ArrayList<>();
        for (Map<String, Object> v : st.col("visits")) {
            Map<String, Object> x = new LinkedHashMap<>(v);
            Map<String, Object> p = property(st, str(v.get("propertyId")));
            x.put("property", p == null ? null : view(st, p, r.user));
            x.put("slotId", v.get("id"));
            String state = str(v.get("tenantVisitState"));   // the row's "Status: …" (message), from the visit's state
            if (str(v.get("message")).isEmpty()) x.put("message", state.equals("true") ? "Confirmed by the owner"
                    : state.equals("false") ? "Declined by the owner" : "Awaiting the owner's confirmation");
            long at = visitMillis(v);   // as MyAppointmentsActivity reads them: "EEEE, date" headers, "dd MMM yyyy hh:mm a" times
            if (at > 0) { x.put("visitDate", new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.ENGLISH).format(new Date(at)));
                x.put("visitTime", new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH).format(new Date(at))); }
            if (str(v.get("tenantId")).equals(str(r.user.get("id")))) {   // the tenant's list names (and calls) the owner
                Map<String, Object> t = new LinkedHashMap<>(x), o = st.find("users", "id", v.get("ownerId"));
                if (o != null) for (String k : List.of("name", "email", "phone")) t.put(k, o.get(k));
                mine.add(t);
            }
            if (str(v.get("ownerId")).equals(str(r.user.get("id")))) theirs.add(x);
        }
        return ok(obj("tenant_visits", mine, "property_visits", theirs));
    }

    // ------------------------------------------------------------------ generic collections
    /** Paths whose posted records are read back from another path: {path regex, collection, "1" = single record}. */
    static final String[][] ALIAS = {
            {"requirement/(alert|app/subscribe|getSubscribed)", "requirements", ""},
            {"rent_payment/(save_data/app|user/save|get_data)", "rent_payment", "1"},
            {"homestore/public/(add|update|last-search)", "homestore", "1"},
            {"(public/crowd/lead|crowdlead)(/create|/summary)?", "crowdleads", ""},
            {"(skynet/call/logs|app/caller/data/save)", "call_logs", ""},
            {"(quote_service/add|v2/quote_service/detailed/cost)", "packers_movers", ""},
            {"hs/create/services/lead", "home_services", ""},
            {"user/payment/preference/(update|info)", "payment_preferences", "1"},
    };
    static final Set<String> NOISE = Set.of("nbFr", "_nbfr", "page", "pageNo", "size", "userId", "source", "showAssure", "type");

    /** Unknown paths: POST/PUT stores the body in a collection named by the path; GET lists it; DELETE removes by id. */
    static Object generic(StubServer s, Req r) {
        Store st = s.store;
        String key = r.path.replaceFirst("^.*?api/v\\d+/", "");
        String single = "";
        for (String[] a : ALIAS) if (key.matches(a[0] + "/?")) { key = a[1]; single = a[2]; }
        if (r.method.equals("POST") || r.method.equals("PUT") || r.method.equals("PATCH")) {
            Map<String, Object> rec = r.fields();
            rec.put("id", st.newId("r"));
            if (r.user != null) rec.put("userId", r.user.get("id"));
            return ok(st.add(key, rec));
        }
        int cut = key.lastIndexOf('/');
        if (cut > 0 && st.cols.containsKey(key.substring(0, cut))) {
            Map<String, Object> rec = st.find(key.substring(0, cut), "id", key.substring(cut + 1));
            if (r.method.equals("DELETE") && rec != null) st.col(key.substring(0, cut)).remove(rec);
            return rec == null ? fail(404, "Not found") : ok(rec);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rec : st.col(key)) {
            boolean keep = r.user == null || rec.get("userId") == null || str(rec.get("userId")).equals(str(r.user.get("id")));
            for (Map.Entry<String, String> q : r.query.entrySet())
                if (!NOISE.contains(q.getKey()) && rec.containsKey(q.getKey()) && !str(rec.get(q.getKey())).equalsIgnoreCase(q.getValue())) keep = false;
            if (keep) out.add(rec);
        }
        if (!single.isEmpty()) return ok(out.isEmpty() ? null : out.get(out.size() - 1));
        Map<String, Object> res = ok(out);
        res.put("otherParams", obj("total_count", out.size()));
        return res;
    }

    static void register(StubServer s) {
        Routes.register(s, s.store);
    }
}
