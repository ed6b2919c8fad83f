package com.braleno.sdk.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Reads partner SDK constants without inlining them, and builds response models by class name.
 */
public final class Reflection {
    private Reflection() {
    }

    public static Object getStaticField(String className, String field) throws Throwable {
        return Class.forName(className).getField(field).get(null);
    }

    /**
     * Uses the public constructor whose parameter types take the arguments' classes.
     */
    public static Object newInstance(String className, Object... args) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, InstantiationException, IllegalAccessException {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] == null ? String.class : args[i].getClass();
        }
        Constructor<?> constructor = Class.forName(className).getConstructor(types);
        return constructor.newInstance(args);
    }
}
