package com.bytedance.pangle.util;

import java.lang.reflect.Field;

/**
 * Reflection helpers for fields.
 */
public final class FieldUtils {

    /**
     * Reads the named field, declared by the target's class or one of its superclasses, whatever
     * its access.
     */
    public static Object readField(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
