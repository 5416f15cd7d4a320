/*
 * Subtype of DeserializeException thrown by Utils and ASObjectDeserializer when no Deserializer
 * fits a value or field; its constructors only pass their arguments to the parent.
 */
package ru.vallera.commons.amf.io;

/**
 * Не удалось найти десериализатор для объекта или поля
 */
public class DeserializerNotFoundException extends DeserializeException {
    public DeserializerNotFoundException() {
    }

    public DeserializerNotFoundException(String message) {
        super(message);
    }

    public DeserializerNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeserializerNotFoundException(Throwable cause) {
        super(cause);
    }
}
