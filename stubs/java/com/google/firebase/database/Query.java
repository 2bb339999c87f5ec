/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves:
   only the members this app calls. The data is a tree kept in memory on this machine. */
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** The data at a path, optionally filtered to the children whose child orderBy equals a value. */
public class Query {
    final Store store;
    final Path path;
    final String orderByChild;
    final Object equalTo;

    Query(Store store, Path path, String orderByChild, Object equalTo) {
        this.store = store;
        this.path = path;
        this.orderByChild = orderByChild;
        this.equalTo = equalTo;
    }

    @NonNull
    public Query orderByChild(@NonNull String child) {
        return new Query(store, path, child, null);
    }

    @NonNull
    public Query equalTo(@Nullable String value) {
        return new Query(store, path, orderByChild, value);
    }

    @NonNull
    public Query equalTo(boolean value) {
        return new Query(store, path, orderByChild, value);
    }

    @NonNull
    public Query equalTo(double value) {
        return new Query(store, path, orderByChild, value);
    }

    /** Keeping a local copy in sync: the tree is local already. */
    public void keepSynced(boolean keepSynced) {
    }

    @NonNull
    public DatabaseReference getRef() {
        return new DatabaseReference(store, path);
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        store.add(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        store.add(this, listener, true);
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        store.remove(this, listener);
    }

    /** The value this query sees now (children in key order, or ordered by the orderBy child). */
    @SuppressWarnings("unchecked")
    Object value() {
        Object v = store.read(path);
        if (orderByChild == null || !(v instanceof Map)) {
            return v;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) v).entrySet());
        entries.removeIf(e -> equalTo != null && !Objects.equals(Mapper.plain(equalTo), childOf(e.getValue())));
        entries.sort((a, b) -> {
            int c = Mapper.compare(childOf(a.getValue()), childOf(b.getValue()));
            return c != 0 ? c : a.getKey().compareTo(b.getKey());
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            result.put(e.getKey(), e.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    /** The orderBy child of a node, which may be a path ("latest_message/sentAt"). */
    private Object childOf(Object node) {
        for (String part : Path.parse(orderByChild).parts) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(part) : null;
        }
        return node;
    }
}
