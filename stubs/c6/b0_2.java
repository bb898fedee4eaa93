/* Stand-in for the app's minified Okio utilities: the UTF-8 charset and the range check. */
package c6;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class b0_2 {
    public static final Charset a = StandardCharsets.UTF_8;

    private b0_2() {
    }

    /** Fails unless offset and byteCount lie within size. */
    public static void a(long size, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException(
                    "size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }
}
