/*
 * Reads AMF3 dates that Amf3Output writes as formatted text instead of the standard millisecond
 * number, while keeping the normal reference table in step.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.SerializationContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AMF3 input
 */
public class Amf3Input extends flex.messaging.io.amf.Amf3Input {

    /**
     * маска для сериализации/десериализации времени
     */
    public static final String DATETIME_MASK = "yyyy.MM.dd HH-mm-ss.SSS";
    private SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_MASK);

    public Amf3Input(SerializationContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Date readDate() throws IOException {
        int ref = readUInt29();
        // A low header bit of 0 means a back reference, with index ref >> 1 into the object table.
        if ((ref & 1) == 0) {
            return (Date) getObjectReference(ref >> 1);
        }
        String time = in.readUTF();
        Date d;

        try {
            d = sdf.parse(time);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }

        // Registering the parsed date lets later references to it resolve.
        objectTable.add(d);
        if (isDebug) {
            trace.write(d);
        }

        return d;
    }
}
