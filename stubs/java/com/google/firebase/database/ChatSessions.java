/* Stand-in for the chat server's part of the app's Realtime Database (no such server can be had): as a chat's
   messages are written under chat_message, it keeps each member's chat session, users/<id>/chat_session/<reference>,
   in the shape the inbox reads (the app's Conversation). Who the partner is and the property come from the
   backend's chat partner reply (the app's ApiUrls.chatPartnerFormatUrl). */
package com.google.firebase.database;

import com.selrezo.app.utilities.ApiUrls;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ChatSessions {
    private static final ExecutorService SERVER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chat-sessions");
        t.setDaemon(true);
        return t;
    });

    private ChatSessions() {
    }

    /** A message at chat_message/<key> was written or changed: its chat's sessions follow it. */
    static void messageWritten(Store store, String key) {
        SERVER.execute(() -> update(store, key));
    }

    @SuppressWarnings("unchecked")
    private static void update(Store store, String key) {
        Object written = store.read(Path.parse("chat_message/" + key));
        if (!(written instanceof Map) || ((Map<?, ?>) written).get("reference") == null) {
            return;
        }
        String reference = String.valueOf(((Map<?, ?>) written).get("reference"));
        Map<String, Object> latest = null;
        Map<String, Integer> unread = new LinkedHashMap<>();
        Object all = store.read(Path.parse("chat_message"));
        for (Object o : all instanceof Map ? ((Map<?, ?>) all).values() : java.util.Collections.emptyList()) {
            Map<String, Object> m = (Map<String, Object>) o;
            if (!reference.equals(String.valueOf(m.get("reference")))) {
                continue;
            }
            if (latest == null || Mapper.compare(m.get("sentAt"), latest.get("sentAt")) >= 0) {
                latest = m;
            }
            if (!Boolean.TRUE.equals(m.get("read")) && m.get("receiver") != null) {
                unread.merge(String.valueOf(m.get("receiver")), 1, Integer::sum);
            }
        }
        if (latest.get("sender") == null || latest.get("receiver") == null || Boolean.TRUE.equals(latest.get("groupChat"))) {
            return;
        }
        String sender = String.valueOf(latest.get("sender")), receiver = String.valueOf(latest.get("receiver"));
        for (String[] pair : new String[][]{{sender, receiver}, {receiver, sender}}) {
            Path at = Path.parse("users/" + pair[0] + "/chat_session/" + reference);
            Object was = store.read(at);
            Map<String, Object> session = was instanceof Map ? (Map<String, Object>) was : partner(pair[1], latest);
            session.put("latest_message", latest);
            session.put("unreadCount", (long) unread.getOrDefault(pair[0], 0));
            store.write(at, session);
        }
    }

    /** A new session with this partner, as the backend names them and the chat's property. */
    private static Map<String, Object> partner(String partnerId, Map<String, Object> message) {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("id", partnerId);
        if (partnerId.equals(String.valueOf(message.get("sender"))) && message.get("senderName") != null) {
            member.put("name", message.get("senderName"));
        }
        try {
            String url = String.format(ApiUrls.chatPartnerFormatUrl,
                    URLEncoder.encode(String.valueOf(message.get("propertyId")), "UTF-8"), URLEncoder.encode(partnerId, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
                JSONObject p = data.getJSONObject("partner"), property = data.getJSONObject("property");
                member.put("name", p.optString("name"));
                member.put("type", p.optString("type"));
                for (String k : new String[]{"propertyId", "propertyLink", "propertyTitle", "propertyType"}) {
                    member.put(k, property.optString(k));
                }
            }
        } catch (Exception e) {
            // no partner known to the backend: the session keeps what the message says
        }
        Map<String, Object> session = new LinkedHashMap<>();
        session.put("partner", member);
        session.put("property", new LinkedHashMap<>(member));
        session.put("groupChat", false);
        return session;
    }
}
