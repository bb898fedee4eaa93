/*
 * Stand-in for the app's minified Okio byte string: an immutable run of bytes, with l the cached
 * hash code. x_2 extends it over a buffer's segments.
 */
package c6;

import java.util.Arrays;
import java.util.Base64;

public class h_2 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    final byte[] data;
    public transient int l;

    public h_2(byte[] data) {
        this.data = data;
    }

    /** Base64. */
    public String d() {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Lower-case hex. */
    public String k() {
        char[] text = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            text[2 * i] = HEX[data[i] >> 4 & 0xF];
            text[2 * i + 1] = HEX[data[i] & 0xF];
        }
        return new String(text);
    }

    /** The bytes as UTF-8 text. */
    public String r() {
        return new String(data, b0_2.a);
    }

    /** ASCII lower case. */
    public h_2 p() {
        return changeCase('A', 'Z', 'a' - 'A');
    }

    /** ASCII upper case. */
    public h_2 q() {
        return changeCase('a', 'z', 'A' - 'a');
    }

    private h_2 changeCase(char from, char to, int shift) {
        byte[] result = data.clone();
        for (int i = 0; i < result.length; i++) {
            if (result[i] >= from && result[i] <= to) {
                result[i] += shift;
            }
        }
        return new h_2(result);
    }

    /** The byte at pos. */
    public byte j(int pos) {
        return data[pos];
    }

    /** The size. */
    public int o() {
        return data.length;
    }

    /** Writes the bytes to the end of the buffer as a segment sharing this array. */
    public void s(e_2 buffer) {
        if (data.length == 0) {
            return;
        }
        v segment = new v(data, 0, data.length);
        if (buffer.k == null) {
            segment.g = segment.f = segment;
            buffer.k = segment;
        } else {
            buffer.k.g.b(segment);
        }
        buffer.l += data.length;
    }

    /** Whether byteCount bytes from offset equal those of other from otherOffset; false out of range. */
    public boolean m(int offset, int otherOffset, int byteCount, byte[] other) {
        if (offset < 0 || offset > data.length - byteCount || otherOffset < 0
                || otherOffset > other.length - byteCount) {
            return false;
        }
        for (int i = 0; i < byteCount; i++) {
            if (data[offset + i] != other[otherOffset + i]) {
                return false;
            }
        }
        return true;
    }

    /** Whether the first byteCount bytes equal those of other. */
    public boolean n(h_2 other, int byteCount) {
        return other.m(0, 0, byteCount, data);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof h_2 && ((h_2) o).o() == data.length
                && ((h_2) o).m(0, 0, data.length, data);
    }

    @Override
    public int hashCode() {
        int result = l;
        if (result == 0) {
            l = result = Arrays.hashCode(data);
        }
        return result;
    }

    @Override
    public String toString() {
        return "[size=" + o() + " hex=" + k() + "]";
    }
}
