/*
 * Round-trips beans through Utils: serialize to AMF bytes, read them back as an ASObject, then
 * rebuild the typed object. A static allow-list on Utils.deserializationValidator must name each
 * class before it can be instantiated, so setup registers the test beans first. Further cases
 * cover transient fields, plain-value conversion, GUID range and the failures of each
 * deserializer.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.amf.ASObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

public class UtilsTest {

    public enum Color { RED, GREEN }

    /**
     * Mixes primitives, a long beyond int range, a date, an enum, a list and a nested bean so one
     * round trip covers every conversion path.
     */
    public static class Bean {
        public int count;
        public long id;
        public String name;
        public Date created;
        public Color color;
        public List<Integer> values;
        public Bean child;
    }

    /**
     * Empty subclass used to prove the runtime type of a nested field survives the round trip.
     */
    public static class Child extends Bean {
    }

    public static class Account {
        public String login = "user";
        /**
         * Private with a getter and setter, so it would be written as a property unless the
         * annotation excludes it.
         */
        @AmfTransient
        private String secret = "password";

        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }
    }

    @BeforeClass
    public static void allowBeans() {
        // Pattern.quote makes the dots in the class name literal, so only this exact class
        // matches.
        Utils.deserializationValidator.addAllowClassPattern(Pattern.quote(Bean.class.getName()));
        Utils.deserializationValidator.addAllowClassPattern(Pattern.quote(Child.class.getName()));
        Utils.deserializationValidator.addAllowClassPattern(Pattern.quote(Account.class.getName()));
    }

    @Test
    public void beanGoesThroughAmfAndBack() throws Exception {
        Bean bean = new Bean();
        bean.count = 7;
        bean.id = 1L << 40;
        bean.name = "root";
        bean.created = new Date(1234567890123L);
        bean.color = Color.GREEN;
        bean.values = Arrays.asList(1, 2, 3);
        bean.child = new Child();
        bean.child.name = "child";

        // The enum is written as its name string and the Date keeps its millisecond value.
        ASObject amf = Utils.deserialize(Utils.serialize(bean));
        assertEquals(Bean.class.getName(), amf.getType());
        assertEquals("GREEN", amf.get("color"));
        assertEquals(bean.created, amf.get("created"));
        // Keyed ser and des with the same key must produce the same ASObject as the unkeyed pair.
        assertEquals(amf, Utils.des(Utils.ser(bean, 1L), 1L));

        // The cast to Object selects the overload that builds the typed bean from the ASObject's
        // type name.
        Bean back = (Bean) Utils.deserialize((Object) amf);
        assertEquals(7, back.count);
        assertEquals(1L << 40, back.id);
        assertEquals("root", back.name);
        assertEquals(bean.created, back.created);
        assertEquals(Color.GREEN, back.color);
        assertEquals(bean.values, back.values);
        assertEquals(Child.class, back.child.getClass());
        assertEquals("child", back.child.name);
        // Fields absent from the AMF data stay null on the rebuilt object.
        assertNull(back.child.child);
    }

    @Test
    public void transientFieldIsLeftOut() throws Exception {
        // класс уже прочитан BlazeDS до первой записи
        Utils.parseAMF(new ASObject(Account.class.getName()), Account.class.getName());
        Account account = new Account();
        account.login = "root";
        ASObject amf = Utils.deserialize(Utils.serialize(account));
        assertEquals("root", amf.get("login"));
        // The annotated secret must be absent even though a getter exposes it.
        assertFalse(amf.containsKey("secret"));
    }

    @Test
    public void parseAmfConvertsObjectsAndPlainValues() throws Exception {
        ASObject amf = new ASObject(Bean.class.getName());
        amf.put("name", "parsed");
        Bean bean = (Bean) Utils.parseAMF(amf, Bean.class.getName());
        assertEquals("parsed", bean.name);
        // A type name such as "long" converts a plain double, so 5.0 becomes 5L.
        assertEquals(5L, Utils.parseAMF(5.0, "long"));
    }

    @Test
    public void guidFitsIn52Bits() {
        // Repeated sampling, since one random GUID could fall inside MIN_LONG..MAX_LONG by chance.
        for (int i = 0; i < 1000; i++) {
            long guid = Utils.generateGuid();
            assertTrue(guid >= Utils.MIN_LONG && guid <= Utils.MAX_LONG);
        }
    }

    @Test
    public void deserializeErrors() {
        assertThrows(DeserializeException.class, () -> new ASObjectDeserializer().deserialize("text"));

        ASObject unknown = new ASObject("no.such.Type");
        unknown.put("name", "x");
        assertThrows(DeserializeException.class, () -> Utils.deserialize((Object) unknown));

        assertThrows(DeserializeException.class, () -> new NumberDeserializer(Double.class).deserialize("abc"));

        ASObject wrongField = new ASObject(Bean.class.getName());
        wrongField.put("name", 5);
        // An Integer in a String field has no matching converter, so the more specific exception
        // is expected.
        assertThrows(DeserializerNotFoundException.class, () -> Utils.deserialize((Object) wrongField));
    }

    @Test
    public void classNotAllowedIsNotCreated() {
        // UtilsTest itself was never put on the allow-list, so both entry points must refuse to
        // create it.
        ASObject test = new ASObject(UtilsTest.class.getName());
        test.put("name", "x");
        assertThrows(DeserializeException.class, () -> Utils.deserialize((Object) test));
        // Even with the allowed Bean type name passed, the ASObject's own type is checked and
        // parseAMF fails unchecked.
        assertThrows(RuntimeException.class, () -> Utils.parseAMF(test, Bean.class.getName()));
    }

    @Test(expected = IOException.class)
    public void dateNotInMaskIsRejected() throws Exception {
        // The bytes are written by hand so the string can break the format deserializeRaw expects,
        // which must surface as an IOException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(8);
        out.write(1);
        out.writeUTF("14.12.2026");
        Utils.deserializeRaw(bytes.toByteArray());
    }
}
