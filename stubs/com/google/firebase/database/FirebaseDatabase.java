/*
 * Stand-in for Firebase's Realtime Database client (com.google.firebase:firebase-database, which
 * no registry here serves): one JSON-like tree in memory for the application's process, with the
 * members the app calls. Values are written with setValue and read back through value listeners,
 * which are called on the main looper as the real client calls them on the main thread.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Object instanceOwner;

    /** Inner nodes are TreeMaps, so children come in key order; leaves are String, Long, Double or Boolean. */
    final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private int pushSequence;

    /** One database for each application object, that is for each run of the app's process. */
    public static synchronized FirebaseDatabase getInstance() {
        Object application = ActivityThread.currentApplication();
        if (instance == null || instanceOwner != application) {
            instance = new FirebaseDatabase();
            instanceOwner = application;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(List<String> path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) value);
            }
        } else {
            TreeMap<String, Object> node = root;
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(node);
                Object next = node.get(key);
                if (!(next instanceof TreeMap)) {
                    next = new TreeMap<String, Object>();
                    node.put(key, next);
                }
                node = (TreeMap<String, Object>) next;
            }
            String last = path.get(path.size() - 1);
            if (value == null) {
                node.remove(last);
            } else {
                node.put(last, value);
            }
            // like the real database, keep no empty node
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(path.get(i));
                node = parents.get(i);
            }
        }
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            List<String> other = registration.query.path;
            int common = Math.min(other.size(), path.size());
            if (other.subList(0, common).equals(path.subList(0, common))) {
                deliver(registration);
            }
        }
    }

    synchronized void register(Query.Registration registration) {
        if (!registration.once) {
            registrations.add(registration);
        }
        deliver(registration);
    }

    synchronized void unregister(ValueEventListener listener) {
        registrations.removeIf(registration -> registration.listener == listener);
    }

    private void deliver(Query.Registration registration) {
        DataSnapshot snapshot = registration.query.snapshot();
        new Handler(Looper.getMainLooper()).post(() -> registration.listener.onDataChange(snapshot));
    }

    /** Keys of pushed children sort in the order they were made. */
    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushSequence = 0;
        }
        return String.format("-%013d%05d", lastPushTime, pushSequence++);
    }
}
