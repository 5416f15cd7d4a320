/*
 * Checks that AmfValidator.validateCallParams converts loosely typed AMF arguments to each
 * parameter type of a reflected method.
 */
package ru.vallera.commons.amf.io;

import org.junit.Test;

import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;

public class AmfValidatorTest {

    /**
     * Public static so getMethod finds it; the body is empty because only its parameter types
     * matter.
     */
    public static void call(long l, Float f, byte b, short s, String text) {
    }

    @Test
    public void narrowsParamsToMethodTypes() throws Exception {
        Method m = getClass().getMethod("call", long.class, Float.class, byte.class, short.class, String.class);
        // Double 1.5 becomes Float 1.5f, and the Integers 1 and 2 narrow to byte and short.
        Object[] params = AmfValidator.validateCallParams(m, new Object[]{5.0, 1.5, 1, 2, "x"});
        assertArrayEquals(new Object[]{5L, 1.5f, (byte) 1, (short) 2, "x"}, params);
    }
}
