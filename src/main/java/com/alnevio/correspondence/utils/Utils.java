/*
 * Reflection helper that calls a method by name, as an Invocation describes it. invokeMethod
 * searches the target's class and then each superclass for a method whose name matches and whose
 * parameters accept the given arguments. The two accepts overloads decide whether a method
 * matches, using rank and the WIDENING order for primitive parameters. convert then boxes each
 * argument to the exact primitive type before Method.invoke runs.
 */
package com.alnevio.correspondence.utils;

import com.alnevio.correspondence.invoke.Invocation;

import java.lang.reflect.Method;

public class Utils {
    /**
     * Calls the method that the invocation names on its target: the first one of that name and
     * arity whose parameters take the arguments (null for any object, unboxing and widening for
     * primitives). Non-public classes and methods are made accessible.
     */
    public static Object invokeMethod(Invocation invocation) throws Exception {
        Object target = invocation.getTarget();
        Object[] args = invocation.getArgs();
        if (target == null) {
            throw new IllegalArgumentException(invocation.getMethodName() + ": target is null");
        }
        // getDeclaredMethods includes private methods but not inherited ones, so the walk climbs
        // superclasses itself. Within one class the JDK does not fix the order of declared
        // methods, so if two overloads both accept the arguments, either one may be chosen.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(invocation.getMethodName()) && accepts(method.getParameterTypes(), args)) {
                    // The method is made accessible before the call, so a private method or a
                    // method of a non-public class can be invoked without an
                    // IllegalAccessException.
                    method.setAccessible(true);
                    return method.invoke(target, convert(method.getParameterTypes(), args));
                }
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + invocation.getMethodName()
                + " with " + args.length + " arguments");
    }

    /**
     * The position in this array is the widening order. A boxed argument fits a primitive
     * parameter when its rank is no higher than the parameter's index here.
     */
    private static final Class<?>[] WIDENING = {byte.class, short.class, int.class, long.class, float.class, double.class};

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (!accepts(types[i], args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean accepts(Class<?> type, Object arg) {
        // A null argument can fill any reference parameter, but never a primitive one, because a
        // primitive cannot hold null.
        if (arg == null) {
            return !type.isPrimitive();
        }
        if (!type.isPrimitive()) {
            return type.isInstance(arg);
        }
        if (type == boolean.class) {
            return arg instanceof Boolean;
        }
        if (type == char.class) {
            return arg instanceof Character;
        }
        // Example: an Integer has rank 2. An int or long parameter has index 2 or 3, so it is
        // accepted. A short parameter has index 1, so it is rejected. A Long (rank 3) never fits
        // an int parameter. boolean and char never appear in WIDENING, and they were handled
        // above.
        int from = rank(arg);
        int to = java.util.Arrays.asList(WIDENING).indexOf(type);
        return from >= 0 && from <= to;
    }

    private static int rank(Object arg) {
        if (arg instanceof Byte) return 0;
        if (arg instanceof Short) return 1;
        // A Character ranks with int, because char widens to int, long, float and double but not
        // to short. A Character passed for a short parameter gets 2 > 1 and is rejected.
        if (arg instanceof Character || arg instanceof Integer) return 2;
        if (arg instanceof Long) return 3;
        if (arg instanceof Float) return 4;
        if (arg instanceof Double) return 5;
        return -1;
    }

    private static Object[] convert(Class<?>[] types, Object[] args) {
        Object[] converted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // A Character is not a Number, so it is first turned into an Integer. The Number
            // branch below can then narrow or widen it like any other boxed value.
            if (arg instanceof Character && types[i].isPrimitive() && types[i] != char.class) {
                arg = (int) (Character) arg;
            }
            if (arg instanceof Number && types[i].isPrimitive()) {
                Number n = (Number) arg;
                // byte needs no branch here: only a Byte has rank 0, the one rank a byte parameter
                // accepts, so it already has the right type. A reference parameter gets its
                // argument unchanged.
                if (types[i] == short.class) arg = n.shortValue();
                else if (types[i] == int.class) arg = n.intValue();
                else if (types[i] == long.class) arg = n.longValue();
                else if (types[i] == float.class) arg = n.floatValue();
                else if (types[i] == double.class) arg = n.doubleValue();
            }
            converted[i] = arg;
        }
        return converted;
    }
}
