/*
 * Shared entry points for AMF3 byte conversion and for typing decoded values. serialize and
 * deserializeRaw wrap fresh Amf3Output and Amf3Input instances around byte arrays with a common
 * SerializationContext, and the values that are read come back untyped. deserializersMap,
 * getDeserializer, ASObjectDeserializer and CollectionDeserializer then turn those values into
 * Java objects. Both that path and parseAMF create only classes that deserializationValidator
 * allows.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.TypeMarshallingContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.translator.ASTranslator;
import flex.messaging.validators.ClassDeserializationValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Класс содержит набор вспомогательных методов, не привязанных к кассам
 */
public class Utils {

    /**
     * Bounds of the range that generateGuid returns unchanged; MAX_LONG also serves as its mask.
     */
    public static final long MAX_LONG = (1L << 52) - 1L;
    public static final long MIN_LONG = -(1L << 52);

    //2 KB
    private static final int DEFAULT_OBJECT_SIZE = 2 * 1024;

    /**
     * Колекция вспомогательных десериализаторов
     */
    public static Map<Class, Deserializer> deserializersMap =
            new HashMap<Class, Deserializer>();

    /**
     * Классы, которые разрешено создавать по типу из AMF;
     * свои классы добавляются через addAllowClassPattern
     */
    public static ClassDeserializationValidator deserializationValidator =
            new ClassDeserializationValidator();

    static {
        // Keys cover both boxed and primitive classes because lookups use a field's declared type,
        // and an int field must find the same deserializer as an Integer field.
        deserializersMap.put(Byte.class, new NumberDeserializer(Byte.class));
        deserializersMap.put(Integer.class, new NumberDeserializer(Integer.class));
        deserializersMap.put(Long.class, new NumberDeserializer(Long.class));
        deserializersMap.put(Double.class, new NumberDeserializer(Double.class));
        deserializersMap.put(Short.class, new NumberDeserializer(Short.class));
        deserializersMap.put(Float.class, new NumberDeserializer(Float.class));
        deserializersMap.put(byte.class, new NumberDeserializer(Byte.class));
        deserializersMap.put(int.class, new NumberDeserializer(Integer.class));
        deserializersMap.put(long.class, new NumberDeserializer(Long.class));
        deserializersMap.put(double.class, new NumberDeserializer(Double.class));
        deserializersMap.put(short.class, new NumberDeserializer(Short.class));
        deserializersMap.put(float.class, new NumberDeserializer(Float.class));
        // A non-Boolean value fails with ClassCastException, which is unchecked and is not wrapped
        // in DeserializeException.
        deserializersMap.put(boolean.class, new Deserializer<Boolean>() {
            @Override
            public Boolean deserialize(final Object obj)
                    throws ClassCastException {
                return (Boolean) obj;
            }
        });
        deserializersMap.put(Boolean.class, deserializersMap.get(boolean.class));
    }

    /**
     * Генерация 52 битного GUID
     */
    public static long generateGuid() {
        long guid = UUID.randomUUID().getLeastSignificantBits();

        // Values strictly inside the bounds, negatives included, are kept. Anything else is masked
        // to its low 52 bits, so -1 becomes MAX_LONG, and the result then lies between 0 and
        // MAX_LONG.
        if (guid > MIN_LONG && guid < MAX_LONG) {
            return guid;
        }
        // оба значения получаются в 53 бита, а double может хранить 52,
        // так что обнулим старший
        guid = guid & MAX_LONG;

        return guid;
    }

    public static SerializationContext getSerializationContext() {
        final SerializationContext context = new SerializationContext();
        context.enableSmallMessages = true;
        // With this off, reading keeps typed objects as ASObject instances, and typing happens
        // later in ASObjectDeserializer or parseAMF under the class validator.
        context.instantiateTypes = false;
        context.ignorePropertyErrors = true;
        context.createASObjectForMissingType = true;
        return context;
    }

    public static byte[] serialize(final Object object) throws IOException {
        return serialize(object, DEFAULT_OBJECT_SIZE);
    }


    public static byte[] serialize(final Object object, final int objectSize) throws IOException {
        // A null object yields an empty array, not an AMF null marker.
        if (object == null) {
            return new byte[]{};
        }

        ByteArrayOutputStream stream;

        // A size of zero or less falls back to the default buffer; the size only presizes the
        // buffer and does not limit the output.
        if (objectSize > 0) {
            stream = new ByteArrayOutputStream(objectSize);
        } else {
            stream = new ByteArrayOutputStream();
        }
        // A new writer for each call keeps its reference tables and enum cache from carrying over
        // between results.
        Amf3Output out = new Amf3Output(getSerializationContext());
        out.setOutputStream(stream);
        out.writeObject(object);
        out.flush();
        out.close();
        return stream.toByteArray();
    }

    /**
     * Сериализация данных; версия продукта на результат не влияет
     */
    public static byte[] ser(final Object object, final Long productVersion) throws IOException {
        if (productVersion == null) {
            return serialize(object, DEFAULT_OBJECT_SIZE);
        }
        return serialize(object, DEFAULT_OBJECT_SIZE);
    }

    /**
     * Десериализация данных; версия продукта на результат не влияет
     */
    public static Object des(final byte[] source, final Long productVersion) throws IOException, ClassNotFoundException {
            return deserializeRaw(source);
    }

    public static ASObject deserialize(final byte[] source)
            throws IOException, ClassNotFoundException {
        // The cast fails with ClassCastException when the top-level value is not an ASObject.
        return (ASObject) deserializeRaw(source);
    }

    public static Object deserialize(final Object obj)
            throws DeserializeException {

        // The lookup uses the value's own runtime class, so obj must not be null.
        Deserializer deserializer = getDeserializer(obj, obj.getClass());
        if (deserializer == null) {
            throw new DeserializerNotFoundException();
        }

        return deserializer.deserialize(obj);
    }

    /**
     * Получение deserializer
     *
     * @param obj           object
     * @param expectedClass target class
     */
    public static Deserializer getDeserializer(final Object obj, final Class expectedClass) {
        // The map is checked first. After that the checks run in order and each match replaces the
        // one before, so an enum target overrides the ASObject and ArrayCollection choices, and
        // null is returned when nothing fits.
        Deserializer deserializer = deserializersMap.get(expectedClass);

        if (deserializer != null) {
            return deserializer;
        }

        if (ASObject.class.isInstance(obj)) {
            deserializer = new ASObjectDeserializer();
        }

        if (ArrayCollection.class.isInstance(obj)) {
            deserializer = new CollectionDeserializer();
        }

        if (expectedClass.isEnum()) {
            deserializer = new Deserializer() {
                @Override
                public Object deserialize(final Object obj) throws DeserializeException {
                    // The value must be the constant's name string, which is how Amf3Output writes
                    // enums.
                    return Enum.valueOf(expectedClass, (String) obj);
                }
            };
        }
        return deserializer;
    }

    public static Object deserializeRaw(final byte[] source)
            throws IOException, ClassNotFoundException {
        Amf3Input in = new Amf3Input(getSerializationContext());
        in.setInputStream(new ByteArrayInputStream(source));
        return in.readObject();
    }

    public static Object parseAMF(Object object, String pt) throws ClassNotFoundException {
        if(object instanceof ASObject){
            ASTranslator ast = new ASTranslator();
            // типы из AMF загружаются только из списка deserializationValidator
            TypeMarshallingContext context = TypeMarshallingContext.getTypeMarshallingContext();
            final ClassLoader loader = context.getClassLoader();
            // Classes the translator loads go through this loader, which delegates to the current
            // loader or the Utils loader and then refuses classes the validator does not allow.
            context.setClassLoader(new ClassLoader(loader != null ? loader : Utils.class.getClassLoader()) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    Class<?> clazz = super.loadClass(name, resolve);
                    if (!deserializationValidator.validateCreation(clazz)) {
                        throw new ClassNotFoundException("Class " + name + " is not allowed for object in amf.");
                    }
                    return clazz;
                }
            });
            try {
                // The target class named by pt is loaded by Class.forName directly, not through
                // the filtering loader.
                object = ast.convert(object, Class.forName(pt));
            } finally {
                // Restoring the loader in finally puts the previous one back even when convert
                // throws.
                context.setClassLoader(loader);
            }
        }else{
            // Plain values only get AmfValidator's numeric narrowing, matched by the class name in
            // pt.
            object = AmfValidator.validate(object, pt);
        }
        return object;
    }
}
