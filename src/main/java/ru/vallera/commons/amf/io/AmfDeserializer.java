/*
 * Declares one method that builds a Java object from a given ASObject.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.amf.ASObject;

/**
 * Этот AMF парсер, парсит объект ASObject и строит целевой объект класса, цель которого получаем из поля в AMF
 */
public interface AmfDeserializer {
    Object deserialize(ASObject amf);
}
