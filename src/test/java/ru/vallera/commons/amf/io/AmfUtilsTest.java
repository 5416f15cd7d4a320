/*
 * Exercises the AmfUtils readers on an ASObject: typed getters convert numbers and strings, fall
 * back to a default on absent, null or unconvertible values, and a date getter shifts the stored
 * time by a sender offset.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.amf.ASObject;
import org.junit.Test;

import java.math.BigDecimal;
import java.util.Date;

import static org.junit.Assert.*;

public class AmfUtilsTest {

    @Test
    public void readsTypedPropertiesWithDefaults() {
        ASObject amf = new ASObject();
        amf.put("number", 5.7);
        amf.put("text", "12");
        amf.put("flag", true);

        // The double 5.7 is truncated to 5, not rounded.
        assertEquals(5L, AmfUtils.getLong(amf, "number"));
        assertEquals(12, AmfUtils.getInt(amf, "text"));
        assertEquals(new BigDecimal("12"), AmfUtils.getBigDecimal(amf, "text"));
        assertTrue(AmfUtils.getBool(amf, "flag"));
        // A Boolean cannot become an int, so the default 3 is returned instead of an error.
        assertEquals(3, AmfUtils.getInt(amf, "flag", 3));
        assertEquals("none", AmfUtils.getString(amf, "missing", "none"));
        // A null ASObject yields the default rather than throwing.
        assertEquals(7L, AmfUtils.getLong(null, "number", 7L));
        assertFalse(AmfUtils.hasProperty(amf, "missing"));
    }

    @Test
    public void correctsDateBySenderOffset() {
        ASObject amf = new ASObject();
        amf.put("date", new Date(10000L));
        // The offset 3600 is subtracted from the stored 10000 ms, giving 6400.
        assertEquals(new Date(6400L), AmfUtils.getDateWithCorrectOffset(amf, "date", 3600));
    }
}
