/*
 * Decodes a message buffer into a FontResult with one entry. It reads two strings and two numbers
 * in order from the start of the buffer, then copies every remaining byte up to the limit as the
 * entry's payload.
 */
package app.font;

import c3.ByteArrayReader;

import f2.FontRequest;
import f2.FontResult;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class FontDecoder extends android.support.v4.media.a_2 {
    @Override // android.support.v4.media.a_2
    public final FontResult l(FontRequest fontRequest, ByteBuffer message) {
        FontResult.FontEntry[] entries = new FontResult.FontEntry[1];
        byte[] buf = message.array();
        int limit = message.limit();
        // The reader covers only bytes up to the buffer's limit, so bytes past it are ignored.
        ByteArrayReader reader = new ByteArrayReader(limit, buf);
        String key = reader.readString();
        // Calling getClass on a null string throws NullPointerException, so a missing key stops
        // decoding here.
        key.getClass();
        String value = reader.readString();
        value.getClass();
        long duration = reader.readUnsignedInt();
        long id = reader.readUnsignedInt();
        // The rest of the buffer is the entry's payload.
        byte[] cloned = Arrays.copyOfRange(reader.data, reader.position, reader.limit);
        entries[0] = new MessageEntry(key, value, duration, id, cloned);
        return new FontResult(entries);
    }
}
