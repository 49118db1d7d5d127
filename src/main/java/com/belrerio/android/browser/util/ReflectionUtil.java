package com.belrerio.android.browser.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 
 * Implement the utility methods by Reflection, just invoke the all methods static
 */
public final class ReflectionUtil {

    /**
     * Gets the value of a field.
     * 
     * @param cls
     *            the class where the field belong to
     * @param target
     *            the instance object of the class which has the field
     * @param fieldName
     *            the name of the field want to get the value
     * @return the field's value
     */
    public static Object getFieldValue(Class cls, Object target, String fieldName) {
        // getDeclaredField finds only fields declared on cls itself, not inherited ones. Any
        // failure returns null, which cannot be told apart from a field holding null.
        Object fieldValue = null;
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            fieldValue = field.get(target);
        } catch (Exception e) {
            fieldValue = null;
            BrowserUtils.noOp();
        }
        return fieldValue;
    }

    /**
     * getMethod finds only public methods, including inherited ones. Failures, including
     * exceptions thrown by the method, return null.
     */
    public static Object invokePublicMethod(Class cls, Object target, String methodName, Object[] methodArgs,
            Class[] paramTypes) {
        Object returnObject = null;
        try {
            Method method = cls.getMethod(methodName, paramTypes);
            returnObject = method.invoke(target, methodArgs);
        } catch (Exception e) {
            returnObject = null;
            BrowserUtils.noOp();
        }
        return returnObject;
    }

    /**
     * Sets the value to a field.
     * 
     * @param cls
     *            the class where the field belong to
     * @param target
     *            the instance object of the class which has the field
     * @param fieldName
     *            the name of the field want to set the value
     * @param fieldValue
     *            the value that will be set to the field
     */
    public static void setFieldValue(Class cls, Object target, String fieldName, Object fieldValue) {
        // Failures are ignored without notice, so the caller cannot tell whether the value was
        // set.
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, fieldValue);
        } catch (Exception e) {
            BrowserUtils.noOp();
        }
    }

    /**
     * Only public no-argument methods are found; any failure returns null.
     */
    public static Object invokeNoArgMethod(Class cls, Object target, String methodName) {
        Object returnObject = null;
        try {
            Method method = cls.getMethod(methodName);
            returnObject = method.invoke(target);
        } catch (Exception e) {
            returnObject = null;
            BrowserUtils.noOp();
        }
        return returnObject;
    }

    /**
     * Invoke the a method declared in Class with given method arguments.
     * 
     * @param cls
     *            class where the method belong to
     * @param target
     *            the instance Object which containts the invoked method, <b>null</b> if is a class method
     * @param methodName
     *            the name of the invoked method
     * @param methodArgs
     *            the method arguments array, <b>null</b> if no arguments
     * @param paramTypes
     *            the method arguments' types array, <b>null</b> if no arguments
     * @return the invoke result of the method
     */
    public static Object invokeDeclaredMethod(Class cls, Object target, String methodName, Object[] methodArgs,
            Class[] paramTypes) {
        // setAccessible lets private methods be called. With null methodArgs, the method is
        // invoked with no arguments.
        Object returnObject = null;
        try {
            Method method = cls.getDeclaredMethod(methodName, paramTypes);
            method.setAccessible(true);
            if (methodArgs == null) {
                returnObject = method.invoke(target);
            } else {
                returnObject = method.invoke(target, methodArgs);
            }
        } catch (Exception e) {
            returnObject = null;
            BrowserUtils.noOp();
        }
        return returnObject;
    }
}
