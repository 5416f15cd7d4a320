/*
 * Message-only subtype of DeserializeException, catchable separately or through its parent.
 */
package ru.vallera.commons.amf.io;

/**
 * В ASObject нет поля, которое есть в целевом классе
 */
public class FieldNotFoundException extends DeserializeException {
    public FieldNotFoundException(String message) {
        super(message);
    }
}
