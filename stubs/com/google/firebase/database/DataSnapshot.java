/*
 * Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): a copy of one node of the tree.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;
    private final String orderBy;

    DataSnapshot(DatabaseReference ref, Object value, String orderBy) {
        this.ref = ref;
        this.value = value;
        this.orderBy = orderBy;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** A HashMap for a node, the value for a leaf, null where nothing is stored. */
    public Object getValue() {
        return copy(value, HashMap::new);
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object node = value;
        for (String key : childRef.path.subList(ref.path.size(), childRef.path.size())) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(childRef, node, null);
    }

    /** Children in key order, or by the value of the child named in orderByChild. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) key));
            }
        }
        if (orderBy != null) {
            children.sort(Comparator.comparing(
                    (DataSnapshot c) -> String.valueOf(c.child(orderBy).value)));
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }

    /** A deep copy of a node, its maps made by the given supplier. */
    static Object copy(Object node, Supplier<Map<String, Object>> newMap) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> result = newMap.get();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            result.put((String) entry.getKey(), copy(entry.getValue(), newMap));
        }
        return result;
    }
}
