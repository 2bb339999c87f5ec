/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves:
   only the members this app calls. The data is a tree kept in memory on this machine. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A slash-separated location in the tree. */
final class Path {
    static final Path ROOT = new Path(Collections.emptyList());
    final List<String> parts;

    private Path(List<String> parts) {
        this.parts = parts;
    }

    static Path parse(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) {
            if (!p.isEmpty()) {
                parts.add(p);
            }
        }
        return new Path(Collections.unmodifiableList(parts));
    }

    Path child(String path) {
        List<String> parts = new ArrayList<>(this.parts);
        parts.addAll(parse(path).parts);
        return new Path(Collections.unmodifiableList(parts));
    }

    Path parent() {
        return parts.isEmpty() ? null : new Path(parts.subList(0, parts.size() - 1));
    }

    String key() {
        return parts.isEmpty() ? null : parts.get(parts.size() - 1);
    }

    /** True when one path lies on the other's branch (a change at one is seen at the other). */
    boolean related(Path other) {
        int n = Math.min(parts.size(), other.parts.size());
        return parts.subList(0, n).equals(other.parts.subList(0, n));
    }

    @Override
    public String toString() {
        return "/" + String.join("/", parts);
    }
}
