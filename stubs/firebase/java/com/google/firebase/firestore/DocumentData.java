// Part of the Cloud Firestore stand-in (the real SDK is not served here): turns app objects into
// document data and back. Properties come from public getters, and those marked @Exclude (on the
// getter or on the field of that name) are left out; whole numbers become Long, other numbers
// Double, enums their name, dates stay dates, lists and maps are converted item by item. Reading
// back fills the class's fields of the same names.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class DocumentData {
    private DocumentData() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> fromObject(Object object) {
        return (Map<String, Object>) toValue(object);
    }

    private static Object toValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Date) {
            return value;
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(toValue(item));
            return list;
        }
        Map<String, Object> map = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toValue(entry.getValue()));
            }
            return map;
        }
        // This stub takes properties only from public getters named get…; Firestore's own mapper
        // also uses public fields and boolean getters named is….
        for (Method getter : value.getClass().getMethods()) {
            String property = propertyName(getter);
            if (property != null && !excluded(value.getClass(), getter, property)) {
                try {
                    map.put(property, toValue(getter.invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Could not read " + property, e);
                }
            }
        }
        return map;
    }

    private static String propertyName(Method method) {
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() > 0
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = method.getName();
        // A method named just "get" yields no property.
        if (!name.startsWith("get") || name.length() == 3) return null;
        return Character.toLowerCase(name.charAt(3)) + name.substring(4);
    }

    private static boolean excluded(Class<?> type, Method getter, String property) {
        if (getter.isAnnotationPresent(Exclude.class)) return true;
        Field field = findField(type, property);
        return field != null && field.isAnnotationPresent(Exclude.class);
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Field field = findField(type, entry.getKey());
                if (field == null || Modifier.isStatic(field.getModifiers())
                        || entry.getValue() == null && field.getType().isPrimitive()) continue;
                field.setAccessible(true);
                // This stub writes fields directly, so any setter logic is skipped; Firestore's
                // own mapper calls a matching setter when there is one.
                field.set(object, fromValue(entry.getValue(), field.getGenericType()));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not deserialize to " + type.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromValue(Object value, Type type) {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (value == null) return null;
        if (raw == int.class || raw == Integer.class) return ((Number) value).intValue();
        if (raw == long.class || raw == Long.class) return ((Number) value).longValue();
        if (raw == float.class || raw == Float.class) return ((Number) value).floatValue();
        if (raw == double.class || raw == Double.class) return ((Number) value).doubleValue();
        if (raw.isEnum()) return Enum.valueOf((Class<Enum>) raw, (String) value);
        if (Collection.class.isAssignableFrom(raw)) {
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            ArrayList<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) list.add(fromValue(element, item));
            return list;
        }
        if (value instanceof Map && !Map.class.isAssignableFrom(raw) && raw != Object.class) {
            return toObject((Map<String, Object>) value, raw);
        }
        return value;
    }
}
