/* Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), which no registry serves:
   only the members this app calls. The data is a tree kept in memory on this machine. */
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Converts between app values (beans, collections, boxed primitives) and the tree's plain values. */
final class Mapper {
    private Mapper() {
    }

    /** App value to tree value: String, Long, Double, Boolean, nested LinkedHashMap, or null. */
    static Object plain(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Number) {
            Number n = (Number) o;
            if (o instanceof Double || o instanceof Float) {
                double d = n.doubleValue();
                return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
            }
            return n.longValue();
        }
        if (o instanceof Character || o instanceof Enum) {
            return o.toString();
        }
        Map<String, Object> out = new LinkedHashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                put(out, String.valueOf(e.getKey()), plain(e.getValue()));
            }
        } else if (o instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) o) {
                put(out, String.valueOf(i++), plain(item));
            }
        } else {
            // Getters and public fields marked with Exclude are still written here, unlike
            // Firebase, which leaves out any property carrying that annotation.
            for (Method m : o.getClass().getMethods()) {
                String name = getterProperty(m);
                if (name != null) {
                    try {
                        put(out, name, plain(m.invoke(o)));
                    } catch (ReflectiveOperationException e) {
                        throw new DatabaseException("Cannot read " + m.getName() + " of " + o.getClass(), e);
                    }
                }
            }
            for (Field f : o.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    try {
                        put(out, propertyName(f.getName(), f.getAnnotation(PropertyName.class)), plain(f.get(o)));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException("Cannot read field " + f.getName(), e);
                    }
                }
            }
        }
        return out.isEmpty() ? null : out;
    }

    private static void put(Map<String, Object> out, String key, Object value) {
        if (value != null) {
            out.put(key, value);
        }
    }

    private static String getterProperty(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String n = m.getName();
        String base;
        if (n.startsWith("get") && n.length() > 3) {
            base = n.substring(3);
        } else if (n.startsWith("is") && n.length() > 2 && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
            base = n.substring(2);
        } else {
            return null;
        }
        return propertyName(Character.toLowerCase(base.charAt(0)) + base.substring(1), m.getAnnotation(PropertyName.class));
    }

    private static String propertyName(String name, PropertyName annotation) {
        return annotation != null ? annotation.value() : name;
    }

    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** Tree value to the form getValue() returns: maps with keys 0..n-1 become lists. */
    static Object toJava(Object v) {
        if (!(v instanceof Map)) {
            return v;
        }
        Map<?, ?> map = (Map<?, ?>) v;
        boolean list = true;
        int i = 0;
        for (Object k : map.keySet()) {
            if (!String.valueOf(i++).equals(k)) {
                list = false;
                break;
            }
        }
        if (list) {
            List<Object> out = new ArrayList<>();
            for (Object item : map.values()) {
                out.add(toJava(item));
            }
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            out.put(String.valueOf(e.getKey()), toJava(e.getValue()));
        }
        return out;
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object v, Class<T> type) {
        return (T) convert(v, (Type) type);
    }

    private static Object convert(Object v, Type type) {
        Class<?> raw = type instanceof Class ? (Class<?>) type
                : type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : Object.class;
        if (v == null) {
            return raw.isPrimitive() ? convert(raw == boolean.class ? Boolean.FALSE : (Object) 0L, raw) : null;
        }
        if (raw == Object.class) {
            return toJava(v);
        }
        if (raw == String.class) {
            if (v instanceof Map) {
                throw new DatabaseException("Failed to convert a map to String");
            }
            // Numbers and booleans are turned into their text here, unlike Firebase, which throws
            // a DatabaseException when asked to read a non-String value as a String.
            return String.valueOf(v);
        }
        if (raw == Boolean.class || raw == boolean.class) {
            if (v instanceof Boolean) {
                return v;
            }
            throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to boolean");
        }
        if (Number.class.isAssignableFrom(raw) || raw.isPrimitive()) {
            if (!(v instanceof Number)) {
                throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + raw.getSimpleName());
            }
            Number n = (Number) v;
            if (raw == Long.class || raw == long.class) return n.longValue();
            // A Long outside the 32-bit range is silently cut down here, unlike Firebase, which
            // throws a DatabaseException for a value that does not fit in an int.
            if (raw == Integer.class || raw == int.class) return n.intValue();
            if (raw == Double.class || raw == double.class) return n.doubleValue();
            if (raw == Float.class || raw == float.class) return n.floatValue();
            if (raw == Short.class || raw == short.class) return n.shortValue();
            if (raw == Byte.class || raw == byte.class) return n.byteValue();
            return n;
        }
        if (raw.isEnum()) {
            for (Object c : raw.getEnumConstants()) {
                if (((Enum<?>) c).name().equals(v)) {
                    return c;
                }
            }
            throw new DatabaseException("No enum constant " + v + " in " + raw.getName());
        }
        Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[
                ((ParameterizedType) type).getActualTypeArguments().length - 1] : Object.class;
        if (List.class.isAssignableFrom(raw) || raw == Collection.class) {
            List<Object> out = new ArrayList<>();
            if (v instanceof Map) {
                for (Object o : ((Map<?, ?>) v).values()) {
                    out.add(convert(o, item));
                }
            }
            return out;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> out = new LinkedHashMap<>();
            if (v instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    out.put(String.valueOf(e.getKey()), convert(e.getValue(), item));
                }
            }
            return out;
        }
        if (!(v instanceof Map)) {
            throw new DatabaseException("Failed to convert value of type " + v.getClass().getName() + " to " + raw.getName());
        }
        return toBean((Map<?, ?>) v, raw);
    }

    private static Object toBean(Map<?, ?> map, Class<?> raw) {
        Object bean;
        try {
            Constructor<?> c = raw.getDeclaredConstructor();
            c.setAccessible(true);
            bean = c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + raw.getName() + " does not define a no-argument constructor", e);
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            try {
                Method setter = setter(raw, key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                // Private and transient fields are found and set here, and keys with no matching
                // setter or field are skipped without a word. Firebase sets only public fields or
                // setters, and logs a warning for each extra key.
                Field f = field(raw, key);
                if (f != null) {
                    f.setAccessible(true);
                    f.set(bean, convert(e.getValue(), f.getGenericType()));
                }
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Cannot set " + key + " on " + raw.getName(), ex);
            }
        }
        return bean;
    }

    private static Method setter(Class<?> raw, String key) {
        for (Method m : raw.getMethods()) {
            if (m.getParameterCount() != 1 || !m.getName().startsWith("set") || m.getName().length() < 4) {
                continue;
            }
            PropertyName pn = m.getAnnotation(PropertyName.class);
            String base = m.getName().substring(3);
            String name = pn != null ? pn.value() : Character.toLowerCase(base.charAt(0)) + base.substring(1);
            if (name.equals(key)) {
                return m;
            }
        }
        return null;
    }

    private static Field field(Class<?> raw, String key) {
        for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                PropertyName pn = f.getAnnotation(PropertyName.class);
                if ((pn != null ? pn.value() : f.getName()).equals(key)) {
                    return f;
                }
            }
        }
        return null;
    }
}
