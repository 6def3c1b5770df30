/*
 * Stand-in for Firebase's DatabaseReference (see FirebaseDatabase). setValue takes a String,
 * Number, Boolean, Map, List or a bean, which is stored as a map of its getters' values:
 * getfrom() gives "from", getmEmployeeName() gives "mEmployeeName". Like the real client, child()
 * refuses a path with '.', '#', '$', '[' or ']'.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        if (pathString.matches(".*[.#$\\[\\]].*")) {
            throw new IllegalArgumentException("Invalid Firebase Database path: " + pathString);
        }
        return new DatabaseReference(database, append(path, pathString));
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Returns nothing in this stub, unlike the Firebase client, whose setValue returns a
     * Task<Void> that completes when the write is committed.
     */
    public void setValue(Object value) {
        database.write(path, toNode(value));
    }

    /**
     * The Firebase client's removeValue also returns a Task<Void>; this stub returns nothing.
     */
    public void removeValue() {
        database.write(path, null);
    }

    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) (long) number : (Object) number;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(node, String.valueOf(i), list.get(i));
            }
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                        && getter.getDeclaringClass() != Object.class && !Modifier.isStatic(getter.getModifiers())) {
                    try {
                        String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                        putChild(node, key, getter.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Cannot read " + name, e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putChild(TreeMap<String, Object> node, String key, Object value) {
        Object child = toNode(value);
        if (child != null) {
            node.put(key, child);
        }
    }
}
