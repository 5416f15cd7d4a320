/*
 * Turns an ArrayCollection into a new ArrayList, typing each element through Utils.deserialize;
 * any other input throws ClassCastException rather than DeserializeException.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.ArrayCollection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Универсальный десериализатор коллекций
 */
public class CollectionDeserializer implements Deserializer<Collection> {

    @Override
    public Collection deserialize(final Object obj) throws DeserializeException {
        if (obj instanceof ArrayCollection) {
            ArrayCollection array = (ArrayCollection)obj;

            Collection result = new ArrayList<Object>();

            for (Object o : array) {
                // The element's own runtime class picks its deserializer, so null elements and
                // elements with no matching deserializer fail.
                result.add(Utils.deserialize(o));
            }
            return result;
        } else {
            throw new ClassCastException("Argument is not ArrayCollection.");
        }
    }
}
