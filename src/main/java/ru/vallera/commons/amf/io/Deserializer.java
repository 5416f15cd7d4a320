/*
 * Generic contract that turns one decoded AMF value into a typed Java value.
 */
package ru.vallera.commons.amf.io;

/**
 * Универсальный десериализатор объектов
 */
public interface Deserializer<T> {
    T deserialize(Object o) throws DeserializeException;
}
