/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves:
   only the members this app calls. The data is a tree kept in memory on this machine. */
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An immutable copy of the data at a location at the time of an event. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    @NonNull
    public DataSnapshot child(@NonNull String path) {
        Object v = value;
        for (String p : Path.parse(path).parts) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(p) : null;
        }
        return new DataSnapshot(ref.child(path), v);
    }

    public boolean hasChild(@NonNull String path) {
        return child(path).exists();
    }

    public boolean exists() {
        return value != null;
    }

    @Nullable
    public String getKey() {
        return ref.getKey();
    }

    @NonNull
    public DatabaseReference getRef() {
        return ref;
    }

    /** The children in order. */
    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(String.valueOf(e.getKey())), e.getValue()));
            }
        }
        return children;
    }

    /** The value as String, Long, Double, Boolean, Map or List (a map whose keys are 0..n-1), or null. */
    @Nullable
    public Object getValue() {
        return Mapper.toJava(value);
    }

    /** The value converted to the class: a boxed primitive, String, Map, List or bean. */
    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return Mapper.convert(value, valueType);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
