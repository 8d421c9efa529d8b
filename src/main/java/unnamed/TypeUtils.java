/*
 * Reflection helpers that reduce a generic Type to its raw Class and test whether a class is a
 * primitive, String or boxed scalar.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeUtils {

    /**
     * Unwraps ParameterizedType until a Class remains, so List<String> gives List.class; type
     * variables, wildcards and generic array types throw IllegalArgumentException.
     */
    public static Class<?> getRawClass(Type t) {
        while (true) {
            if (t instanceof Class<?>) {
                return (Class<?>) t;
            } else if (t instanceof ParameterizedType) {
                t = ((ParameterizedType) t).getRawType();
            } else {
                throw new IllegalArgumentException("TODO");
            }
        }
    }

    /**
     * True for every primitive including void.class, for String, and for the eight wrapper classes
     * plus Void; a null argument throws NullPointerException.
     */
    public static boolean isSimpleType(Class<?> clazz) {
        if(clazz.isPrimitive()) {
            return true;
        } else if(clazz.equals(String.class)) {
            return true;
        } else if(clazz.equals(Integer.class)) {
            return true;
        } else if(clazz.equals(Long.class)) {
            return true;
        } else if(clazz.equals(Double.class)) {
            return true;
        } else if(clazz.equals(Float.class)) {
            return true;
        } else if(clazz.equals(Boolean.class)) {
            return true;
        } else if(clazz.equals(Short.class)) {
            return true;
        } else if(clazz.equals(Character.class)) {
            return true;
        } else if(clazz.equals(Byte.class)) {
            return true;
        } else if(clazz.equals(Void.class)) {
            return true;
        } else {
            return false;
        }
    }

}
