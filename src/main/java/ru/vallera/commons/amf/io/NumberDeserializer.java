/*
 * Converts a decoded number to the boxed type given at construction, and also parses strings when
 * that type is Long or Integer; any other input throws DeserializeException.
 */
package ru.vallera.commons.amf.io;

/**
 * Универсальный десериализатор чисел
 */
public class NumberDeserializer implements Deserializer<Number> {

    /**
     * The target type; Utils maps both primitive and boxed keys to instances that hold the boxed
     * class.
     */
    private final Class<? extends Number> clazz;

    @Override
    public Number deserialize(final Object obj) throws DeserializeException {
        if (Number.class.isInstance(obj)) {
            Number number = (Number) obj;
            if (clazz.equals(Short.class)) {
                return number.shortValue();
            }
            if (clazz.equals(Byte.class)) {
                return number.byteValue();
            }
            if (clazz.equals(Float.class)) {
                return number.floatValue();
            }
            if (clazz.equals(Long.class)) {
                return number.longValue();
            }
            if (clazz.equals(Double.class)) {
                return number.doubleValue();
            }

            // Integer, and any target type not listed above, falls through to an int, so 3.7
            // becomes 3.
            return Integer.valueOf(number.intValue());
        } else if (String.class.isInstance(obj)) {
            if (clazz.equals(Long.class)) {
                // A malformed string throws NumberFormatException rather than
                // DeserializeException.
                return Long.valueOf(Long.parseLong((String) obj));
            }
            if (clazz.equals(Integer.class)) {
                return Integer.valueOf(Integer.parseInt((String) obj));
            }
        }

        throw new DeserializeException("Argument is not Number: " + obj);
    }

    public NumberDeserializer(final Class<? extends Number> clazz) {
        this.clazz = clazz;
    }
}
