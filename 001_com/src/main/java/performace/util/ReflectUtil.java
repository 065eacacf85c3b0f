/*
 * Reflection helpers that read or write a named field, private ones included, by making it
 * accessible first; lookup and access exceptions pass up to the caller.
 */
package performace.util;

import java.lang.reflect.Field;

public class ReflectUtil {
    public static void copyField(Object src, Object target, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // The field is found on src's runtime class only, not its superclasses, so target must be
        // an instance of that class or a subclass.
        Class instrumentationClass = src.getClass();
        Field field = instrumentationClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        Object value = field.get(src);
        field.set(target, value);
    }

    public static <T> T getFieldValue(Class clazz, Object target, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        // Takes the declaring class explicitly, so it can reach superclass fields. The cast to T
        // is unchecked, so a type mismatch fails where the caller assigns the result.
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return (T) field.get(target);
    }

    public static void setField(Object target, Object value, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Class instrumentationClass = target.getClass();
        Field field = instrumentationClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(target, value);
    }

    public static void setStaticField(Class clazz, Object value, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, value);
    }
}
