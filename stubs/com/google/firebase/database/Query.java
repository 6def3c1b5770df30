/*
 * Stand-in for Firebase's Query (see FirebaseDatabase): a path in the in-memory tree, with an
 * optional child whose values order the children.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String orderBy;

    Query(FirebaseDatabase database, List<String> path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    /** Called with the current value, then again after each write at, above or below this path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(new Registration(this, listener, false));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.register(new Registration(this, listener, true));
    }

    DataSnapshot snapshot() {
        DatabaseReference ref = new DatabaseReference(database, path);
        return new DataSnapshot(ref, DataSnapshot.copy(database.read(path), TreeMap::new), orderBy);
    }

    static List<String> append(List<String> path, String child) {
        List<String> result = new ArrayList<>(path);
        for (String key : child.split("/")) {
            if (!key.isEmpty()) {
                result.add(key);
            }
        }
        return result;
    }

    static class Registration {
        final Query query;
        final ValueEventListener listener;
        final boolean once;

        Registration(Query query, ValueEventListener listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
