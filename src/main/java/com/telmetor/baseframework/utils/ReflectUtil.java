package com.telmetor.baseframework.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具类
 *
 */
public class ReflectUtil {

    /**
     * 递归遍历取得方法
     *
     * @param clazz
     * @param methodName
     * @param types
     * @return
     * @throws Exception
     */
    public static Method getMethod(Class clazz, String methodName, Class[] types) throws Exception {
        // Searches declared methods of the class, then its superclasses, so private inherited
        // methods are found. The search stops before Object and returns null when nothing matches.
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredMethod(methodName, types);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }

    /**
     * 反射调用方法
     *
     * @param object     对象
     * @param methodName 方法名
     * @return 方法返回值或NULL(如果是void) 异常抛出RuntimeException
     */
    public static Object invoke(Object object, String methodName) {
        return invoke(object, methodName, new Class[]{}, new Object[]{});

    }

    /**
     * @param object     对象
     * @param methodName 方法名
     * @param types      参数类型
     * @return 方法返回值或NULL(如果是void) 异常抛出RuntimeException
     */
    public static Object invoke(Object object, String methodName, Class[] types) {
        return invoke(object, methodName, types, new Object[]{});

    }

    /**
     * @param object     对象
     * @param methodName 方法名
     * @param types      参数类型
     * @param args       参数对象
     * @return 方法返回值或NULL(如果是void) 异常抛出RuntimeException
     */
    public static Object invoke(Object object, String methodName, Class[] types, Object[] args) {
        // Any failure, including a method that was not found, is rethrown wrapped in
        // RuntimeException. setAccessible allows private targets.
        try {
            Method method = getMethod(object.getClass(), methodName, types);

            method.setAccessible(true);

            return method.invoke(object, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @param objClazz 要创建的对象Class
     * @param types      参数类型
     * @param args       参数对象
     */
    public static Object invokeConstructor(Class objClazz, Class[] types, Object[] args) {
        // Only public constructors are matched. Any failure returns null.
        try {
            Constructor cons = objClazz.getConstructor(types);
            return cons.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过反射修改属性的值
     *
     * @param obj       目标对象
     * @param fieldName 属性名称
     * @param newValue  新值
     */
    public static void setValueByInflect(Object obj, String fieldName, Object newValue) {
        // Sets the first field with this name found while walking up the hierarchy. If no class
        // declares it, nothing happens.
        try {
            Class clazz = obj.getClass();
            Field field;
            while (clazz != Object.class) {
                try {
                    field = clazz.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    field.set(obj, newValue);
                    field.setAccessible(false);
                    return;
                } catch (Exception e) {
                    clazz = clazz.getSuperclass();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
