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

    /**
     * OTPs are stored under this key, so the number sent with the code and the one checked need
     * only end alike: "+91 98765 43210" and "9876543210" both give "9876543210", while text with
     * an '@' or with no digits is only trimmed and lower-cased.
     */
    static String phoneKey(String phone) {
        String d = phone.replaceAll("[^0-9]", "");
        return d.isEmpty() || phone.contains("@") ? phone.trim().toLowerCase(Locale.ROOT) : d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    static Object sendOtp(Store st, Req r, String pathPhone) {
        String phone = pathPhone != null && !pathPhone.isEmpty() ? pathPhone : r.any("phone", "mobile", "phoneNumber", "email");
        if (phone.isEmpty()) return fail(400, "Phone number is required");
        // No SMS or e-mail goes out here: the code is the fixedOtp setting when one is set, else
        // six random digits zero-padded (4217 gives "004217"), printed to the console and kept in
        // st.otps for __stub/otp to read back; a new send replaces the earlier code for that key.
        String otp = str(st.setting("fixedOtp", ""));
        if (otp.isEmpty()) otp = String.format("%06d", RND.nextInt(1000000));
        st.otps.put(phoneKey(phone), otp);
        System.out.println("[stubserver] OTP for " + phone + ": " + otp);
        Map<String, Object> res = env(200, "OTP sent successfully", obj("phone", phone), null);
        res.put("statusCode", 11001);   // the code the OTP screens that read statusCode take as sent (status stays 200)
        return res;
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
            // aLog is always empty in this reply, and vipMember is false unless the stored user
            // already has it.
            v.put("aLog", "");
            v.putIfAbsent("vipMember", false);
            return ok(v);
        });
        s.on("*", "api/v1/app/deeplink/detail", r -> {
            String link = r.any("deeplink", "url");
            for (Map<String, Object> p : st.col("properties"))
                if (link.matches(".*[/=]" + java.util.regex.Pattern.quote(str(p.get("id"))) + "([/?&#].*)?")) {
                    String k = kind(p);   // the splash opens BUY_DETAIL, PG_DETAIL and RENT_DETAIL (a flatmate and a commercial rent are rents)
                    String at = k.equals("PG") ? "PG" : k.equals("BUY") || k.equals("PLOT") || k.equals("COMMERCIAL_BUY") ? "BUY" : "RENT";
                    return ok(obj("activity_type", at + "_DETAIL", "property_id", p.get("id"),
                            "product_type", k, "url", link, "query_params", ""));
                }
            for (Map<String, Object> rule : st.col("deeplinks"))
                if (!str(rule.get("match")).isEmpty() && link.contains(str(rule.get("match")))) {
                    Map<String, Object> d = new LinkedHashMap<>(rule);
                    Map<String, String> q = new LinkedHashMap<>();
                    Req.parseForm(link.contains("?") ? link.substring(link.indexOf('?') + 1) : "", q, false);
                    for (Map<String, Object> p : st.col("plans"))  // a payment link: the seed plan its planId names
                        if (d.containsKey("payment_mode") && str(p.get("plan_id")).equals(q.get("planId")))
                            d.putAll(obj("plan_id", p.get("plan_id"), "planKey", p.get("plan_id"), "plan_name", p.get("plan_name"),
                                    "header_display", p.get("plan_name"), "amount", str(p.get("amount")), "payment_mode", str(p.get("category")).toLowerCase()));
                    if (d.containsKey("payment_mode") && q.containsKey("planId") && st.find("plans", "plan_id", q.get("planId")) == null)
                        return env(400, "Unknown plan " + q.get("planId"), obj("url", link), null);   // answered as an unknown link, not as the rule's own plan
                    Map<String, Object> plan = st.find("plans", "plan_id", d.get("plan_id"));
                    if (d.containsKey("payment_mode") && r.user != null && plan != null) {  // signed in: a new order of the plan, paid on this server's page
                        Map<String, Object> o = newOrder(st, r, plan, null);
                        for (String k : List.of("orderId", "input_url", "gateway", "sdk_json", "redirectRequired")) d.put(k, o.get(k));
                    }
                    d.putIfAbsent("url", link);
                    d.putIfAbsent("query_params", "");
                    Req.parseForm(str(d.get("query_params")), q, false);   // a listing of a place: its searchParam, the localities the app names it by
                    Map<String, Object> l = q.containsKey("searchParam") ? null : st.find("localities", "placeId", q.get("nbplace"));
                    if (l != null) d.put("query_params", d.get("query_params") + "&searchParam=" + Base64.getEncoder().withoutPadding().encodeToString(Json.write(List.of(
                            obj("placeId", l.get("placeId"), "placeName", l.get("name"), "lat", l.get("latitude"), "lon", l.get("longitude")))).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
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
        s.on("GET", "api/v1/admin/nb_setting/all", r -> {  // each setting under the name its reader reads
            Map<String, Object> d = new LinkedHashMap<>(map(st.setting("appSettings", obj())));
            Set<Object> metroCities = new LinkedHashSet<>();
            for (Map<String, Object> l : st.col("metroLines")) metroCities.add(l.get("city"));
            d.put("metro_config", obj("enabled", !metroCities.isEmpty(), "supportedMetroCitiesV2", new ArrayList<>(metroCities)));
            d.put("enable_nb_wallet", st.setting("walletEnabled", false));
            List<Object> apps = new ArrayList<>();
            for (Object a : list(st.setting("hybridApps", List.of()))) apps.add(obj("name", map(a).get("name"), "url", host(r) + map(a).get("path")));
            d.put("hybrid_urls", apps);
            d.put("configuration", st.setting("configuration", obj()));
            return ok(d);
        });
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
                r -> {
                    if (!otpOk(st, r)) return fail(400, "Invalid OTP");
                    // the caller's own number, its code checked: verified
                    if (r.user != null && phoneKey(str(r.user.get("phone"))).equals(phoneKey(r.any("phone", "mobile", "phoneNumber", "email")))) r.user.put("phoneVerified", true);
                    Map<String, Object> res = env(200, "OTP Verified successfully", obj("verified", true), null);
                    if (r.path.endsWith("otp/validate")) res.put("statusCode", 11003);   // the code the number checks (ChangeMobileNumberActivity, the number change) take as verified (status stays 200)
                    return res;
                });
        s.on("POST", "api/v\\d/account/login/otp", r -> {
            if (!otpOk(st, r)) return fail(400, "Invalid OTP");
            st.otps.remove(phoneKey(r.any("phone", "mobile", "phoneNumber", "email")));
            Map<String, Object> u = userByPhoneOrEmail(st, r.any("phone", "mobile", "phoneNumber"), r.p("email"));
            boolean created = u == null;
            if (created) u = newUser(st, r.p("name"), r.p("email"), r.any("phone", "mobile", "phoneNumber"));
            u.put("phoneVerified", true);
            // the signed-in user proving the number again (the disguise OTP dialog) is no longer disguised
            if (r.user != null && str(r.user.get("id")).equals(str(u.get("id")))) u.put("isUserDisguiseOrNC", false);
            return login(st, u, env(200, "success", userView(u), obj("user_state", created ? "created" : "signin")));
        });
        s.on("POST", "api/v1/account/login/password|api/v1/user/login", r -> {
            String id = r.any("username", "email", "phone", "emailOrPhone", "userName");
            Map<String, Object> u = userByPhoneOrEmail(st, id.contains("@") ? "" : id, id);
            if (u == null || str(u.get("password")).isEmpty() || !str(u.get("password")).equals(r.p("password"))) return fail(401, "Invalid credentials");
            return login(st, u, ok(userView(u)));
        });
        s.on("GET", "api/v1/account/([^/]+)/check", r -> userByPhoneOrEmail(st, r.g(1), "") != null ? ok(obj("exists", true)) : fail(404, "User not registered"));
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
            // Every session of this user is dropped, not just the one in the cookie, and loggedIn
            // turns false, so api/v1/public/login stops accepting the bare userId or phone; the
            // cookie itself is cleared with Max-Age=0.
            return new StubServer.Reply(200, ok(null)).header("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
        });
        s.on("POST", "generateVerificationEmail", r -> {  // the profile's verify email: a verification email to the user's address
            Map<String, Object> u = st.find("users", "id", r.p("userId"));
            if (u == null || str(u.get("email")).isEmpty()) return fail(404, "No email to verify");
            // No e-mail is sent: the request is only recorded in verification_emails, where
            // __stub/state shows it.
            st.add("verification_emails", obj("userId", u.get("id"), "email", u.get("email")));
            Map<String, Object> res = env(200, "Verification email sent to " + u.get("email"), null, null);
            res.put("status", "success");   // the profile reads this reply's status as text
            return res;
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
        // a society or street name typed in the post-property steps is checked before it is saved: it names a place, no phone number
        s.on("POST", "api/v2/public/validate/discriptive-value/via-sia", r -> {
            String v = r.any("society", "street");
            // The check is only on the text: some letter and no run of ten digits, so "Green Park"
            // passes while "Flat 9876543210" and "12345" do not.
            return ok(obj("society", v.matches("(?s).*\\p{L}.*") && !v.matches("(?s).*\\d{10}.*")));
        });
        s.on("POST|PUT", "api/v3/activity/manage(/sale)?/([^/]+)", r -> !r.params.containsKey("cloneImages") ? manage(st, r, r.g(2))
                : cloneAs(st, r, r.g(2), r.m.group(1) == null ? "RENT" : "BUY"));   // the clone form sends cloneImages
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
            // Any non-empty reason takes the listing down and keeps that reason; a call without
            // one makes it active again, and the reply is the plain text "true" or "false".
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
        s.on("GET|POST", "api/v1/property/([^/]+)/enquiries|api/v2/user/profile/enquires|api/v1/contact/enquires", r -> {
            if (r.user == null) return fail(401, "Not logged in");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("contacts", "ownerId", r.user.get("id"))) {
                if (r.m.group(1) != null && !r.g(1).equals(c.get("propertyId"))) continue;
                Map<String, Object> t = st.find("users", "id", c.get("userId"));
                Map<String, Object> p = property(st, str(c.get("propertyId")));
                // also under the names the contact-interest sync and the chat inbox read (tenant_*, property_*)
                out.add(obj("propertyId", c.get("propertyId"), "contacted_on", c.get("createdOn"), "tenant_id", c.get("userId"),
                        "name", t == null ? "" : t.get("name"), "phone", t == null ? "" : t.get("phone"), "email", t == null ? "" : t.get("email"),
                        "property_id", c.get("propertyId"), "property_title", p == null ? "" : title(p), "tenant_name", t == null ? "" : t.get("name"),
                        "tenant_phone", t == null ? "" : t.get("phone"), "tenant_email", t == null ? "" : t.get("email")));
            }
            return ok(out);
        });
        s.on("GET", "api/v1/insights/property/([^/]+)", r -> {
            Map<String, Object> p = property(st, r.g(1));
            if (p == null) return fail(404, "Property not found");
            Map<String, Object> in = map(view(st, p, r.user).get("insights"));   // under the names PropertyInsightsFragment reads
            return ok(obj("views", in.get("viewCount"), "shortlists", in.get("shortlistCount"), "contacts", in.get("contactedCount")));
        });
        s.on("GET", "api/v2/property/([^/]+)/rent/trends", r -> {
            Map<String, Object> p = property(st, r.g(1));
            if (p == null) return fail(404, "Property not found");
            double sum = 0; int n = 0;
            for (Map<String, Object> q : st.col("properties"))
                if (kind(q).equals(kind(p)) && str(q.get("localityId")).equals(str(p.get("localityId"))) && !Double.isNaN(num(q.get("rent")))) { sum += num(q.get("rent")); n++; }
            // The trend is one average over the stored listings of the same kind and locality
            // whose rent reads as a number, rounded: rents 10000 and 15000 give 12500 with count
            // 2, and none gives 0.
            return ok(obj("locality", p.get("locality"), "averageRent", n == 0 ? 0 : Math.round(sum / n), "count", n));
        });
        s.on("GET|POST", "api/v2/property/([^/]+)/nearby", r -> places(st, r.g(1)));
        s.on("GET|POST", "(?:([^/]+)/)?similar(?:/carousel)?(?:/([^/]+))?", r -> {
            String id = r.m.group(2) != null ? r.g(2) : r.any("propertyId", "id");
            if (id.isEmpty() && r.m.group(1) != null) id = r.g(1);
            return similar(st, r, id);
        });
        s.on("GET|POST", "(?:[^/]+/)*filter(?:/[^/]+)*|nb/api/v4/multi/property/[^/]+/higher/budget|api/v1/property/(?:pg/)?recommendation",
                r -> search(st, r));
        // whether PG listings are offered (the search screen's PG choice): some active PG is listed
        s.on("GET", "api/v1/property/pg/enabled", r -> ok(st.col("properties").stream()
                .anyMatch(p -> "PG".equals(p.get("productType")) && bool(p.getOrDefault("active", true)))));
        // managed PGs (StayEasy), before the property details take pg/<id>
        s.on("GET", "api/v1/property/pg/managed-property", r -> {
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> p : st.col("properties")) if (bool(p.get("managed")) && bool(p.getOrDefault("active", true))) hits.add(p);
            Map<String, Object> res = page(st, r, hits, new LinkedHashMap<>()), other = map(res.get("otherParams"));
            // next_page is the text "true" while pageNo times pageSize is below the number of
            // hits: 30 hits, pageSize 25 and page 1 give "true", and page 2 gives "false".
            other.put("next_page", String.valueOf(intp(r, 1, "pageNo") * num(st.setting("pageSize", 25)) < hits.size()));
            return res;
        });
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
        // the listing cards' marks (ListingRepository.fetchUserSpecificPropertyData, the notes mark of the list screens): the caller's shortlisted, contacted and noted property ids
        s.on("GET", "api/v1/user/([^/]+)/profile/lite", r -> {
            if (r.user == null) return obj("statusCode", 401, "responseBody", null);
            Set<Object> shortlisted = new LinkedHashSet<>(), contacted = new LinkedHashSet<>(), noted = new LinkedHashSet<>();
            for (Map<String, Object> x : st.where("shortlists", "userId", r.user.get("id"))) shortlisted.add(x.get("propertyId"));
            for (Map<String, Object> x : st.where("contacts", "userId", r.user.get("id"))) contacted.add(x.get("propertyId"));
            for (Map<String, Object> n : st.col("notes"))
                if (noteVisible(n, r.user) && "PROPERTY".equalsIgnoreCase(str(n.get("entityType")))) noted.add(n.get("entityId"));
            return obj("statusCode", 200, "responseBody", obj("shortlisted", shortlisted, "contacted", contacted, "notes", noted));
        });
        s.on("GET|POST", "api/v3/activity/contact/([^/]+)", r -> contact(st, r, r.g(1)));
        s.on("GET", "api/v\\d/user/contacted/([^/]+)", r -> contactStatus(st, r, r.g(1)));
        s.on("GET", "api/v[23]/user/profile/contacts|api/v1/contact/contacts", r -> userProps(st, r, "contacts", true));
        s.on("GET", "api/v3/user/all/properties/notContacted", r -> {
            Map<String, Object> res = map(userProps(st, r, "shortlists", false));
            List<Object> rows = list(res.get("data"));
            rows.removeIf(v -> bool(map(v).get("contacted")) || has(st, "not_interested", r.user, str(map(v).get("id"))));   // a card dismissed by its X stays gone
            for (Object v : rows) {   // the call-log cards (NotContactedListModel) read the photo's address, the amount and the size under these names
                map(v).put("thumbnailImage", photoUrl(str(map(v).get("thumbnailImage"))));
                map(v).putAll(obj("price", map(v).get("formattedPrice"), "area", map(map(v).get("attributes")).get("propertySize")));
                for (Map<String, Object> c : st.where("call_logs", "referenceId", map(v).get("id")))   // its Call dials the calling line (a callingAgents number, never a person's own phone) that calls about the home came through
                    if (st.find("callingAgents", "didNumber", c.get("callerPhone")) != null) map(v).put("didNumber", c.get("callerPhone"));
                List<Map<String, Object>> lines = st.col("callingAgents");   // else a line of the stub's own, picked by the home, so the same home always gets the same one
                if (!lines.isEmpty()) map(v).putIfAbsent("didNumber", lines.get(Math.floorMod(str(map(v).get("id")).hashCode(), lines.size())).get("didNumber"));
            }
            return obj("statusCode", res.get("statusCode"), "responseBody", obj("message", res.get("message"), "notContactedPropertyList", rows));
        });
        // a not-contacted card's X: that home leaves the caller's cards
        s.on("POST", "api/v1/contacted-but-not-called/([^/]+)/mark/notinterested/([^/]+)", r -> {
            if (r.user == null || !r.g(1).equals(str(r.user.get("id")))) return fail(401, "Unknown account, please log in");
            if (!has(st, "not_interested", r.user, r.g(2))) st.add("not_interested", obj("userId", r.user.get("id"), "propertyId", r.g(2)));
            return obj("statusCode", 200, "responseBody", "success");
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
            if (o != null && bool(r.p("json_response"))) {
                o.putIfAbsent("nbpayToken", UUID.randomUUID().toString().replace("-", ""));
                // The token is a random UUID kept on the order, so repeat calls get the same one;
                // the three one-click flags are always "false" and no experiment is named.
                return obj("token", o.get("nbpayToken"), "orderId", o.get("id"), "redirectUrl", host(r) + "api/v1/plan_payment/order/" + o.get("id"),
                        "oneClickPaymentAllowed", "false", "oneClickSavedCardAllowed", "false", "oneClickUpiAllowed", "false", "experimentName", "");
            }
            // The order is only shown as a plain page; nothing on it pays for or changes the
            // order.
            return o == null ? new StubServer.Reply(404, "<html><body>Unknown order</body></html>")
                    : "<html><body><h3>Order " + o.get("id") + "</h3><p>Amount: " + o.get("amount") + "</p><p>Status: "
                    + o.get("status") + "</p><p>Payments cannot be completed on this stand-in server.</p></body></html>";
        });
        // corporate offers: a company's plan offers, and whether the user verified a work e-mail of its domain
        s.on("GET", "api/v1/corp/offers/([^/]+)", r -> {
            Map<String, Object> c = st.find("corporates", "key", r.g(1));
            if (c == null) return fail(404, "No offers for this company");
            boolean verified = false;
            if (r.user != null) for (Map<String, Object> v : st.where("corp_verifications", "userId", r.user.get("id"))) verified |= str(v.get("domain")).equalsIgnoreCase(str(c.get("domain")));
            return env(200, "success", c, obj("has_valid_corporate", verified));
        });
        // the offer's check: register sends a code to the work e-mail (of a company's domain) and one by SMS; verify takes both, then records the verification
        s.on("POST", "api/v1/corp/offer/register", r -> {
            String email = r.p("email").trim().toLowerCase(Locale.ROOT), phone = r.p("phone").trim();
            Map<String, Object> c = st.find("corporates", "domain", email.substring(email.indexOf('@') + 1));
            if (c == null || !email.contains("@")) return fail(400, "This offer is not available for " + email);
            if (r.p("name").isBlank() || !phone.matches("[0-9]{10}")) return fail(400, "Please enter your name and a 10-digit mobile number");
            if (st.find("corp_verifications", "email", email) != null) return fail(406, "Already enrolled");
            Map<String, Object> u = r.user != null ? r.user : userByPhoneOrEmail(st, phone, email);
            // Without a signed-in or matching user, the registration gets a fresh corp id, which
            // names no user account.
            String uid = u != null ? str(u.get("id")) : st.newId("corp");
            st.add("corp_registrations", obj("user_id", uid, "email", email, "phone", phone, "name", r.p("name"), "domain", c.get("domain")));
            // Both codes go through sendOtp, so they are only printed and kept under the e-mail's
            // and the phone's keys, where register/verify later compares email_otp and phone_otp.
            sendOtp(st, r, email);
            sendOtp(st, r, phone);
            return ok(obj("user_id", uid));
        });
        s.on("POST", "api/v1/corp/offer/sendotp/mail", r -> {
            List<Map<String, Object>> regs = st.where("corp_registrations", "user_id", r.p("user_id"));
            return regs.isEmpty() || r.p("user_id").isEmpty() ? fail(404, "Please register first") : sendOtp(st, r, str(regs.get(regs.size() - 1).get("email")));
        });
        s.on("POST", "api/v1/corp/offer/register/verify", r -> {
            List<Map<String, Object>> regs = st.where("corp_registrations", "user_id", r.p("user_id"));
            if (regs.isEmpty() || r.p("user_id").isEmpty()) return fail(404, "Please register first");
            Map<String, Object> reg = regs.get(regs.size() - 1);
            String email = str(reg.get("email")), phone = str(reg.get("phone"));
            if (!r.p("email_otp").equals(st.otps.get(phoneKey(email))) || !r.p("phone_otp").equals(st.otps.get(phoneKey(phone))))
                return fail(400, "The codes do not match, please check them or ask for new ones");
            st.otps.remove(phoneKey(email));
            st.otps.remove(phoneKey(phone));
            st.add("corp_verifications", obj("userId", reg.get("user_id"), "domain", reg.get("domain"), "email", email));
            return ok(obj("user_id", reg.get("user_id"), "verified", true));
        });
        s.on("GET", "api/v1/wallet", r -> ok(obj("balance", r.user == null ? 0 : num(r.user.getOrDefault("walletBalance", 0)),
                "active", bool(st.setting("walletEnabled", false)))));
        s.on("GET", "api/v1/wallet/claim/best", r -> {
            List<Object> claims = new ArrayList<>();
            List<String> wanted = Arrays.asList(r.p("target_service").toUpperCase(Locale.ROOT).split(","));
            if (r.user != null) for (Map<String, Object> c : st.where("wallet_claims", "userId", r.user.get("id")))
                if (bool(c.get("active")) && list(c.get("targetService")).stream().anyMatch(t -> wanted.contains(str(t).toUpperCase(Locale.ROOT)))) claims.add(c);
            return ok(obj("claims", claims, "rewards", List.of(), "wallet", obj("balance", r.user == null ? 0 : num(r.user.getOrDefault("walletBalance", 0)))));
        });
        // pay rent: the tenant's details (by phone), owner and bank details, orders that stay unpaid here, receipts of paid ones
        s.on("POST", "api/v1/rent_payment/user/save", r -> {
            String phone = r.p("tenant_phone");
            if (phone.isEmpty()) return fail(400, "Tenant phone is required");
            Map<String, Object> rel = null;
            for (Map<String, Object> x : st.col("rent_relations")) if (phoneKey(str(map(x.get("tenant")).get("phone"))).equals(phoneKey(phone))) rel = x;
            if (rel == null) rel = st.add("rent_relations", obj("hash", UUID.randomUUID().toString().replace("-", ""), "tenant", obj("phone", phone)));
            map(rel.get("tenant")).putAll(obj("name", r.p("tenant_name"), "phone", phone, "email", r.p("tenant_email")));
            return rentData(st, r, rel);
        });
        s.on("GET|POST", "api/v1/rent_payment/get_data/([^/]+)", r -> {
            Map<String, Object> rel = st.find("rent_relations", "hash", r.g(1));
            return rel == null ? fail(404, "Unknown tenant") : rentData(st, r, rel);
        });
        s.on("POST", "api/v5/rent_payment/save_data/app", r -> {
            Map<String, Object> rel = null;
            for (Map<String, Object> x : st.col("rent_relations")) if (phoneKey(str(map(x.get("tenant")).get("phone"))).equals(phoneKey(r.p("tenant_phone")))) rel = x;
            if (rel == null || !bool(map(rentData(st, r, rel).get("data")).get("verified"))) return fail(400, "Please verify your phone number first");
            map(rel.get("tenant")).putAll(obj("address", r.p("tenant_address"), "propertyType", r.p("tenant_property_type")));
            for (String k : new String[]{"name", "email"}) if (!r.p("tenant_" + k).isEmpty()) map(rel.get("tenant")).put(k, r.p("tenant_" + k));   // the tenant's name and e-mail as edited on the form
            rel.putAll(obj("owner", obj("name", r.p("owner_name"), "phone", r.p("owner_phone"), "email", r.p("owner_email"), "pan", r.p("owner_pan")),
                    "rent", r.p("rent"), "ifsc", r.p("ifsc"), "bankAccNumber", r.p("bank_acc_number"), "paymentDate", r.p("payment_date"),
                    "autoPayEnabled", bool(r.p("isAutoPayEnabled"))));
            // The rent order starts PENDING and nothing here pays it; rent_receipt and
            // success/callback answer only once its status is SUCCESS, and the amount drops any
            // fraction, so a rent of "12500.75" gives 12500.
            Map<String, Object> order = st.add("orders", obj("id", st.newId(""), "userId", r.user.get("id"), "rentHash", rel.get("hash"), "category", "RENT_PAY",
                    "amount", (long) num(r.p("rent")), "status", "PENDING", "returnURL", ""));
            String redirect = host(r) + "payment/order/" + order.get("id");
            return ok(obj("orderId", order.get("id"), "redirect_uri", redirect, "planKey", "RENT_PAY", "amount", str(order.get("amount")),
                    "pg", "WEB", "tenant_hash", rel.get("hash")));
        });
        s.on("POST", "api/v1/rent_payment/cancel/subscription/([^/]+)", r -> {
            Map<String, Object> rel = st.find("rent_relations", "subscriptionId", r.g(1));
            if (rel == null || r.user == null || !phoneKey(str(r.user.get("phone"))).equals(phoneKey(str(map(rel.get("tenant")).get("phone"))))) return fail(404, "No such AutoPay subscription");
            rel.put("autoPayEnabled", false);
            return ok("AutoPay is turned off");
        });
        s.on("GET|POST", "api/v1/rent_payment/rent_receipt/([^/]+)", r -> {
            Map<String, Object> o = st.find("orders", "id", r.g(1));
            boolean paid = o != null && r.user != null && str(r.user.get("id")).equals(str(o.get("userId"))) && str(o.get("status")).equals("SUCCESS");
            // The receipt is only the address of the order's page on this server, not a document.
            return paid ? ok(host(r) + "payment/order/" + o.get("id")) : fail(400, "No paid rent payment with this id");
        });
        // a rent payment's status and its success details come from its order as stored: the app's word that a gateway took it pays nothing
        s.on("POST", "api/v1/rent_payment/payment/status", r -> {
            Map<String, Object> o = st.find("orders", "id", r.p("orderId"));
            return o == null ? fail(404, "Unknown order") : ok(obj("orderId", o.get("id"), "paymentStatus", o.get("status")));
        });
        s.on("GET|POST", "api/v1/rent_payment/success/callback/app/([^/]+)", r -> {
            Map<String, Object> o = st.find("orders", "id", r.g(1)), rel = o == null ? null : st.find("rent_relations", "hash", o.get("rentHash"));
            if (rel == null || r.user == null || !str(r.user.get("id")).equals(str(o.get("userId"))) || !str(o.get("status")).equals("SUCCESS"))
                return new StubServer.Reply(400, fail(400, "This rent payment is not paid"));
            return rentData(st, r, rel);
        });
        s.on("POST|GET|DELETE", "api/v1/requirement/unsubscribe/([^/]+)", r -> {
            boolean gone = st.col("requirements").removeIf(x -> r.g(1).equals(str(x.get("id"))) && (r.user == null || str(r.user.get("id")).equals(str(x.get("userId")))));
            return gone ? ok(null) : fail(404, "Not found");
        });
        s.on("GET", "api/v1/slot/visits/all", r -> visits(st, r));
        s.on("GET|POST", "api/v1/slot/([^/]+)/available/tenant", r -> slotsForTenant(st, r, r.g(1)));
        s.on("GET", "api/v1/slot/([^/]+)/available", r -> slotsForOwner(st, r.g(1)));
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
        s.on("POST|PUT", "api/v2/common/lead/book/tenant|api/v1/chat_bot/visit/confirm",
                r -> book(st, r, r.any("propertyId", "property_id", "entityId")));
        s.on("GET|POST", "api/v2/common/lead/booked/time|api/v1/chat_bot/booked/time", r -> bookedTime(st, r, r.p("propertyId")));
        s.on("GET|POST", "api/v1/slot/([^/]+)/(accept|reject)", r -> {
            Map<String, Object> v = st.find("visits", "id", r.g(1));
            if (v == null) return fail(404, "Unknown visit");
            if (r.user != null && !str(r.user.get("id")).equals(str(v.get("ownerId")))) return fail(403, "Not the owner of this property");
            v.put("tenantVisitState", r.g(2).equals("accept") ? "true" : "false");   // the app's form: "true" accepted, "false" rejected, empty while booked
            return ok(v);
        });
        s.on("GET|DELETE", "api/v1/slot/([^/]+)", r -> {
            Map<String, Object> slot = st.find("slots", "id", r.g(1));
            if (slot != null && r.method.equals("DELETE")) st.col("slots").remove(slot);
            return slot == null ? fail(404, "Unknown slot") : ok(slot);
        });
        s.on("GET", "places/api/v1/autocomplete", r -> {
            Map<String, String> q = new LinkedHashMap<>();
            Req.parseForm(r.ex.getRequestURI().getRawQuery(), q, true);   // the app form-encodes the hint: a '+' in it is a space
            String hint = q.getOrDefault("hint", r.any("query", "q")).toLowerCase(Locale.ROOT);
            List<Object> preds = new ArrayList<>();
            List<Object> results = new ArrayList<>();
            for (Map<String, Object> l : st.col("localities"))
                if ((str(l.get("name")).toLowerCase(Locale.ROOT).contains(hint) || hint.equals((l.get("name") + ", " + l.get("city")).toLowerCase(Locale.ROOT)))
                        && (r.p("city").isEmpty() || cityOk(st, l, r.p("city")))) {
                    preds.add(obj("placeId", l.get("placeId"), "name", l.get("name"), "description", l.get("name") + ", " + l.get("city"),
                            "city", l.get("city"), "category", "LOCALITY", "latitude", l.get("latitude"), "longitude", l.get("longitude"),
                            "structuredFormatting", obj("mainText", l.get("name"), "secondaryText", l.get("city"))));
                    results.add(obj("place_id", l.get("placeId"), "formatted_address", l.get("name") + ", " + l.get("city"),
                            "geometry", obj("location", obj("lat", l.get("latitude"), "lng", l.get("longitude")))));
                }
            if (preds.isEmpty()) return "NO_RESULT";   // a body PlaceAutocompleteAdapter takes as nothing found (it then asks Places)
            Map<String, Object> res = ok(preds);
            res.put("predictions", preds);
            res.put("status", "OK");   // the address lookups (geocodeByQuery and its likes) read status and results[0].geometry.location
            res.put("results", results);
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
            if (!r.path.contains("v5/localities/nearby")) return ok(out);
            List<Object> rows = new ArrayList<>();   // the search screen (SearchFilterFragment) reads responseBody.data, place_id
            for (Map<String, Object> l : out) { Map<String, Object> x = new LinkedHashMap<>(l); x.put("place_id", l.get("placeId")); rows.add(x); }
            return obj("statusCode", 200, "responseBody", obj("data", rows));
        });
        s.on("GET", "api/v[124]/localities(?:/[^/]*)?", r -> {
            String q = r.any("query", "hint", "q", "name").toLowerCase(Locale.ROOT);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : st.col("localities"))
                if (str(l.get("name")).toLowerCase(Locale.ROOT).contains(q) && (r.p("city").isEmpty() || cityOk(st, l, r.p("city")))) out.add(l);
            return ok(out);
        });
        // metro search: the lines of a city; stations by name, along a line or by id
        s.on("GET", "places/api/metro/v1/lines", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : st.col("metroLines")) if (cityOk(st, l, r.p("city"))) out.add(l);
            Map<String, Object> res = ok(out);
            res.put("linesDetails", out);
            return res;
        });
        s.on("GET", "places/api/metro/v1/(autocomplete|line/([^/]+)|stations)", r -> {
            String hint = r.p("hint").toLowerCase(Locale.ROOT), ids = "," + r.p("ids") + ",";
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> m : st.col("metroStations"))
                if (r.g(2) != null ? list(m.get("lines")).contains(r.g(2))
                        : r.g(1).equals("stations") ? ids.contains("," + str(m.get("placeId")) + ",")
                        : cityOk(st, m, r.p("city")) && str(m.get("name")).toLowerCase(Locale.ROOT).contains(hint)) out.add(m);
            out.sort(Comparator.comparingDouble(m -> num(m.get("position"))));
            Map<String, Object> res = ok(out);
            res.put("metroStations", out);
            return res;
        });

        // ---- 5. checkout (nbpay): token, payment modes with service charges and offers, discounts, payment, status, redirection
        s.on("POST", "__stub/nbpay/([^/]+)", r -> settle(st, r.g(1), r.p("status", "PAYMENT_FAILED").toUpperCase(Locale.ROOT)));
        s.on("POST", "__stub/setting", r -> {
            Object v = Json.tryParse(r.p("value"));
            // The value is stored as JSON when it parses, else as the raw text: value=25 stores
            // the Long 25, value=true the Boolean true, and value=abc the string "abc"; the reply
            // holds all settings.
            st.settings.put(r.p("key"), v == null ? r.p("value") : v);
            return ok(st.settings);
        });
        s.on("GET", "nbpay/api/v1/payment/modes", r -> paymentModes(st, r, r.p("paymentId")));
        s.on("POST", "nbpay/api/v1/discounts/applicable", r -> {
            Map<String, Object> o = nbOrder(st, r.p("orderId")), m = mode(st, r.p("paymentMethod"));
            if (o == null || m == null) return new StubServer.Reply(400, obj("error", "Unknown order or payment method"));
            String bin = r.p("entityValue");
            Map<String, Object> card = r.p("savedCardId").isEmpty() ? null : st.find("nbpay_cards", "id", r.p("savedCardId"));
            if (card != null) bin = str(card.get("bin"));
            // emiCardMatched is always false and cardAllowed always true; amexCard follows only
            // the first digits, 34 or 37, and a saved card's stored bin replaces entityValue.
            return obj("paymentMethod", m.get("methodId"), "serviceChargeInfo", charge(st, o, m, offerFor(st, str(m.get("methodId")), bin)),
                    "emiCardMatched", false, "cardAllowed", true, "savedCardAllowed", bool(st.setting("savedCardsAllowed", false)),
                    "amexCard", bin.startsWith("34") || bin.startsWith("37"));
        });
        s.on("POST", "nbpay/api/v1/payment/process", r -> processPayment(st, r));
        s.on("GET", "nbpay/api/v1/order/([^/]+)/status", r -> paymentStatus(st, r, r.g(1)));
        s.on("POST", "nbpay/api/v1/order/([^/]+)/redirection", r -> redirection(st, r, r.g(1)));
        s.on("POST", "nbpay/api/v1/redirection", r -> redirection(st, r, r.p("payment_id")));
        s.on("POST", "nbpay/api/v1/order/([^/]+)/session/clear", r -> ok(null));
        s.on("GET", "nbpay/api/v1/card/([0-9]{6,16})", r -> {
            String bin = r.g(1);
            Map<String, Object> known = null;
            // Only numbers whose prefix is in the cardBins setting are known, the last matching
            // prefix winning; the network is then guessed from the leading digits alone, so 411111
            // gives VISA and 371449 AMEX.
            for (Object o : list(st.setting("cardBins", List.of()))) if (bin.startsWith(str(map(o).get("prefix")))) known = map(o);
            if (known == null) return new StubServer.Reply(404, obj("error", obj("errorCode", "BIN_NOT_FOUND", "message", "Unknown card")));
            String net = bin.startsWith("4") ? "VISA" : bin.startsWith("34") || bin.startsWith("37") ? "AMEX"
                    : bin.matches("5[1-5].*|2[2-7].*") ? "MASTERCARD" : bin.matches("(60|65|81|82|508).*") ? "RUPAY" : "UNKNOWN";
            return obj("cardBin", bin.substring(0, 6), "cardIin", bin.substring(0, 6), "issueBankCode", str(known.get("issueBankCode")),
                    "issuerBankName", str(known.get("issuerBankName")), "cardType", str(known.get("cardType")), "cardSubType", str(known.get("cardSubType")),
                    "cardCategory", known.get("cardCategory"), "cardNetwork", net, "error", null, "coBrand", null,
                    "corporateCard", bool(known.get("corporateCard")), "tokenised", false);
        });
        s.on("GET", "nbpay/api/v1/vpa/validate", r -> {
            String vpa = r.p("vpa").trim();
            // The UPI id is judged only by its shape, with no bank asked: "name.1@okbank" is VALID
            // with bank "okbank", nameWithBank stays null, and each call makes a new id.
            boolean valid = vpa.matches("[A-Za-z0-9._-]{2,256}@[A-Za-z]{2,64}");
            return obj("statusCode", 200, "message", valid ? "VALID" : "INVALID", "error", null, "data", obj("id", st.newId("vpa"),
                    "status", valid ? "VALID" : "INVALID", "statusDesc", valid ? "" : "Invalid UPI id", "nameWithBank", null, "vpa", vpa,
                    "bank", valid ? vpa.substring(vpa.indexOf('@') + 1) : null, "bankRefId", "", "lastUpdated", String.valueOf(System.currentTimeMillis())));
        });
        s.on("DELETE", "nbpay/api/v1/card/saved/([^/]+)", r -> {
            boolean gone = st.col("nbpay_cards").removeIf(c -> r.g(1).equals(str(c.get("id"))) && (r.user == null || str(r.user.get("id")).equals(str(c.get("userId")))));
            return gone ? ok(null) : new StubServer.Reply(404, fail(404, "Unknown card"));
        });
        s.on("GET", "nbpay/pay/([^/]+)", r -> {
            Map<String, Object> p = st.find("nbpay_payments", "id", r.g(1));
            if (p == null) return new StubServer.Reply(404, "<html><body>Unknown payment</body></html>");
            if (str(p.get("status")).equals("PAYMENT_PENDING")) {
                // Opening the page fails a pending payment at once, so a checkout that lands here
                // ends PAYMENT_FAILED; a payment already in another status keeps it.
                p.put("status", "PAYMENT_FAILED");
                p.put("error", "Payments cannot be completed on this stand-in server");
            }
            return "<html><body><h3>Payment " + p.get("id") + "</h3><p>Amount: " + p.get("amount") + "</p><p>Status: " + p.get("status")
                    + "</p><p>Payments cannot be completed on this stand-in server.</p></body></html>";
        });

        // ---- 6. home grid, notes, instant contact, buildings, rewards, calling card, call logs
        s.on("GET", "api/v1/app/home/grid", r -> {
            String type = r.p("searchType"), city = r.p("city");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : st.col("homeGrid"))
                if (r.p("section", "home").equalsIgnoreCase(str(g.get("section")))
                        && (list(g.get("searchTypes")).isEmpty() || list(g.get("searchTypes")).stream().anyMatch(t -> str(t).equals(type)))
                        && (list(g.get("cities")).isEmpty() || list(g.get("cities")).stream().anyMatch(c -> cityOk(st, obj("city", c), city)))) out.add(g);
            // each cell's share of the app's 1024-column row: the section's spanCount is its cells per row
            for (Map<String, Object> g : out)
                for (Object it : list(g.get("item"))) {
                    map(it).putIfAbsent("spanCount", (int) (1024 / Math.max(1, num(g.getOrDefault("spanCount", 1)))));
                    for (Object a : list(st.setting("hybridApps", List.of())))   // a cell of a web app: its page on this server, as the app's web view asks for it
                        if (str(map(a).get("name")).equals(str(map(it).get("webApp")))) map(it).put("webUrl", host(r) + map(a).get("path") + "?isHybrid=true&hybridActionBar=false");
                }
            out.sort(Comparator.comparingDouble(g -> {
                double n = num(map(g.get("orderNo")).get(type));
                return Double.isNaN(n) ? num(g.getOrDefault("order", 0)) : n;
            }));
            return ok(out);
        });
        s.on("POST", "api/v1/notes/fetch", r -> {
            if (r.user == null) return obj("responseBody", null, "statusCode", 401);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> n : st.col("notes")) {
                if (!noteVisible(n, r.user)) continue;
                String ft = r.p("fetchType");
                if (ft.equals("NOTE_ID") && !r.p("noteId").equals(str(n.get("noteId")))) continue;
                if (ft.equals("USER_AND_ENTITY_ID") && !r.p("entityId").equals(str(n.get("entityId")))) continue;
                if (ft.equals("USER_ID") && !r.p("entityType", "PROPERTY").equalsIgnoreCase(str(n.get("entityType")))) continue;
                out.add(noteView(st, n));
            }
            Collections.reverse(out);
            return obj("responseBody", obj("notes", out), "statusCode", 200);
        });
        s.on("POST", "api/v1/notes/update", r -> {
            if (r.user == null) return obj("responseBody", obj("updated", false), "statusCode", 401);
            Map<String, Object> sent = r.fields(), n = r.p("noteId").isEmpty() ? null : st.find("notes", "noteId", r.p("noteId"));
            if (n != null && !noteVisible(n, r.user)) return obj("responseBody", obj("updated", false), "statusCode", 403);
            // a new note that brings no task and no reminder (its one task left empty) is not kept
            if (n == null && map(sent.get("tasksMap")).values().stream().allMatch(t -> list(t).isEmpty()) && !(num(sent.get("followUpTime")) > 0))
                return obj("responseBody", obj("updated", false), "statusCode", 200);
            if (n == null) {
                String nid = st.newId("note");
                n = st.add("notes", obj("id", nid, "noteId", nid, "authorId", r.user.get("id"), "entityId", sent.get("entityId"),
                        "entityType", sent.getOrDefault("entityType", "PROPERTY"), "collaboratorPhoneNumbers", new ArrayList<>()));
                n.put("createdOn", System.currentTimeMillis());
            }
            for (String k : new String[]{"followUpReason", "followUpTime", "rating"}) if (sent.containsKey(k)) n.put(k, sent.get(k));
            if (str(n.get("authorId")).equals(str(r.user.get("id"))) && sent.get("collaboratorPhoneNumbers") != null)
                n.put("collaboratorPhoneNumbers", sent.get("collaboratorPhoneNumbers"));
            Map<String, Object> tasks = map(n.get("tasksMap"));
            for (Map.Entry<String, Object> e : map(sent.get("tasksMap")).entrySet()) {
                for (Object t : list(e.getValue())) if (str(map(t).get("taskId")).isEmpty()) map(t).put("taskId", st.newId("task"));
                tasks.put(e.getKey(), e.getValue());
            }
            n.put("tasksMap", tasks);
            n.put("updatedOn", System.currentTimeMillis());
            return obj("responseBody", obj("updated", true), "statusCode", 200);
        });
        s.on("POST", "api/v1/notes/task/status", r -> {
            if (r.user == null) return obj("responseBody", "", "statusCode", 401);
            Map<String, Object> want = map(map(r.json).get("taskStatusMap"));
            int n = 0;
            for (Map<String, Object> note : st.col("notes"))
                if (noteVisible(note, r.user))
                    for (Object ts : map(note.get("tasksMap")).values())
                        for (Object t : list(ts))
                            if (want.containsKey(str(map(t).get("taskId")))) { map(t).put("done", bool(want.get(str(map(t).get("taskId"))))); n++; }
            return obj("responseBody", n + " tasks updated", "statusCode", 200);
        });
        s.on("PUT", "api/v1/instant/contact/save", r -> {
            Map<String, Object> ic = r.fields();
            ic.values().removeIf(Objects::isNull);
            ic.put("id", st.newId("ic"));
            if (r.user != null) ic.put("userId", r.user.get("id"));
            return instantContact(st.add("instant_contacts", ic), "success");
        });
        s.on("GET", "api/v1/instant/contact/requirement/([^/]+)", r -> instantContact(st.find("instant_contacts", "id", r.g(1)), "success"));
        s.on("POST", "api/v1/instant/contact/update/([^/]+)", r -> {
            Map<String, Object> ic = st.find("instant_contacts", "id", r.g(1));
            if (ic != null) for (Map.Entry<String, Object> e : r.fields().entrySet()) if (e.getValue() != null && !e.getKey().equals("id")) ic.put(e.getKey(), e.getValue());
            return instantContact(ic, "updated");
        });
        s.on("GET", "api/v3/building/([^/]+)/info", r -> {
            Map<String, Object> b = st.find("buildings", "id", r.g(1));
            if (b == null) return obj("apiStatus", "NOT_FOUND", "data", null, "status", 404, "statusCode", 404, "version", 1.0);
            List<Object> images = new ArrayList<>();
            for (Object u : list(b.get("images"))) images.add(obj("url", u));
            for (Map<String, Object> p : st.where("properties", "buildingId", b.get("id")))
                for (Object ph : list(p.get("photos"))) images.add(obj("url", map(map(ph).get("imagesMap")).getOrDefault("large", map(ph).get("name"))));
            return obj("apiStatus", "SUCCESS", "data", obj("buildingInfo", obj("id", b.get("id"), "name", b.get("name"), "images", images)),
                    "status", 200, "statusCode", 200, "version", 1.0);
        });
        // ---- a Click & Earn photo (multipart) is a lead only with its image and the device that sent it
        s.on("POST", "api/v1/crowdlead/create", r -> {
            byte[] image = r.files.get("image");
            if (image == null || image.length == 0 || r.p("deviceId").isEmpty()) return fail(400, "A photo lead needs its image and deviceId");
            Map<String, Object> l = r.fields();
            // The photo is kept in the stored lead as Base64 text of the uploaded bytes.
            l.put("image", Base64.getEncoder().encodeToString(image));
            l.put("id", st.newId("r"));
            if (r.user != null) l.put("userId", r.user.get("id"));
            return ok(st.add("crowdleads", l).get("id"));
        });
        // the payout preference: "success" with it once one is saved, else a message (the rewards screen then asks for a UPI id)
        s.on("GET", "api/v1/user/payment/preference/info", r -> {
            List<Map<String, Object>> mine = r.user == null ? List.of() : st.where("payment_preferences", "userId", r.user.get("id"));
            return mine.isEmpty() ? env(200, "No payment preference saved", null, null) : ok(mine.get(mine.size() - 1));
        });
        s.on("GET", "api/v1/rewards/([^/]+)", r -> {
            // days counts back from now in milliseconds: days=7 keeps leads created within the
            // last 604,800,000 ms, and without days since is 0, so every lead counts.
            double since = r.p("days").isEmpty() ? 0 : System.currentTimeMillis() - num(r.p("days")) * 86_400_000L;
            Map<String, Long> count = new HashMap<>(), sum = new HashMap<>();
            long received = 0;
            for (Map<String, Object> l : st.where("crowdleads", "userId", r.g(1))) {
                if (num(l.get("createdOn")) < since) continue;
                String k = str(l.getOrDefault("rewardStatus", "IN_PROGRESS"));
                long amt = Double.isNaN(num(l.get("rewardAmount"))) ? 0 : (long) num(l.get("rewardAmount"));
                received++;
                count.merge(k, 1L, Long::sum);
                sum.merge(k, amt, Long::sum);
            }
            long ready = sum.getOrDefault("READY_PAID", 0L), inPay = sum.getOrDefault("PAYMENT_IN_PROGRESS", 0L);
            // RECEIVED, IN_PROGRESS, READY_PAID, PAID and REJECTED count leads, while
            // READY_PAYMENT, PAYMENT_IN_PROGRESS and EARNED sum amounts: two READY_PAID leads of
            // 100 and 50 and one PAID of 30 give READY_PAID "2", READY_PAYMENT "150" and EARNED
            // "180".
            return env(200, "success", null, obj("RECEIVED", String.valueOf(received), "IN_PROGRESS", String.valueOf(count.getOrDefault("IN_PROGRESS", 0L)),
                    "READY_PAID", String.valueOf(count.getOrDefault("READY_PAID", 0L)), "PAID", String.valueOf(count.getOrDefault("PAID", 0L)),
                    "REJECTED", String.valueOf(count.getOrDefault("REJECTED", 0L)), "READY_PAYMENT", String.valueOf(ready),
                    "PAYMENT_IN_PROGRESS", String.valueOf(inPay), "EARNED", String.valueOf(ready + inPay + sum.getOrDefault("PAID", 0L))));
        });
        // a payout of the caller's whole ready reward, to the UPI id kept for payouts; no payout is made from here, so it stays pending
        s.on("POST", "api/v[12]/crowdlead/payment", r -> {
            String uid = r.user != null ? str(r.user.get("id")) : r.p("userId");
            List<Map<String, Object>> prefs = st.where("payment_preferences", "userId", uid), ready = new ArrayList<>();
            long amount = 0;
            for (Map<String, Object> l : st.where("crowdleads", "userId", uid))
                if (str(l.get("rewardStatus")).equals("READY_PAID")) { ready.add(l); amount += Double.isNaN(num(l.get("rewardAmount"))) ? 0 : (long) num(l.get("rewardAmount")); }
            // Nothing is paid out: amount must equal the ready total (leads of 100 and 50 need
            // 150) and accountId the last saved preference's, and a valid request only moves those
            // leads to PAYMENT_IN_PROGRESS under a new payout id and answers PENDING.
            if (amount <= 0 || num(r.p("amount")) != amount || prefs.isEmpty() || !str(prefs.get(prefs.size() - 1).get("accountId")).equals(r.p("accountId")))
                return ok("INVALID-TRANSFER");
            String txn = st.newId("payout");
            for (Map<String, Object> l : ready) l.putAll(obj("rewardStatus", "PAYMENT_IN_PROGRESS", "payoutId", txn));
            return env(200, "success", "PENDING", obj("transactionId", txn, "paymentMode", r.p("paymentMode"), "amount", String.valueOf(amount),
                    "timeStamp", System.currentTimeMillis()));
        });
        // ---- packers & movers: a booking token, then the move as a lead, priced from the vehicle's rate when one is chosen
        s.on("POST", "api/v1/quote_service/add", r -> {
            Map<String, Object> q = r.fields();
            q.put("id", st.newId("pm"));
            if (r.user != null) q.put("userId", r.user.get("id"));
            return ok(st.add("packers_movers", q).get("id"));
        });
        // the quote of a move within a city: the house type's rate plus the floors climbed without a lift, its add-ons, a token naming it
        s.on("POST", "api/v2/quote_service/detailed/cost", r -> {
            Map<String, Object> pm = map(st.setting("packersMovers", null));
            double base = num(map(pm.get("houseTypeRates")).get(r.p("houseType")));
            if (Double.isNaN(base)) return fail(400, "Unknown house type");
            // Priced only from the packersMovers setting: a house-type rate of 5000, 200 a floor
            // and a from floor of 3 with no lift give a base of 5000 + 3 × 200 = 5600, and a
            // premiumFactor of 1.2 gives premiumMarkup round(5600 × 0.2) = 1120.
            for (String end : new String[]{"from", "to"})
                if (!bool(r.p(end + "Lift")) && !Double.isNaN(num(r.p(end + "Floor")))) base += num(r.p(end + "Floor")) * num(pm.get("perFloorWithoutLift"));
            Map<String, Object> quote = r.fields();
            quote.put("identifierToken", st.newId("pq"));
            quote.put("priceBreakup", obj("baseCost", base, "baseCostWOOffer", base, "premiumMarkup", Math.round(base * (num(pm.get("premiumFactor")) - 1)),
                    "tokenCost", pm.get("tokenCost"), "premiumTokenCost", pm.get("premiumTokenCost")));
            quote.put("addOns", pm.get("addOns"));
            st.add("packers_quotes", quote);
            return ok(obj("identifierToken", quote.get("identifierToken"), "priceBreakup", quote.get("priceBreakup"), "addOns", quote.get("addOns")));
        });
        s.on("POST", "api/v1/homestore/public/add", r -> {
            Map<String, Object> lead = r.fields(), pm = map(st.setting("packersMovers", null));
            lead.put("id", st.newId("hm"));
            if (r.user != null) lead.put("userId", r.user.get("id"));
            double rate = num(map(pm.get("vehicleRates")).get(r.p("vehicleType")));
            if (!Double.isNaN(rate)) {
                double floors = 0;
                for (String end : new String[]{"from", "to"})
                    if (!bool(r.p(end + "Lift")) && !Double.isNaN(num(r.p(end + "Floor")))) floors += num(r.p(end + "Floor"));
                // A vehicle rate of 8000, floors 2 and 1 climbed without a lift and 200 a floor
                // give quoteCost 8600 and, with premiumFactor 1.2, premiumQuoteCost 10320; an
                // unknown vehicle leaves the lead unpriced.
                double quote = rate + floors * num(pm.get("perFloorWithoutLift"));
                lead.put("leadId", lead.get("id"));
                lead.put("quoteCost", quote);
                lead.put("tokenCost", pm.get("tokenCost"));
                lead.put("premiumQuoteCost", Math.round(quote * num(pm.get("premiumFactor"))));
                lead.put("premiumTokenCost", pm.get("premiumTokenCost"));
            }
            return ok(st.add("homestore", lead));
        });
        // ---- rewards payout: a UPI id is checked before it is kept; the holder is the user it is checked for
        s.on("POST", "api/v1/cashback/validate/vpa", r -> {
            String vpa = r.p("vpa").trim();
            Map<String, Object> u = r.p("phone").isEmpty() ? r.user : userByPhoneOrEmail(st, r.p("phone"), "");
            // No bank is asked: the id passes on its shape alone, and the holder's name is that of
            // the user found by phone, or of the signed-in user when no phone is sent.
            boolean valid = u != null && vpa.matches("[A-Za-z0-9._-]{2,256}@[A-Za-z]{2,64}");
            return ok(obj("vpa", vpa, "status", valid ? "VALID" : "REQUEST_FAILED", "nameWithBank", valid ? u.get("name") : ""));
        });
        // ---- home services: a lead needs its type and city
        s.on("POST", "api/v1/hs/create/services/lead", r -> {
            if (r.p("leadType").isEmpty() || r.p("city").isEmpty()) return obj("status_code", "400", "message", "leadType and city are required");
            Map<String, Object> lead = r.fields();
            lead.put("id", st.newId("hs"));
            if (r.user != null) lead.put("userId", r.user.get("id"));
            return obj("status_code", "200", "message", "success", "data", st.add("home_services", lead));
        });
        s.on("GET", "calling/api/v1/fetchCallingDetail", r -> {
            for (Map<String, Object> a : st.col("callingAgents"))
                if (phoneKey(str(a.get("didNumber"))).equals(phoneKey(r.p("phoneNumber"))) && (a.get("userId") == null || str(a.get("userId")).equals(r.p("userId"))))
                    return obj("data", a, "error", false);
            return obj("data", obj(), "error", true);
        });

        // ---- caller-id records after calls, stays at watched properties
        s.on("POST", "api/v1/app/caller/data/save", r -> {
            List<Object> saved = new ArrayList<>();
            for (Object o : list(Json.tryParse(r.p("caller_data")))) saved.add(st.add("caller_id_records", new LinkedHashMap<>(map(o))));
            return ok(saved);
        });
        s.on("POST", "api/v1/geofencing/save", r -> {
            List<Object> saved = new ArrayList<>();
            for (Object o : list(Json.tryParse(r.p("geo_data")))) saved.add(st.add("geofence_stays", new LinkedHashMap<>(map(o))));
            return ok(saved);
        });

        // ---- testimonials shown with the managed PGs (the managed PGs: above the property details)
        s.on("GET", "api/v1/testimonial", r -> ok(st.where("testimonials", "type", r.p("type"))));

        // ---- the tenant's relationship-manager leads, listed by state; the tenant's answer moves a lead
        s.on("GET", "api/v1/rm_customer/rmLeads/(newLeads|inProgressLeads|rejectedLeads|wishListedLeads)", r -> {
            String list = r.g(1);
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : st.where("rmLeads", "userId", r.user == null ? "" : r.user.get("id"))) {
                String state = str(l.get("state"));
                String in = state.equals("NEW") ? "newLeads" : state.equals("REJECTED") ? "rejectedLeads" : state.equals("WISHLISTED") ? "wishListedLeads" : "inProgressLeads";
                if (!in.equals(list) || property(st, str(l.get("propertyId"))) == null) continue;
                Map<String, Object> v = new LinkedHashMap<>(l), p = property(st, str(l.get("propertyId"))), owner = st.find("users", "id", p.get("ownerId"));
                v.putIfAbsent("leadSentOn", st.loaded);   // a seeded lead was sent when the server's state began
                v.put("property", view(st, p, r.user));
                if (owner != null) v.put("propertyOwner", obj("name", owner.get("name"), "email", str(owner.get("email")), "phone", owner.get("phone")));
                out.add(v);
            }
            List<Object> reasons = new ArrayList<>(st.col("rmRejectionReasons"));
            reasons.removeIf(x -> "OTHERS".equals(((Map<?, ?>) x).get("identifier")));   // the tenant's sheet has its own box for another reason; OTHERS is the owner's
            return ok(obj("leads", out, "rejectionReasons", reasons));
        });
        s.on("POST", "api/v1/rm_customer/getRMDetailsForChat", r -> {
            Map<String, Object> rm = r.user == null ? null : st.find("relationshipManagers", "id", r.user.get("rmId"));
            if (rm == null) return fail(404, "No relationship manager");
            return ok(obj("rmId", rm.get("id"), "rmName", rm.get("name"), "rmEmail", rm.get("email"), "rmPhone", rm.get("phone")));
        });
        s.on("POST", "api/v1/rm_customer/([^/]+)/response/save", r -> {
            Map<String, Object> l = st.find("rmLeads", "leadId", r.g(1));
            if (l == null || r.user == null || !str(l.get("userId")).equals(str(r.user.get("id")))) return fail(404, "Lead not found");
            if (bool(r.p("reject"))) { l.put("state", "REJECTED"); l.put("rejectedFeedback", r.p("rejectedFeedback")); }
            else if (bool(r.p("wishListed"))) l.put("state", "WISHLISTED");
            else if (!r.p("visitTime").isEmpty()) { l.put("state", "PROPERTY_VISIT_REQUESTED"); l.put("visitTime", num(r.p("visitTime"))); }
            else if (bool(r.p("accept"))) l.put("state", "ACCEPTED");
            l.put("lastUpdateDate", System.currentTimeMillis());
            return ok(l);
        });

        // ---- the owner's relationship manager for one of the owner's properties (the owner's page names it and hands it to the leads)
        s.on("GET", "api/v1/rm_owner_customer/rmOwner/rm", r -> {
            Map<String, Object> p = property(st, r.p("propertyId")), rm = r.user == null ? null : st.find("relationshipManagers", "id", r.user.get("rmId"));
            if (p == null || rm == null || !str(p.get("ownerId")).equals(str(r.user.get("id")))) return fail(404, "No relationship manager for this property");
            return env(200, "success", obj("id", rm.get("id"), "name", rm.get("name"), "email", rm.get("email"), "phone1", rm.get("phone")), obj("rmUserId", rm.get("id")));
        });

        // ---- the owner's relationship-manager leads (tenants for one of the owner's properties) and the owner's answer
        Map<String, String> listOf = Map.of("FRESH", "freshLeads", "INTERESTED", "newLeads", "VISIT_SCHEDULED", "inProgressLeads",
                "RESCHEDULE_REQUESTED", "inProgressLeads", "VISITED", "feedbackLeads", "OWNER_REJECT", "rejectedLeads", "TENANT_REJECT", "rejectedLeads");
        s.on("GET", "api/v2/rm_owner_customer/rmOwnerLeads/(newLeads|rejectedLeads|feedbackLeads|inProgressLeads|freshLeads)", r -> {
            Map<String, Object> p = property(st, r.p("propertyId"));
            if (p == null || r.user == null || !str(p.get("ownerId")).equals(str(r.user.get("id")))) return fail(404, "Property not found");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : st.where("ormLeads", "propertyId", p.get("id"))) {
                if (!r.g(1).equals(listOf.get(str(l.get("state"))))) continue;
                Map<String, Object> v = new LinkedHashMap<>(l), t = st.find("users", "id", l.get("tenantId"));
                if (t != null) v.put("tenant", obj("name", t.get("name"), "phone", t.get("phone"), "email", t.get("email"), "imageUrl", str(t.get("imageUrl"))));
                out.add(v);
            }
            return ok(obj("leads", out, "rejectionReasons", st.col("rmRejectionReasons"), "canContact", true));
        });
        // the owner's page counts each list's leads, and those sent or changed since the owner last opened that list (its time in the request)
        s.on("GET", "api/v2/rm_owner_customer/rmOwnerLeadCounts", r -> {
            Map<String, Object> p = property(st, r.p("propertyId"));
            if (p == null || r.user == null || !str(p.get("ownerId")).equals(str(r.user.get("id")))) return fail(404, "Property not found");
            Map<String, String> key = Map.of("freshLeads", "FRESH_LEADS", "newLeads", "NEW_LEADS", "inProgressLeads", "IN_PROGRESS_LEADS",
                    "feedbackLeads", "FEEDBACK_LEADS", "rejectedLeads", "REJECTED_BY_CUSTOMER_LEADS");
            Map<String, Object> total = new LinkedHashMap<>(), notSeen = new LinkedHashMap<>();
            for (String list : key.keySet()) { total.put(key.get(list), 0); notSeen.put(key.get(list), 0); }
            for (Map<String, Object> l : st.where("ormLeads", "propertyId", p.get("id"))) {
                String list = listOf.get(str(l.get("state")));
                if (list == null) continue;
                total.merge(key.get(list), 1, (a, b) -> (Integer) a + 1);
                // A lead counts as not seen unless its later time, sent or last updated, is at or
                // before the time the request gives for its list: sent 1000, updated 5000 and seen
                // 4000 count it as not seen.
                double seen = num(r.p(list)), at = Math.max(num(l.get("leadSentOn")), l.get("lastUpdateDate") == null ? 0 : num(l.get("lastUpdateDate")));
                if (!(at <= seen)) notSeen.merge(key.get(list), 1, (a, b) -> (Integer) a + 1);
            }
            return ok(obj("totalLeadCounts", total, "notSeenLeadCounts", notSeen));
        });
        s.on("POST", "api/v1/rm_owner_customer/([^/]+)/response/save", r -> {
            Map<String, Object> l = st.find("ormLeads", "leadId", r.g(1)), p = l == null ? null : property(st, str(l.get("propertyId")));
            if (p == null || r.user == null || !str(p.get("ownerId")).equals(str(r.user.get("id")))) return fail(404, "Lead not found");
            if (bool(r.p("accept"))) l.put("leadAccepted", true);
            if (bool(r.p("reject"))) { l.put("state", "OWNER_REJECT"); l.put("rejectedFeedback", r.p("feedback")); }
            if (bool(r.p("reschedule"))) l.put("state", "RESCHEDULE_REQUESTED");
            if (bool(r.p("negotiate"))) l.put("negotiate", true);
            l.put("lastUpdateDate", System.currentTimeMillis());
            return ok(l);
        });

        // ---- who the chat about a property is with (the messages themselves are in the realtime database)
        s.on("GET", "api/v1/chat/partner/([^/]+)", r -> {
            Map<String, Object> p = property(st, r.g(1)), partner = st.find("users", "id", r.p("partnerId"));
            if (p == null || partner == null) return fail(404, "Not found");
            Map<String, Object> pv = view(st, p, r.user);
            String type = str(p.get("ownerId")).equals(str(partner.get("id"))) ? "OWNER" : str(partner.getOrDefault("user_type", "TENANT"));
            return ok(obj("partner", obj("id", partner.get("id"), "name", partner.get("name"), "type", type),
                    "property", obj("propertyId", p.get("id"), "propertyLink", pv.get("detailUrl"), "propertyTitle", pv.get("title"), "propertyType", kind(p))));
        });
        // ---- the app's rating and what the user wrote about it, kept for the signed-in user
        s.on("POST", "api/v1/user/feedback/app", r -> {
            int star = intp(r, 0, "star");
            if (r.user == null) return fail(401, "Not logged in");
            if (star < 1 && r.p("content").isEmpty() || star > 5) return fail(400, "A rating of 1 to 5 or a feedback is required");
            return ok(st.add("app_feedback", obj("userId", r.user.get("id"), "star", star, "content", r.p("content"), "category", r.p("category"))));
        });
        // feedback on the properties the user contacted: each contact is asked the seed's feedback_questions from the first
        // state on; an answer of the question asked moves it to that answer's next state, and one with no question ends it
        s.on("GET", "api/v1/user/feedback/request", r -> {
            if (r.user == null) return fail(401, "Not logged in");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : st.where("contacts", "userId", r.user.get("id"))) {
                Map<String, Object> p = property(st, str(c.get("propertyId"))), owner = p == null ? null : st.find("users", "id", p.get("ownerId"));
                Map<String, Object> q = st.find("feedback_questions", "state", c.getOrDefault("feedbackState", "CONTACTED"));
                if (p == null || q == null) continue;
                Map<String, Object> v = view(st, p, r.user), pricing = map(v.get("pricing"));
                out.add(0, obj("id", c.get("id"), "source", feedbackSource(c, q), "interactionDetails", obj("contactedOn", c.get("createdOn"),
                        "ownerName", owner == null ? "" : owner.get("name")), "propertyDetails", obj("id", p.get("id"), "propertyType", kind(p),
                        "title", v.get("title"), "shortTitle", v.get("title"), "society", p.get("society"), "locality", p.get("locality"),
                        "price", (long) num(pricing.get("price")), "deposit", (long) num(pricing.get("deposit")), "propertySize", (long) num(p.get("propertySize")),
                        "bathroom", (long) num(p.get("bathroom")), "furnishing", p.get("furnishing"), "forLease", bool(p.get("forLease")),
                        "isSharedAccomodation", kind(p).equals("FLATMATE"), "imageUrl", list(p.get("photos")))));
            }
            return ok(out);
        });
        s.on("POST", "api/v1/user/feedback/update", r -> {
            Map<String, Object> c = st.find("contacts", "id", r.p("feedbackTransitionId"));
            if (r.user == null || c == null || !str(c.get("userId")).equals(str(r.user.get("id")))) return fail(404, "Feedback not found");
            Map<String, Object> q = st.find("feedback_questions", "state", c.getOrDefault("feedbackState", "CONTACTED")), a = null;
            for (Object o : q == null ? List.of() : list(q.get("answers"))) if (str(map(o).get("ansId")).equals(r.p("ans_id"))) a = map(o);
            if (a == null) return fail(400, "Not an answer to the question asked");
            st.add("property_feedback", obj("userId", c.get("userId"), "propertyId", c.get("propertyId"), "question", q.get("question"),
                    "answer", a.get("answer"), "comment", r.p("comment")));
            c.put("feedbackState", a.get("nextStateName"));
            Map<String, Object> next = st.find("feedback_questions", "state", a.get("nextStateName"));
            return ok(List.of(obj("id", c.get("id"), "source", next != null ? feedbackSource(c, next) : obj("message", "Thank you for your feedback"))));
        });
        s.on("GET", "api/v1/skynet/call/logs", r -> {
            String uid = r.user != null ? str(r.user.get("id")) : r.p("userId");
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> c : st.where("call_logs", "userId", uid)) if (!str(c.get("callerPhone")).isEmpty()) mine.add(callLog(c));
            Collections.reverse(mine);
            // Newest first, pageSize rows a page: with 60 logs and size 25, page 2 gives rows 25
            // to 49 and nextPage 3, and a page past the end gives a null callLogs and nextPage 0.
            int size = (int) num(st.setting("pageSize", 25)), page = Math.max(1, intp(r, 1, "page"));
            List<Object> rows = mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size));
            return obj("callLogs", rows.isEmpty() ? null : new ArrayList<>(rows), "nextPage", mine.size() > page * size ? page + 1 : 0);
        });
        // a call's card (a call-log row's sheet): the caller as the caller's own call log names them, the calling line's image, the home the call was about
        s.on("GET", "api/v1/skynet/call/alert-card/details", r -> {
            String uid = r.user != null ? str(r.user.get("id")) : r.p("userId");
            for (Map<String, Object> c : st.where("call_logs", "userId", uid)) {
                if (!str(callLog(c).get("referenceId")).equals(r.p("referenceId")) || !phoneKey(str(c.get("callerPhone"))).equals(phoneKey(r.p("didNumber")))
                        || !(r.p("callStatus").isEmpty() || r.p("callStatus").equalsIgnoreCase(str(c.get("callStatus"))))) continue;
                Map<String, Object> agent = st.find("callingAgents", "didNumber", c.get("callerPhone")), p = property(st, r.p("referenceId")), home = null;
                if (p != null) {
                    Map<String, Object> v = view(st, p, r.user);
                    home = obj("id", p.get("id"), "title", v.get("title"), "type", v.get("productType"), "owner", str(p.get("ownerId")).equals(uid),
                            "formattedPrice", String.format(Locale.ENGLISH, "%,d", (long) num(map(v.get("pricing")).get("price"))),
                            "size", map(v.get("attributes")).get("propertySize"), "furnishing", words(p.get("furnishing")),
                            "thumbnailImage", photoUrl(str(v.get("thumbnailImage"))), "subHeading", str(p.get("locality")) + ", " + words(p.get("city")));
                }
                return obj("callerDetails", obj("name", c.get("callerName"), "phone", c.get("callerPhone"), "subHeading", c.get("callDescription"), "type", c.get("callerType"), "chatUrl", c.get("chatUrl")),
                        "cardDetails", obj("title", words(c.get("callStatus")) + " call", "callingImageUrl", agent == null ? "" : agent.get("imageUrl")),
                        "propertyDetails", home, "eventParams", obj("callingCardGAList", List.of()));
            }
            return new StubServer.Reply(404, fail(404, "No such call"));
        });
    }

    static Map<String, Object> feedbackSource(Map<String, Object> contact, Map<String, Object> q) {
        return obj("feedbackTransitionId", contact.get("id"), "entityId", contact.get("propertyId"), "showBackBtn", false,
                "feedbackDetails", obj("feedbackQuestion", obj("question", q.get("question")), "feedbackAnswers", q.get("answers"), "comment", "", "commentEnabled", false));
    }

    static boolean noteVisible(Map<String, Object> n, Map<String, Object> u) {
        if (str(n.get("authorId")).equals(str(u.get("id")))) return true;
        for (Object ph : list(n.get("collaboratorPhoneNumbers"))) if (phoneKey(str(ph)).equals(phoneKey(str(u.get("phone"))))) return true;
        return false;
    }

    /** A stored note with its collaborators (author first, keyed by user id or phone) and the property it is about. */
    static Map<String, Object> noteView(Store st, Map<String, Object> n) {
        Map<String, Object> v = new LinkedHashMap<>(n), people = new LinkedHashMap<>();
        Map<String, Object> author = st.find("users", "id", n.get("authorId"));
        people.put(str(n.get("authorId")), obj("name", author == null ? "" : author.get("name"), "phone", author == null ? "" : author.get("phone")));
        for (Object ph : list(n.get("collaboratorPhoneNumbers"))) {
            Map<String, Object> c = userByPhoneOrEmail(st, str(ph), "");
            people.put(c == null ? "ph" + phoneKey(str(ph)) : str(c.get("id")), obj("name", c == null ? str(ph) : c.get("name"), "phone", str(ph)));
        }
        v.put("collaboratorMap", people);
        v.putIfAbsent("followUpReason", "");
        v.putIfAbsent("followUpTime", 0);
        v.putIfAbsent("rating", 0);
        Map<String, Object> p = property(st, str(n.get("entityId")));
        if (p != null) {
            Map<String, Object> pv = view(st, p, null);
            v.put("entityInfo", obj("id", p.get("id"), "price", map(pv.get("pricing")).get("price"), "title", pv.get("title"),
                    "imageUrl", pv.get("thumbnailImage"), "active", pv.get("active"), "propertyType", pv.get("productType"),
                    "maintenance", map(pv.get("pricing")).get("maintenance"), "forLease", bool(p.get("forLease"))));
        }
        return v;
    }

    static Map<String, Object> instantContact(Map<String, Object> ic, String msg) {
        return ic == null ? obj("data", null, "message", "Not found")
                : obj("data", obj("bhkType", ic.get("bhkType"), "id", ic.get("id"), "maxRent", ic.get("maxRent"), "minRent", ic.get("minRent")), "message", msg);
    }

    /** A photo's address, as PropertyItem addresses a photo (none without a photo). */
    static String photoUrl(String thumb) { return thumb.isEmpty() ? "" : "https://assets.acmehomes.example/images/" + thumb.split("_")[0] + "/" + thumb; }

    static Map<String, Object> callLog(Map<String, Object> c) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : new String[]{"callDescription", "callStatus", "callerIcon", "callerName", "callerPhone", "callerType", "chatUrl"}) v.put(k, c.get(k));
        // Without a stored timeToDisplay, createdOn is formatted as day, short month name and
        // 12-hour time in the JVM's default time zone.
        v.put("timeToDisplay", c.get("timeToDisplay") != null ? c.get("timeToDisplay")
                : new java.text.SimpleDateFormat("dd MMM, hh:mm a", Locale.ENGLISH).format(new Date((long) num(c.get("createdOn")))));
        v.put("referenceId", c.getOrDefault("referenceId", c.get("id")));
        return v;
    }
}
