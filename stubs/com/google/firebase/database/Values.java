/*
 * Stand-in for part of Firebase Realtime Database (not served here): the value conversions of the
 * in-memory tree. Stored values are String, Long, Double, Boolean, or a non-empty TreeMap in key
 * order (empty maps and nulls are removed). Objects are stored by their bean properties (public
 * getX()/isX() -> key "x", and public fields) and built back with the no-arg constructor plus setX()
 * or the field of that name. No lists, enums, @Exclude, @PropertyName or key validation.
 */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {
    private Values() {}

    /** Keys that are plain 32-bit integers come first, in numeric order; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    private static Integer asInt(String s) {
        try {
            int i = Integer.parseInt(s);
            return String.valueOf(i).equals(s) ? i : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Converts a value given to setValue into a tree node (null = absent). */
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) return ((Number) v).doubleValue();
        if (v instanceof Number) return ((Number) v).longValue();
        Map<?, ?> in = v instanceof Map ? (Map<?, ?>) v : beanProperties(v);
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : in.entrySet()) {
            Object c = toTree(e.getValue());
            if (c != null) out.put(String.valueOf(e.getKey()), c);
        }
        return out.isEmpty() ? null : out;
    }

    private static Map<String, Object> beanProperties(Object o) {
        Map<String, Object> m = new LinkedHashMap<>();
        try {
            for (Method g : o.getClass().getMethods()) {
                String n = g.getName();
                if (Modifier.isStatic(g.getModifiers()) || g.getParameterCount() != 0
                        || g.getDeclaringClass() == Object.class || g.getReturnType() == void.class) continue;
                String p = n.startsWith("get") && n.length() > 3 ? n.substring(3)
                        : n.startsWith("is") && n.length() > 2 && g.getReturnType() == boolean.class ? n.substring(2) : null;
                if (p != null) m.put(Character.toLowerCase(p.charAt(0)) + p.substring(1), g.invoke(o));
            }
            for (Field f : o.getClass().getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) m.put(f.getName(), f.get(o));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot read " + o.getClass().getName(), e);
        }
        return m;
    }

    /** Tree with maps copied into HashMaps, as getValue() hands them out. */
    static Object plain(Object v) {
        if (!(v instanceof Map)) return v;
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.put((String) e.getKey(), plain(e.getValue()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object v, Class<T> cls) {
        if (v == null) return null;
        Class<?> c = box(cls);
        if (c == Object.class || (Map.class.isAssignableFrom(c) && v instanceof Map)) return (T) plain(v);
        if (c.isInstance(v)) return (T) v;
        if (v instanceof Number && Number.class.isAssignableFrom(c)) {
            Number n = (Number) v;
            Object r = c == Long.class ? (Object) n.longValue() : c == Integer.class ? (Object) n.intValue()
                    : c == Double.class ? (Object) n.doubleValue() : c == Float.class ? (Object) n.floatValue() : null;
            if (r != null) return (T) r;
        }
        if (v instanceof Map && !c.isPrimitive() && !c.getName().startsWith("java.")) return toBean((Map<String, Object>) v, cls);
        throw new IllegalArgumentException("Cannot convert " + v.getClass().getSimpleName() + " to " + cls.getName());
    }

    private static <T> T toBean(Map<String, Object> m, Class<T> cls) {
        try {
            Constructor<T> k = cls.getDeclaredConstructor();
            k.setAccessible(true);
            T o = k.newInstance();
            for (Map.Entry<String, Object> e : m.entrySet()) set(o, e.getKey(), e.getValue());
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot build " + cls.getName() + " (needs a no-arg constructor)", e);
        }
    }

    private static void set(Object o, String key, Object v) throws ReflectiveOperationException {
        String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method s : o.getClass().getMethods()) {
            if (s.getName().equals(setter) && s.getParameterCount() == 1 && !Modifier.isStatic(s.getModifiers())) {
                Object a = fromTree(v, s.getParameterTypes()[0]);
                if (a != null || !s.getParameterTypes()[0].isPrimitive()) s.invoke(o, a);
                return;
            }
        }
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(key);
                if (Modifier.isStatic(f.getModifiers())) return;
                f.setAccessible(true);
                Object a = fromTree(v, f.getType());
                if (a != null || !f.getType().isPrimitive()) f.set(o, a);
                return;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass; a key with no setter or field is skipped
            }
        }
    }

    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == boolean.class) return Boolean.class;
        if (c == long.class) return Long.class;
        if (c == int.class) return Integer.class;
        if (c == double.class) return Double.class;
        if (c == float.class) return Float.class;
        return c;
    }

    /** Copy-on-write put: returns the new node; nodes already published are never changed. */
    static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) m.putAll(asMap(node));
        Object child = put(m.get(path.get(i)), path, i + 1, value);
        if (child == null) m.remove(path.get(i)); else m.put(path.get(i), child);
        return m.isEmpty() ? null : m;
    }

    static Object get(Object node, List<String> path) {
        for (String k : path) {
            if (!(node instanceof Map)) return null;
            node = asMap(node).get(k);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
    }
}
