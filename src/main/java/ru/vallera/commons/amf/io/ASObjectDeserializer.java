/*
 * Builds a Java object from an ASObject whose type names a class. The class is loaded, checked
 * against Utils.deserializationValidator and created through its no-argument constructor. Each
 * instance field up the hierarchy is then filled from the property with the same name. Values of
 * another class are converted through Utils.getDeserializer, which sends nested ASObjects back
 * here, so whole object graphs are typed recursively.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.amf.ASObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Универсальный десериализатор AS объектов. Преобразует ASObject в объект Java
 */
public class ASObjectDeserializer implements Deserializer {
    /**
     * While true, a property that is missing or null in the ASObject leaves the field at its
     * constructor value; when false, the same case throws FieldNotFoundException.
     */
    private static boolean AVOID_DEFECT_FIELDS = true;

    @Override
    public Object deserialize(final Object obj) throws DeserializeException {
        if (!ASObject.class.isInstance(obj)) {
            throw new DeserializeException("Argument is not ASObject.");
        }
        ASObject amf = (ASObject) obj;
        if (amf == null || amf.size() == 0) {
            return null;
        }

        Class clazz = null;
        try {
            // The class is loaded without running its static initializer, so a disallowed class is
            // rejected before any of its code executes.
            clazz = Class.forName(amf.getType(), false, ASObjectDeserializer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new DeserializeException("Not found class " + amf.getType() + " for object in amf.", e);
        }
        if (!Utils.deserializationValidator.validateCreation(clazz)) {
            throw new DeserializeException("Class " + amf.getType() + " is not allowed for object in amf.");
        }

        Object t = null;

        try {
            t = clazz.newInstance();
        } catch (Exception e) {
            throw new DeserializeException("Exception on create instance.", e);
        }

        // поля класса и его предков
        List<Field> fields = new ArrayList<Field>();
        // Subclass fields come first, then each superclass's fields, private ones included; a
        // field shadowed in a subclass is filled from the same property twice.
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        for (Field field : fields) {
            // на статические поля не обращаем внимание
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }

            String fieldName = field.getName();
            field.setAccessible(true);
            Object f = amf.get(fieldName);
            if (f == null) {
                if (!AVOID_DEFECT_FIELDS) {
                    throw new FieldNotFoundException("Not found field " + fieldName + " in ASObject " + amf);
                } else {
                    continue;
                }
            }

            // A primitive field type never equals a boxed value's class, so an Integer 5 for an
            // int field goes through the int entry of Utils.deserializersMap and is set as 5.
            if (!f.getClass().equals(field.getType())) {
                Deserializer deserializer = Utils.getDeserializer(f, field.getType());
                if (deserializer == null) {
                    throw new DeserializerNotFoundException("Deserializer for " + field + " field not found.");
                }
                f = deserializer.deserialize(f);
            }
            try {
                field.set(t, f);
            } catch (IllegalAccessException e) {
                throw new DeserializeException("Exception on set value for " + fieldName + " field.");
            }
        }

        return t;
    }
}
