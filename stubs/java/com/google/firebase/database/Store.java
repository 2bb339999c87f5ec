/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves:
   only the members this app calls. The data is a tree kept in memory on this machine. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The tree (nested maps of String keys; leaves are String, Long, Double or Boolean) and the value
 * listeners registered on it. Listeners are called on the main thread, first with the current value,
 * then each time the value they watch changes.
 */
final class Store {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    static final class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;
        Object last = Registration.class; // nothing delivered yet

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }

    synchronized Object read(Path path) {
        Object node = root;
        for (String p : path.parts) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(p);
        }
        return Mapper.copy(node);
    }

    @SuppressWarnings("unchecked")
    void write(Path path, Object plainValue) {
        synchronized (this) {
            if (path.parts.isEmpty()) {
                root.clear();
                if (plainValue instanceof Map) {
                    root.putAll((Map<String, Object>) plainValue);
                }
            } else {
                Map<String, Object> node = root;
                for (String p : path.parts.subList(0, path.parts.size() - 1)) {
                    Object next = node.get(p);
                    if (!(next instanceof Map)) {
                        if (plainValue == null) {
                            return;
                        }
                        next = new LinkedHashMap<String, Object>();
                        node.put(p, next);
                    }
                    node = (Map<String, Object>) next;
                }
                if (plainValue == null) {
                    node.remove(path.key());
                } else {
                    node.put(path.key(), plainValue);
                }
                prune(root);
            }
        }
        changed(path);
        if (path.parts.size() > 1 && path.parts.get(0).equals("chat_message")) {
            ChatSessions.messageWritten(this, path.parts.get(1));
        }
    }

    /** Empty maps are no value at all, as in the real database. */
    @SuppressWarnings("unchecked")
    private static boolean prune(Map<String, Object> node) {
        node.values().removeIf(v -> v instanceof Map && prune((Map<String, Object>) v));
        return node.isEmpty();
    }

    void add(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        synchronized (this) {
            registrations.add(r);
        }
        MAIN.post(() -> deliver(r));
    }

    void remove(Query query, ValueEventListener listener) {
        synchronized (this) {
            registrations.removeIf(r -> r.listener == listener && r.query.path.toString().equals(query.path.toString()));
        }
    }

    private void changed(Path path) {
        List<Registration> affected = new ArrayList<>();
        synchronized (this) {
            for (Registration r : registrations) {
                if (r.query.path.related(path)) {
                    affected.add(r);
                }
            }
        }
        for (Registration r : affected) {
            MAIN.post(() -> deliver(r));
        }
    }

    private void deliver(Registration r) {
        synchronized (this) {
            if (!registrations.contains(r)) {
                return;
            }
            if (r.once) {
                registrations.remove(r);
            }
        }
        Object value = r.query.value();
        if (!r.once && Objects.equals(value, r.last)) {
            return;
        }
        r.last = value;
        r.listener.onDataChange(new DataSnapshot(new DatabaseReference(this, r.query.path), value));
    }
}
