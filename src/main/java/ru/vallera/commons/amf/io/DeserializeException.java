/*
 * Checked exception for AMF data that cannot be turned into the requested object; every
 * constructor only passes message and cause to Exception.
 */
package ru.vallera.commons.amf.io;

/**
 * Ошибка десериализации объекта
 */
public class DeserializeException extends Exception {
    public DeserializeException() {
    }

    public DeserializeException(String message) {
        super(message);
    }

    public DeserializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeserializeException(Throwable cause) {
        super(cause);
    }
}
