/* Stand-in for the app's minified media decoder base (no registry serves it): decodes one buffer. */
package android.support.v4.media;

import f2.FontRequest;
import f2.FontResult;

import java.nio.ByteBuffer;

public abstract class a_2 {
    public abstract FontResult l(FontRequest request, ByteBuffer buffer);
}
