package com.bytedance.pangle.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers for methods.
 */
public final class MethodUtils {

    /**
     * Calls the static method of the class with this name whose parameters take the arguments,
     * whatever its access.
     */
    public static Object invokeStaticMethod(Class<?> c, String name, Object... args) throws Exception {
        for (Method method : c.getDeclaredMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && accepts(method.getParameterTypes(), args)) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(c.getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
