/*
 * Stand-in for the minified byte-array reader: reads from position up to limit, strings ended by a
 * zero byte and big-endian unsigned ints.
 */
package c3;

import java.nio.charset.StandardCharsets;

public final class ByteArrayReader {
    public final byte[] data;
    public int position;
    public final int limit;

    public ByteArrayReader(int limit, byte[] data) {
        this.limit = limit;
        this.data = data;
    }

    /** The UTF-8 text before the next zero byte, which is skipped; null when none comes before limit. */
    public String readString() {
        for (int i = position; i < limit; i++) {
            if (data[i] == 0) {
                String text = new String(data, position, i - position, StandardCharsets.UTF_8);
                position = i + 1;
                return text;
            }
        }
        return null;
    }

    public long readUnsignedInt() {
        if (position + 4 > limit) {
            throw new IndexOutOfBoundsException("position=" + position + " limit=" + limit);
        }
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | (data[position++] & 0xFFL);
        }
        return value;
    }
}
