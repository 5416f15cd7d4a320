/*
 * Narrows numbers decoded from AMF to the Java type a target expects: a Double becomes a long or
 * float, and an Integer becomes a byte or short. Types are matched by class name, so primitive and
 * boxed targets behave alike. validateCallParams applies this to each argument of a reflective
 * call in place.
 */
package ru.vallera.commons.amf.io;

import java.lang.reflect.Method;

/**
 * Валидатор амф-данных
 * тут делаются всякие проверки и преобразования
 * типа Double в Long и Integer в Short
 */
public class AmfValidator {

    /**
     * Проверяет соответствие типа параметров объекта
     * и приводит их к нужному виду если надо.
     */
    public static Object[] validateCallParams(Method m, Object params[]) {
        int i = 0;
        // Argument i is checked against parameter type i, so params must not be longer than the
        // method's parameter list; the same array is changed and returned.
        for(Object p : params){
            params[i] = validate(p, m.getParameterTypes()[i]);
            i++;
        }
        return params;
    }

    /**
     * Проверяет соответствие типа параметров объекта
     * и приводит их к нужному виду если надо.
     */
    public static Object validate(Object object, Class<?> testType) {
        return validate(object, testType.getName());
    }

    /**
     * Проверяет соответствие типа параметров объекта
     * и приводит их к нужному виду если надо.
     */
    public static Object validate(Object object, String testType) {
        if (object != null ) {
            if( object.getClass().equals(Double.class)) {
                if (testType.equals(Long.class.getName())
                        || testType.equals(long.class.getName())) {
                    // Truncates toward zero, so 3.9 becomes 3.
                    return ((Double) object).longValue();
                }

                if (testType.equals(Float.class.getName())
                        || testType.equals(float.class.getName())) {
                    return ((Double) object).floatValue();
                }
            }

            else if(object.getClass().equals(Integer.class)) {
                if (testType.equals(Byte.class.getName())
                        || testType.equals(byte.class.getName())) {
                    // Keeps the low 8 bits, so 300 becomes 44; other target types get the Integer
                    // back unchanged.
                    return ((Integer) object).byteValue();
                }

                if (testType.equals(Short.class.getName())
                        || testType.equals(short.class.getName())) {
                    return ((Integer) object).shortValue();
                }
            }
        }
        return object;
    }
}
