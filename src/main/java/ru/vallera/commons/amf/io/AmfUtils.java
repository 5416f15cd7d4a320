/*
 * Typed getters that read one property from an ASObject and return a caller-supplied default
 * instead of failing. A null object, a null name, a missing or null value, or a value of a type
 * the getter does not accept all yield the default. Each overload without a default delegates with
 * zero, false or null. The only exceptions come from parsing strings, which getLong, getInt and
 * getBigDecimal accept.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.amf.ASObject;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Клаасс с методами для получения значений свойств из ASObject
 */
public class AmfUtils {

    public static long getLong(ASObject object, String propertyName, long defaultValue) {
        if (object == null || propertyName == null) {
            return defaultValue;
        }

        Object value = object.get(propertyName);
        if (value == null) {
            return defaultValue;
        }

        // Fractions are truncated, so 3.9 becomes 3.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }

        // A string that is not a valid long throws NumberFormatException instead of returning the
        // default.
        if (value instanceof String) {
            return Long.parseLong((String) value);
        }

        return defaultValue;
    }

    public static long getLong(ASObject object, String propertyName) {
        return getLong(object, propertyName, 0);
    }

    public static int getInt(ASObject object, String propertyName, int defaultValue) {
        if (object == null || propertyName == null) {
            return defaultValue;
        }
        Object value = object.get(propertyName);
        if (value == null) {
            return defaultValue;
        }

        // A Double is truncated, so 7.8 gives 7; a string must parse as an int, or
        // NumberFormatException is thrown.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }

        if (value instanceof String) {
            return Integer.parseInt((String) value);
        }

        return defaultValue;
    }

    public static int getInt(ASObject object, String propertyName) {
        return getInt(object, propertyName, 0);
    }

    public static String getString(ASObject object, String propertyName, String defaultValue) {
        if (object == null || propertyName == null) {
            return defaultValue;
        }
        Object value = object.get(propertyName);
        if (value == null) {
            return defaultValue;
        }

        // Numbers and other types are not converted to text; they yield the default.
        if (value instanceof String) {
            return (String) value;
        }

        return defaultValue;
    }

    public static String getString(ASObject object, String propertyName) {
        return getString(object, propertyName, null);
    }

    public static boolean getBool(ASObject object, String propertyName, boolean defaultValue) {
        if (object == null || propertyName == null) {
            return defaultValue;
        }
        Object value = object.get(propertyName);
        if (value == null) {
            return defaultValue;
        }

        // Only a real Boolean counts; the string "true" yields the default.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }

        return defaultValue;
    }

    public static boolean getBool(ASObject object, String propertyName) {
        return getBool(object, propertyName, false);
    }

    public static Date getDate(ASObject object, String propertyName) {
        return getDate(object, propertyName, null);
    }

    /**
     * Passes null as the default, so a missing or non-Date property gives null.
     */
    public static Date getDateWithCorrectOffset(ASObject object, String propertyName, int senderZoneOffset) {
        return getDateWithCorrectOffset(object, propertyName, null, senderZoneOffset);
    }

    public static Date getDate(ASObject object, String propertyName, Date defaultValue) {
        if (object == null || propertyName == null) {
            return defaultValue;
        }
        Object value = object.get(propertyName);
        if (value == null) {
            return defaultValue;
        }

        // A Date is returned as is, with no time-zone adjustment; getDateWithCorrectOffset does
        // that.
        if (value instanceof Date) {
            return (Date) value;
        }

        return defaultValue;
    }

    /**
     * Возвращает время с корректной вычисленной временной зоны
     * @param senderZoneOffset смещение, посылающей стороны
     */
    public static Date getDateWithCorrectOffset(ASObject object, String propertyName, Date defaultValue, int senderZoneOffset) {
        if (object == null || propertyName == null) {
            return defaultValue;
        }
        Object value = object.get(propertyName);
        if (value == null) {
            return defaultValue;
        }

        if (value instanceof Date) {
            Date received = (Date) value;
            // The offset is subtracted in milliseconds, so an offset of 10800000 moves the
            // received instant three hours earlier, and a negative offset moves it later.
            return new Date(received.getTime() - senderZoneOffset);
        }

        return defaultValue;
    }

    public static double getDouble(ASObject object, String propertyName) {
        return getDouble(object, propertyName, 0D);
    }

    public static double getDouble(ASObject object, String propertyName,
                                   double defaultValue) {
        if (object == null || propertyName == null) {
            return defaultValue;
        }
        Object value = object.get(propertyName);
        if (value == null) {
            return defaultValue;
        }

        // Strings are not parsed here, unlike in getLong and getInt.
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }

        return defaultValue;
    }

    public static BigDecimal getBigDecimal(ASObject object, String propertyName) {
        return getBigDecimal(object, propertyName, null);
    }

    public static BigDecimal getBigDecimal(ASObject object, String propertyName, BigDecimal defaultValue) {
        if (object == null || propertyName == null) {
            return defaultValue;
        }
        Object value = object.get(propertyName);
        if (value == null) {
            return defaultValue;
        }

        // Only strings are parsed, so "12.50" gives 12.50 with scale 2, while a Double value
        // yields the default; a malformed string throws NumberFormatException.
        if (value instanceof String) {
            return new BigDecimal((String) value);
        }

        return defaultValue;
    }

    public static short getShort(ASObject object, String propertyName) {
        return getShort(object, propertyName, (short) 0);
    }

    public static short getShort(ASObject object, String propertyName, short defaultValue) {
        if (object == null || propertyName == null) {
            return defaultValue;
        }
        Object value = object.get(propertyName);
        if (value == null) {
            return defaultValue;
        }

        // Narrowing keeps the low 16 bits of an integral value, so 70000 gives 4464.
        if (value instanceof Number) {
            return ((Number) value).shortValue();
        }

        return defaultValue;
    }

    public static boolean hasProperty(ASObject object, String propertyName) {
        // A property that is present with a null value counts as absent, matching how the getters
        // fall back to their defaults.
        return object != null && propertyName != null && object.get(propertyName) != null;
    }
}
