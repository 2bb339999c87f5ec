// Stand-in for the app's backend, which cannot be had: the route table (paths as the app's
// ApiUrls / UrlConstants and Retrofit interfaces spell them, relative to any base URL).
package stubserver;

import static stubserver.Api.*;
import static stubserver.Store.*;

import java.security.SecureRandom;
import java.util.*;

final class Routes {
    private Routes() { }

    private static final SecureRandom RND = new SecureRandom();

    static String phoneKey(String phone) {
        String d = phone.replaceAll("[^0-9]", "");
        return d.isEmpty() ? phone.trim().toLowerCase(Locale.ROOT) : d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    static Object sendOtp(Store st, Req r, String pathPhone) {
        String phone = pathPhone != null && !pathPhone.isEmpty() ? pathPhone : r.any("phone", "mobile", "phoneNumber", "email");
        if (phone.isEmpty()) return fail(400, "Phone number is required");
        String otp = str(st.setting("fixedOtp", ""));
        if (otp.isEmpty()) otp = String.format("%04d", RND.nextInt(10000));
        st.otps.put(phoneKey(phone), otp);
        System.out.println("[stubserver] OTP for " + phone + ": " + otp);
        return env(200, "OTP sent successfully", obj("phone", phone), null);
    }

    static boolean otpOk(Store st, Req r) {
        String want = st.otps.get(phoneKey(r.any("phone", "mobile", "phoneNumber", "email")));
        return want != null && want.equals(r.any("otp", "code", "otpCode"));
    }

    static void register(StubServer s, Store st) {
        // ---- test helpers (not app endpoints)
        s.on("GET", "__stub/otp", r -> ok(obj("phone", r.p("phone"), "otp", st.otps.get(phoneKey(r.p("phone"))))));
        s.on("GET", "__stub/state", r -> st.cols);

        // ---- 1. start chain: login check, user info, deep links, home cards, jackets, stories
        s.on("GET|POST", "api/v1/public/login", r -> {
            Map<String, Object> u = r.user;
            if (u == null) {
                Map<String, Object> c = r.p("userId").isEmpty() ? userByPhoneOrEmail(st, r.p("phone"), r.p("email")) : st.find("users", "id", r.p("userId"));
                if (c != null && bool(c.get("loggedIn"))) u = c;
            }
            return u == null ? fail(401, "Not logged in") : login(st, u, ok(userView(u)));
        });
        s.on("*", "user/auto-login", r -> {
            String ptk = r.p("ptk");
            Map<String, Object> u = st.sessions.containsKey(ptk) ? st.find("users", "id", st.sessions.get(ptk)) : st.find("users", "ptk", ptk);
            return u == null || ptk.isEmpty() ? fail(400, "Invalid token") : login(st, u, ok(userView(u)));
        });
        s.on("GET|POST", "api/v[13]/user/info", r -> {
            if (r.user == null) return ok(obj("isLoggedIn", false));
            Map<String, Object> v = userView(r.user);
            v.put("aLog", "");
            v.putIfAbsent("vipMember", false);
            return ok(v);
        });
        s.on("*", "api/v1/app/deeplink/detail", r -> {
            String link = r.any("deeplink", "url");
            for (Map<String, Object> p : st.col("properties"))
                if (link.matches(".*[/=]" + java.util.regex.Pattern.quote(str(p.get("id"))) + "([/?&#].*)?")) {
                    String k = kind(p);
                    return ok(obj("activity_type", (k.equals("PLOT") ? "BUY" : k) + "_DETAIL", "property_id", p.get("id"),
                            "product_type", k, "url", link, "query_params", ""));
                }
            for (Map<String, Object> rule : st.col("deeplinks"))
                if (!str(rule.get("match")).isEmpty() && link.contains(str(rule.get("match")))) {
                    Map<String, Object> d = new LinkedHashMap<>(rule);
                    d.putIfAbsent("url", link);
                    d.putIfAbsent("query_params", "");
                    return ok(d);
                }
            return env(400, "No route for this link", obj("url", link), null);
        });
        s.on("GET|POST", "(?i:[a-z_-]*activity[-_/]?cards)(?:/([^/]*))?", r -> {
            String uid = r.user != null ? str(r.user.get("id")) : r.m.group(1) == null ? "" : r.m.group(1);
            List<Object> cards = new ArrayList<>();
            for (Map<String, Object> c : st.col("activityCards"))
                if (c.get("userId") == null || str(c.get("userId")).equals(uid)) cards.add(c);
            Map<String, Object> res = ok(cards);
            res.put("activityCards", cards);
            res.put("cardTitle", st.setting("activityCardTitle", ""));
            return res;
        });
        s.on("GET|POST", "api/v1/jacket/get", r -> {
            String uid = r.user != null ? str(r.user.get("id")) : r.p("uId");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> j : st.col("jackets")) {
                boolean seen = false;
                for (Map<String, Object> a : st.where("jacket_audits", "jid", j.get("jid"))) seen |= str(a.get("uId")).equals(uid);
                if (!seen && (r.p("sP").isEmpty() || j.get("sP") == null || r.p("sP").equalsIgnoreCase(str(j.get("sP"))))) out.add(j);
            }
            return ok(out);
        });
        s.on("POST|PUT", "api/v1/jacket/persist/audit/([^/]+)", r -> {
            Map<String, Object> a = r.fields();
            a.put("jid", r.g(1));
            a.put("uId", r.user != null ? r.user.get("id") : r.p("uId"));
            return ok(st.add("jacket_audits", a));
        });
        s.on("GET|POST", "api/v1/stories/get/all(?:/([^/]*))?", r -> {
            String uid = r.user != null ? str(r.user.get("id")) : r.m.group(1) == null ? "" : r.m.group(1);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> story : st.col("stories")) {
                Map<String, Object> v = new LinkedHashMap<>(story);
                boolean seen = false;
                for (Map<String, Object> x : st.where("story_seen", "storyId", story.get("storyId"))) seen |= str(x.get("userId")).equals(uid);
                v.put("seen", seen);
                out.add(v);
            }
            return ok(out);
        });
        s.on("POST", "api/v1/stories/mark/seen", r -> {
            String uid = r.user != null ? str(r.user.get("id")) : r.p("userId");
            for (Object o : list(map(r.json).get("storyWithTimestampList")))
                st.add("story_seen", obj("userId", uid, "storyId", map(o).get("storyId"), "timestamp", map(o).get("timestamp")));
            return ok(null);
        });
        s.on("GET", "api/v1/admin/nb_setting/all", r -> ok(st.setting("appSettings", obj())));
        s.on("GET", "api/v1/admin/zopim/setting/getZopimStatus", r -> {
            Map<String, Object> res = ok(null);
            res.put("zopimStatus", st.setting("zopimStatus", 0));
            return res;
        });

        // ---- 2. accounts: OTP, login, sign-up, profile, sign-out
        s.on("GET|POST", "api/v[12]/account/otp/send(?:/([^/]+))?", r -> sendOtp(st, r, r.g(1)));
        s.on("GET|POST", "api/v1/public/user/sendOTP/([^/]+)", r -> sendOtp(st, r, r.g(1)));
        s.on("GET|POST", "api/v2/public/sendOTP/email(?:/([^/]+))?", r -> sendOtp(st, r, r.g(1)));
        s.on("POST|GET", "api/v1/account/otp/validate(?:/missedcall)?|api/v1/public/user/verifyOTP|api/v1/user/verify/otp|api/v1/account/otp/validateEmailOtp(?:/[^/]*)?",
                r -> otpOk(st, r) ? env(200, "OTP verified", obj("verified", true), null) : fail(400, "Invalid OTP"));
        s.on("POST", "api/v\\d/account/login/otp", r -> {
            if (!otpOk(st, r)) return fail(400, "Invalid OTP");
            st.otps.remove(phoneKey(r.any("phone", "mobile", "phoneNumber", "email")));
            Map<String, Object> u = userByPhoneOrEmail(st, r.any("phone", "mobile", "phoneNumber"), r.p("email"));
            boolean created = u == null;
            if (created) u = newUser(st, r.p("name"), r.p("email"), r.any("phone", "mobile", "phoneNumber"));
            u.put("phoneVerified", true);
            return login(st, u, env(200, "success", userView(u), obj("user_state", created ? "created" : "signin")));
        });
        s.on("POST", "api/v1/account/login/password|api/v1/user/login", r -> {
            String id = r.any("username", "email", "phone", "emailOrPhone", "userName");
            Map<String, Object> u = userByPhoneOrEmail(st, id.contains("@") ? "" : id, id);
            if (u == null || str(u.get("password")).isEmpty() || !str(u.get("password")).equals(r.p("password"))) return fail(401, "Invalid credentials");
            return login(st, u, ok(userView(u)));
        });
        s.on("POST", "api/v1/user/signup|api/v1/account/create", r -> {
            if (r.any("phone", "email").isEmpty()) return fail(400, "Phone or email is required");
            if (userByPhoneOrEmail(st, r.p("phone"), r.p("email")) != null) return fail(409, "User already exists, please log in");
            Map<String, Object> u = newUser(st, r.p("name"), r.p("email"), r.p("phone"));
            u.put("password", r.p("password"));
            u.put("phoneVerified", false);
            return login(st, u, ok(userView(u)));
        });
        s.on("*", "signout", r -> {
            String tok = r.cookies.get(COOKIE);
            if (tok != null) st.sessions.remove(tok);
            if (r.user != null) {
                r.user.put("loggedIn", false);
                st.sessions.values().removeIf(v -> v.equals(str(r.user.get("id"))));
            }
            st.deviceUser = null;
            return new StubServer.Reply(200, ok(null)).header("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        });
        s.on("GET", "api/v1/user/profile/basic", r -> r.user == null ? fail(401, "Not logged in") : ok(userView(r.user)));
        s.on("POST|PUT", "api/v1/user/profile/basic|api/v1/user/update/phone|api/v1/user/update", r -> {
            if (r.user == null) return fail(401, "Not logged in");
            for (String k : new String[]{"name", "email", "phone", "secondaryPhone", "user_type"})
                if (!r.p(k).isEmpty()) r.user.put(k, r.p(k));
            return ok(userView(r.user));
        });

        // ---- 3. properties: create, manage, photos, my listings, search, details, similar, nearby
        s.on("POST|PUT", "api/v2/public/property/create", r -> create(st, r, "RENT"));
        s.on("POST|PUT", "api/v1/public/property/create/(sale|pg|plot)", r -> create(st, r, canon(r.g(1))));
        s.on("POST|PUT", "api/v1/public/property/create/commercial/(rent|buy)", r -> create(st, r, "COMMERCIAL_" + r.g(1).toUpperCase(Locale.ROOT)));
        s.on("POST|PUT", "api/v\\d/activity/manage(?:/sale|/pg|/plot|/commercial/rent|/commercial/buy)?/([^/]+)", r -> manage(st, r, r.g(1)));
        s.on("POST|PUT", "api/v[12]/images/(?:abuse[-_]report/)?([^/]+)(?:/upload)?", r -> upload(st, r, r.g(1)));
        s.on("DELETE", "api/v1/images/([^/]+)/([^/]+)", r -> {
            Map<String, Object> p = property(st, r.g(1));
            if (p == null) return fail(404, "Property not found");
            list(p.get("photos")).removeIf(o -> str(map(o).get("name")).equals(r.g(2)));
            return ok(p.get("photos"));
        });
        s.on("GET", "api/v3/user/profiles/listings", r -> {
            if (r.user == null) return fail(401, "Not logged in");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : st.where("properties", "ownerId", r.user.get("id"))) out.add(view(st, p, r.user));
            return ok(out);
        });
        s.on("*", "profile/deactivate/([^/]+)", r -> {
            Map<String, Object> p = property(st, r.g(1));
            if (p == null || r.user == null || !str(p.get("ownerId")).equals(str(r.user.get("id")))) return "false";
            p.put("active", r.p("reason").isEmpty());
            p.put("inactiveReason", r.p("reason").isEmpty() ? null : r.p("reason"));
            return "true";
        });
        s.on("*", "api/v\\d/property/update/([^/]+)(/state)?", r -> {
            Map<String, Object> p = property(st, r.g(1));
            if (p == null) return fail(404, "Property not found");
            if (r.user != null && !str(p.get("ownerId")).equals(str(r.user.get("id")))) return fail(403, "Not the owner of this property");
            if (!r.p("state").isEmpty()) {
                p.put("active", bool(r.p("state")));
                p.put("inactiveReason", bool(r.p("state")) ? null : r.p("inactiveReason"));
            } else merge(p, r.fields());
            return env(200, "success", view(st, p, r.user), obj("LIMIT_EXCEED", false));
        });
        s.on("GET", "api/v1/property/([^/]+)/enquiries|api/v2/user/profile/enquires|api/v1/contact/enquires", r -> {
            if (r.user == null) return fail(401, "Not logged in");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("contacts", "ownerId", r.user.get("id"))) {
                if (r.m.group(1) != null && !r.g(1).equals(c.get("propertyId"))) continue;
                Map<String, Object> t = st.find("users", "id", c.get("userId"));
                out.add(obj("propertyId", c.get("propertyId"), "contacted_on", c.get("createdOn"), "tenant_id", c.get("userId"),
                        "name", t == null ? "" : t.get("name"), "phone", t == null ? "" : t.get("phone"), "email", t == null ? "" : t.get("email")));
            }
            return ok(out);
        });
        s.on("GET", "api/v1/insights/property/([^/]+)", r -> {
            Map<String, Object> p = property(st, r.g(1));
            return p == null ? fail(404, "Property not found") : ok(map(view(st, p, r.user).get("insights")));
        });
        s.on("GET", "api/v2/property/([^/]+)/rent/trends", r -> {
            Map<String, Object> p = property(st, r.g(1));
            if (p == null) return fail(404, "Property not found");
            double sum = 0; int n = 0;
            for (Map<String, Object> q : st.col("properties"))
                if (kind(q).equals(kind(p)) && str(q.get("localityId")).equals(str(p.get("localityId"))) && !Double.isNaN(num(q.get("rent")))) { sum += num(q.get("rent")); n++; }
            return ok(obj("locality", p.get("locality"), "averageRent", n == 0 ? 0 : Math.round(sum / n), "count", n));
        });
        s.on("GET|POST", "api/v2/property/([^/]+)/nearby", r -> similar(st, r, r.g(1)));
        s.on("GET|POST", "(?:([^/]+)/)?similar(?:/carousel)?(?:/([^/]+))?", r -> {
            String id = r.m.group(2) != null ? r.g(2) : r.any("propertyId", "id");
            if (id.isEmpty() && r.m.group(1) != null) id = r.g(1);
            return similar(st, r, id);
        });
        s.on("GET|POST", "(?:[^/]+/)*filter(?:/[^/]+)*|nb/api/v4/multi/property/[^/]+/higher/budget|api/v1/property/(?:pg/)?recommendation",
                r -> search(st, r));
        s.on("GET", "api/v\\d/property/(?:sale|pg|plot|rent|commercial/rent|commercial/buy)/([^/]+)", r -> detail(st, r, r.g(1)));
        s.on("GET", "api/v\\d/property/([^/]+)", r -> detail(st, r, r.g(1)));

        // ---- 4. shortlist, contact owner, plans and payment, visits, localities, wallet
        s.on("GET|POST", "api/v1/activity/shortlist/([^/]+)/(mark|unmark)", r -> {
            if (r.user == null) return fail(401, "Unknown account, please log in");
            if (property(st, r.g(1)) == null) return fail(404, "Property not found");
            boolean had = has(st, "shortlists", r.user, r.g(1));
            if (r.g(2).equals("mark") && !had) st.add("shortlists", obj("userId", r.user.get("id"), "propertyId", r.g(1)));
            if (r.g(2).equals("unmark")) st.col("shortlists").removeIf(x -> r.g(1).equals(x.get("propertyId")) && str(r.user.get("id")).equals(str(x.get("userId"))));
            return ok(obj("propertyId", r.g(1), "updated", true, "shortlisted", r.g(2).equals("mark")));
        });
        s.on("GET", "api/v1/activity/shortlist|api/v\\d/user/profile/shortlists?", r -> userProps(st, r, "shortlists", false));
        s.on("GET|POST", "api/v3/activity/contact/([^/]+)", r -> contact(st, r, r.g(1)));
        s.on("GET", "api/v\\d/user/contacted/([^/]+)", r -> contactStatus(st, r, r.g(1)));
        s.on("GET", "api/v[23]/user/profile/contacts|api/v1/contact/contacts", r -> userProps(st, r, "contacts", true));
        s.on("GET", "api/v3/user/all/properties/notContacted", r -> {
            Map<String, Object> res = map(userProps(st, r, "shortlists", false));
            List<Object> rows = list(res.get("data"));
            rows.removeIf(v -> bool(map(v).get("contacted")));
            return obj("statusCode", res.get("statusCode"), "responseBody", obj("message", res.get("message"), "notContactedPropertyList", rows));
        });
        s.on("GET", "api/v\\d/plan_payment/(tenant|owner|buyer|seller)/plans", r -> plans(st, r, catOf(r.g(1), "")));
        s.on("GET", "api/v1/commercial/plans/get", r -> plans(st, r, catOf("", r.p("seekerType", "tenant"))));
        s.on("GET", "api/v1/plan_payment/(tenant|owner|buyer|seller)/current/detail|api/v1/commercial/plans/current/detail", r -> {
            Map<String, Object> cp = currentPlan(st, r.user, r.m.group(1) != null ? catOf(r.g(1), "") : catOf("", r.p("seekerType", "tenant")));
            return env(200, "success", cp, obj("current_plan", cp));
        });
        s.on("POST|PUT", "api/v1/plan_payment/(tenant|owner|buyer|seller|rental-agreement)/(?:upgrade/)?initiate", r -> initiate(st, r, catOf(r.g(1), "")));
        s.on("POST|PUT", "api/v1/commercial/plans/(?:android/)?(?:upgrade/)?initiate", r ->
                initiate(st, r, r.p("seekerType").isEmpty() ? null : catOf("", r.p("seekerType"))));
        s.on("POST|PUT", "api/v1/(?:plan_payment|managed_property_payment)/payment/initiate", r -> initiate(st, r, null));
        s.on("GET|POST", "api/v1/plan_payment/order/([^/]+)", r -> orderStatus(st, r.g(1)));
        s.on("*", "api/v\\d/(?:plan_payment|managed_property_payment)/(?:payment/response|getPaymentParams|payment-gateway)", r ->
                orderStatus(st, r.any("orderId", "order_id", "nbPayId", "id")));
        s.on("GET", "payment/order/([^/]+)", r -> {
            Map<String, Object> o = st.find("orders", "id", r.g(1));
            return o == null ? new StubServer.Reply(404, "<html><body>Unknown order</body></html>")
                    : "<html><body><h3>Order " + o.get("id") + "</h3><p>Amount: " + o.get("amount") + "</p><p>Status: "
                    + o.get("status") + "</p><p>Payments cannot be completed on this stand-in server.</p></body></html>";
        });
        s.on("GET", "api/v1/wallet", r -> ok(obj("balance", r.user == null ? 0 : num(r.user.getOrDefault("walletBalance", 0)),
                "active", bool(st.setting("walletEnabled", false)))));
        s.on("GET", "api/v1/wallet/claim/best", r -> ok(obj("claims", r.user == null ? List.of() : st.where("wallet_claims", "userId", r.user.get("id")),
                "rewards", List.of(), "wallet", obj("balance", r.user == null ? 0 : num(r.user.getOrDefault("walletBalance", 0))))));
        s.on("POST|GET|DELETE", "api/v1/requirement/unsubscribe/([^/]+)", r -> {
            boolean gone = st.col("requirements").removeIf(x -> r.g(1).equals(str(x.get("id"))) && (r.user == null || str(r.user.get("id")).equals(str(x.get("userId")))));
            return gone ? ok(null) : fail(404, "Not found");
        });
        s.on("GET", "api/v1/slot/visits/all", r -> visits(st, r));
        s.on("GET|POST", "api/v1/slot/([^/]+)/available/tenant", r -> slotsForTenant(st, r, r.g(1)));
        s.on("GET", "api/v1/slot/([^/]+)/available", r -> ok(st.where("slots", "propertyId", r.g(1))));
        s.on("POST|PUT", "api/v1/slot/([^/]+)/add", r -> {
            Map<String, Object> slot = r.fields();
            slot.put("propertyId", r.g(1));
            slot.put("slotId", st.newId("slot"));
            slot.put("id", slot.get("slotId"));
            return ok(st.add("slots", slot));
        });
        s.on("POST|PUT", "api/v1/slot/([^/]+)/save", r -> {
            Map<String, Object> slot = st.find("slots", "id", r.g(1));
            if (slot == null) return fail(404, "Unknown slot");
            slot.putAll(r.fields());
            slot.put("id", r.g(1));
            return ok(slot);
        });
        s.on("GET|POST", "api/v1/slot/([^/]+)/book", r -> book(st, r, r.g(1)));
        s.on("POST|PUT", "api/v2/common/lead/book/tenant|api/v1/common/lead/instantbook|api/v1/chat_bot/visit/confirm",
                r -> book(st, r, r.any("propertyId", "property_id")));
        s.on("GET|POST", "api/v1/slot/([^/]+)/(accept|reject)", r -> {
            Map<String, Object> v = st.find("visits", "id", r.g(1));
            if (v == null) return fail(404, "Unknown visit");
            if (r.user != null && !str(r.user.get("id")).equals(str(v.get("ownerId")))) return fail(403, "Not the owner of this property");
            v.put("tenantVisitState", r.g(2).equals("accept") ? "ACCEPTED" : "REJECTED");
            return ok(v);
        });
        s.on("GET|DELETE", "api/v1/slot/([^/]+)", r -> {
            Map<String, Object> slot = st.find("slots", "id", r.g(1));
            if (slot != null && r.method.equals("DELETE")) st.col("slots").remove(slot);
            return slot == null ? fail(404, "Unknown slot") : ok(slot);
        });
        s.on("GET", "places/api/v1/autocomplete", r -> {
            String hint = r.any("hint", "query", "q").toLowerCase(Locale.ROOT);
            List<Object> preds = new ArrayList<>();
            for (Map<String, Object> l : st.col("localities"))
                if (str(l.get("name")).toLowerCase(Locale.ROOT).contains(hint) && (r.p("city").isEmpty() || cityOk(st, l, r.p("city"))))
                    preds.add(obj("placeId", l.get("placeId"), "name", l.get("name"), "description", l.get("name") + ", " + l.get("city"),
                            "city", l.get("city"), "category", "LOCALITY", "latitude", l.get("latitude"), "longitude", l.get("longitude"),
                            "structuredFormatting", obj("mainText", l.get("name"), "secondaryText", l.get("city"))));
            Map<String, Object> res = ok(preds);
            res.put("predictions", preds);
            return res;
        });
        s.on("GET", "places/api/v1/detail/([^/]+)", r -> {
            Map<String, Object> l = st.find("localities", "placeId", r.g(1));
            if (l == null) return fail(404, "Unknown place");
            Map<String, Object> d = new LinkedHashMap<>(l);
            d.put("geometry", obj("location", obj("lat", l.get("latitude"), "lng", l.get("longitude"))));
            return ok(d);
        });
        s.on("GET", "(?:[^/]+/)*([^/]+)/type", r -> {
            Map<String, Object> l = st.find("localities", "placeId", r.g(1));
            return env(200, l != null ? "LOCALITY" : st.find("cities", "key", r.g(1)) != null ? "CITY" : "UNKNOWN", l, null);
        });
        s.on("GET", "api/v1/localities/cities", r -> ok(st.col("cities")));
        s.on("GET", "api/v2/localities/closeby|v5/localities/nearby", r -> {
            String id = r.any("localityId", "localityIds");
            Map<String, Object> base = st.find("localities", "placeId", id);
            String[] ll = r.p("lat_lng").split(",");
            double la = base != null ? num(base.get("latitude")) : ll.length == 2 ? num(ll[0]) : Double.NaN;
            double lo = base != null ? num(base.get("longitude")) : ll.length == 2 ? num(ll[1]) : Double.NaN;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : st.col("localities"))
                if (!str(l.get("placeId")).equals(id) && km(la, lo, num(l.get("latitude")), num(l.get("longitude"))) <= num(st.setting("nearbyRadiusKm", 15))) out.add(l);
            out.sort(Comparator.comparingDouble(l -> km(la, lo, num(l.get("latitude")), num(l.get("longitude")))));
            return ok(out);
        });
        s.on("GET", "api/v[124]/localities(?:/[^/]*)?", r -> {
            String q = r.any("query", "hint", "q", "name").toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : st.col("localities"))
                if (str(l.get("name")).toLowerCase(Locale.ROOT).contains(q) && (r.p("city").isEmpty() || cityOk(st, l, r.p("city")))) out.add(l);
            return ok(out);
        });
    }
}
