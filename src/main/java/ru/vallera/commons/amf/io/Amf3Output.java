/*
 * Writes AMF3 with two departures from the base writer: dates go out as text in
 * Amf3Input.DATETIME_MASK, and enum constants go out as their name strings. Before a custom object
 * is written, its fields marked AmfTransient are registered as ignored BeanProxy properties. When
 * anything new was registered, BeanProxy's property caches are dropped so those fields are left
 * out of the output.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.BeanProxy;
import flex.messaging.io.SerializationContext;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * AMF3 output
 */
public class Amf3Output extends flex.messaging.io.amf.Amf3Output {

    /**
     * Caches each constant's name by identity; reset clears it along with the base reference
     * tables.
     */
    private final IdentityHashMap<Enum<?>, String> enumTable = new IdentityHashMap<Enum<?>, String>();

    private SimpleDateFormat sdf = new SimpleDateFormat(Amf3Input.DATETIME_MASK);

    public Amf3Output(SerializationContext context) {
        super(context);
    }

    @Override
    public void reset() {
        super.reset();
        enumTable.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeAMFDate(final Date d) throws IOException {
        // маркер типа даты AMF3
        out.write(kDateType);

        // When byReference returns false the date is new: header 1 marks an inline value, and the
        // text follows as a length-prefixed UTF string that Amf3Input.readDate reads back.
        if (!byReference(d)) {
            if (isDebug) {
                trace.write(d);
            }
            writeUInt29(1);
            out.writeUTF(sdf.format(d.getTime()));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeObject(final Object o) throws IOException {
        if (o instanceof Enum) {
            Enum<?> e = (Enum<?>) o;
            String h = enumTable.get(e);
            if (h == null) {
                h = e.name();
                enumTable.put(e, h);
            }
            // The name is written as an ordinary string, which Utils.getDeserializer turns back
            // into a constant with Enum.valueOf when the target field is an enum.
            super.writeObject(h);
        } else {
            super.writeObject(o);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeCustomObject(final Object o) throws IOException {
        // поля, помеченные AmfTransient, в amf не пишем
        boolean added = false;
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(AmfTransient.class) && !BeanProxy.isPropertyIgnored(c, field.getName())) {
                    BeanProxy.addIgnoreProperty(c, field.getName());
                    added = true;
                }
            }
        }
        if (added) {
            // свойства, собранные BeanProxy до этого, собираем заново
            PropertyCache.reset();
        }
        super.writeCustomObject(o);
    }

    /**
     * Доступ к кэшу свойств BeanProxy
     */
    private static class PropertyCache extends BeanProxy {
        static void reset() {
            for (Map<Class, ?> cache : Arrays.<Map<Class, ?>>asList(rwPropertyNamesCache, rwBeanPropertyCache,
                    roPropertyNamesCache, roBeanPropertyCache)) {
                synchronized (cache) {
                    cache.clear();
                }
            }
        }
    }
}
